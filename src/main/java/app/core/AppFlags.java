package app.core;

/** Another name of {@link DebugConfig}. */
public class AppFlags extends DebugConfig {
}
