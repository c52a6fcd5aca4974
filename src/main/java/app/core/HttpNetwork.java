/*
 * A BaseNetwork bound to a Context, built with the superclass's second argument fixed at 0.
 */
package app.core;

import android.content.Context;

public class HttpNetwork extends BaseNetwork {
    public static final String TAG = "anet.HttpNetwork";

    public HttpNetwork(Context context) {
        super(context, 0);
    }
}
