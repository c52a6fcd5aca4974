/*
 * A value object for one scanned network, holding SSID, state, capabilities and level as strings.
 * compareTo orders items by level, highest number first.
 */
package app.core;

/** A nearby network of the home tab's list; the strongest sorts first. */
public class WifiItem implements Comparable<WifiItem> {

    private String ssid;
    private String state;
    private String capabilities;
    private String level;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WifiItem other) {
        // The arguments are swapped to sort in descending order. For example, this=-40 and
        // other=-70 gives compare(-70, -40) < 0, so -40 sorts first. A null or non-numeric level
        // throws NumberFormatException.
        return Integer.compare(Integer.parseInt(other.level), Integer.parseInt(level));
    }
}
