package app.core;

import android.content.SharedPreferences;

/** The preferences file that CounterStore opens once and keeps. */
public class PrefsHolder {

    public static SharedPreferences preferences;
}
