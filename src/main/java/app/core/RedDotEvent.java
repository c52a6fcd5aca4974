package app.core;

/** Posted on the event bus when the recommended channel has no more news: the news tab marks its stories tab. */
public class RedDotEvent {
}
