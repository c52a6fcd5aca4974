package app.core;

/** An installed package as FlagStore knows it. */
public class FlagRecord {
    public final String packageName;
    public final int packageUid;

    public FlagRecord(String packageName, int packageUid) {
        this.packageName = packageName;
        this.packageUid = packageUid;
    }
}
