/*
 * Concrete BaseViewHelper with its self type bound to ViewHelper; each constructor passes its
 * arguments to the matching parent constructor.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * BaseViewHelper 的具体实现
 */
public class ViewHelper extends BaseViewHelper<ViewHelper> {

    public ViewHelper(Context context) {
        super(context);
    }

    public ViewHelper(View view) {
        super(view);
    }

    public ViewHelper(Activity activity) {
        super(activity);
    }

    public ViewHelper(Activity activity, View view) {
        super(activity, view);
    }
}
