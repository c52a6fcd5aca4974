package app.core;

import android.content.Context;
import android.graphics.Typeface;

/** The program's text typefaces; a font type is a {@link Typeface} style (NORMAL, BOLD, ITALIC, BOLD_ITALIC). */
public class FontUtil {

    public static Typeface getTypeface(int fontType) {
        return Typeface.defaultFromStyle(fontType);
    }

    public static Typeface getTypeface(Context context, int style) {
        return Typeface.defaultFromStyle(style);
    }

    /** Custom typefaces are on. */
    public static boolean isEnabled(Context context) {
        return true;
    }
}
