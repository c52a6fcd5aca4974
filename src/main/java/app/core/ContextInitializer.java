/*
 * Contract for components set up with the application context, reporting through an InitCallback.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

public interface ContextInitializer {

    void initialize(@NonNull Context applicationContext, @NonNull InitCallback callback);

}
