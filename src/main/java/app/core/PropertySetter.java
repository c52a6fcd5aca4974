/*
 * Groups three static setters that take a RiskBean plus an object, int or float; calling any of
 * them leaves both arguments unchanged.
 */
package app.core;

// All setters are intentionally empty.
public final class PropertySetter {

    public static void setObject(RiskBean detailRiskBean, PlugObject dPlugObject) {

    }

    public static void setInt(RiskBean riskBean, int riskLevel) {

    }

    public static void setFloat(RiskBean riskBean, float riskLevel) {

    }
}
