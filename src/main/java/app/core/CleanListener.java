package app.core;

/**
 * Hears the deletion of the chosen junk.
 */
public interface CleanListener {

    void onCleanStart();

    /** One item is deleted: its index in the list handed to the cleaner, its size and kind. */
    void onCleaned(int index, long size, FileCategory category);

    void onCleanFinish(long freeSize);
}
