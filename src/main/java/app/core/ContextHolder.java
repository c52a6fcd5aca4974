/*
 * Plain holder of a provider, settings, context and label; getContext returns the field as set.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

public class ContextHolder {
    public ContextProvider provider;
    public ContextSettings settings;
    public Context context;
    public String label;
    @NonNull
    public Context getContext() {
        return context;
    }
}
