package app.core;

/** Told which tab of the main screen's bottom bar was chosen. */
public interface TabSelectedListener {
    void onTabSelected(int position);
}
