package app.core;

/** Posted on EventBus when a security scan ends: whether it found apps at risk. */
public class VirusScanEvent {

    private final boolean risk;

    public VirusScanEvent(boolean risk) {
        this.risk = risk;
    }

    public boolean hasRisk() {
        return risk;
    }
}
