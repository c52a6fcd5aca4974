package app.core;

/** The CPU temperature as the home screen reads it; {@link TemperatureManager} does the reading. */
public class CpuInfo {
    private static final CpuInfo INSTANCE = new CpuInfo();

    public static CpuInfo getInstance() {
        return INSTANCE;
    }

    public double getTemperature() {
        return TemperatureManager.getInstance().getCurrentTemperature();
    }
}
