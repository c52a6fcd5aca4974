package app.core;

/** One screen-on push item of RiskConfig's state: its key, its default name, and the remote name and value. */
public class RiskItem {
    public final String key;
    public final String devName;
    public String itemName;
    public String itemValue;

    public RiskItem(String key, String devName) {
        this.key = key;
        this.devName = devName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
