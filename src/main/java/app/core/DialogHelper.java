package app.core;

/** Another name of {@link DialogFactory}. */
public class DialogHelper extends DialogFactory {
}
