package app.core;

/** Another name of {@link SizeFormatter}. */
public class FormatUtils extends SizeFormatter {
}
