/*
 * Lists the views that an ad renderer fills with an ad's title, text, button, icons, video and
 * images, and the views that take clicks.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/** A native-ad layout: the views an ad's parts are rendered into. */
public interface AdRenderView {
    TextView getTitleView();

    TextView getDescriptionView();

    TextView getCallToActionView();

    ImageView getIconView();

    ImageView getSdkLogoView();

    ViewGroup getVideoContainer();

    List<View> getClickViews();

    ViewGroup getAdRootView();

    /**
     * The layout resource these views come from.
     */
    int getAdLayoutId();

    ViewFlipper getImagesLayout();
}
