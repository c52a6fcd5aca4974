package app.core;

/**
 * Where LockerService's lock screen stands: hidden, asked to show, or shown.
 */
public enum LockState {
    HIDDEN, SHOWING, SHOWN
}
