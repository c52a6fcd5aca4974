package app.core;

/** The red dot of the main screen's bottom bar: it sits on the last tab and shows a count (none unless set). */
public final class RedDotManager {

    public static int tabIndex = -1;
    private static int count;

    private RedDotManager() {
    }

    public static void setTabCount(int tabs) {
        tabIndex = tabs - 1;
    }

    public static int getCount() {
        return count;
    }
}
