package app.core;

/** Where a network screen was opened from (also read as the result page's mode). */
public enum EntrySource {
    OUTER_FUNC
}
