package app.core;

/** Another name of {@link DialogConfig}. */
public class HintDialogOptions extends DialogConfig {
}
