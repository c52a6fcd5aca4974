package app.core;

/** Posted on the EventBus to close the lock screen (the home or recent-apps key was pressed). */
public class LockFinishEvent {
}
