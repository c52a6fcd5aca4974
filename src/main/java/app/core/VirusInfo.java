package app.core;

import java.io.Serializable;

/** An app of the security scan's lists: its package, and whether it is chosen in the list. */
public class VirusInfo implements Serializable {

    public final String packageName;
    public boolean selected;
    public boolean checked;

    public VirusInfo(String packageName) {
        this.packageName = packageName;
    }
}
