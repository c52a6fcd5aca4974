package app.core;

import java.util.EnumMap;

/** The policy of each risk level (RiskConfig's table); a level it does not hold answers null. */
public class PolicyMap extends EnumMap<AdConfig.RiskLevel, RiskConfig.RiskPolicy> {
    public PolicyMap() {
        super(AdConfig.RiskLevel.class);
    }
}
