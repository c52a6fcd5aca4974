package app.core;

/** One step of a {@link ScanTask}, named by its code. */
public abstract class ScanItem {
    public final int code;

    protected ScanItem(int code) {
        this.code = code;
    }

    /** Runs the step on the task's thread and gives what it found. */
    public abstract Object check() throws Exception;
}
