/*
 * Feeds a ViewPager one ImageView per picture, made when the pager asks for a page and removed
 * when it drops one. The view itself is the page key, which is why isViewFromObject compares it
 * with the object returned by instantiateItem. A touch listener notes where a finger went down as
 * fractions of the view, and the click that follows hands that spot to the tap listener.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/** Pages of the detail screen: each picture of the list, whole, on its own page. */
public class ImagePagerAdapter extends PagerAdapter {

    /** A tap on a picture, at x and y as fractions of its width and height. */
    public interface OnPhotoTapListener {
        void onPhotoTap(ImageView view, float x, float y);
    }

    private final Context context;
    private final List<ImageItem> images;
    private OnPhotoTapListener onPhotoTapListener;
    /**
     * Shared by all pages: they hold the last ACTION_DOWN on any page, which that page's following
     * click then reads.
     */
    private float tapX, tapY;

    public ImagePagerAdapter(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The picture is decoded again, for the screen width, each time the pager recreates this
        // page.
        view.setImageBitmap(SimilarImageScanner.decode(images.get(position).getPath(),
                context.getResources().getDisplayMetrics().widthPixels));
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Math.max(1, ...) keeps a view with zero width or height from producing infinity
                // or NaN. For example, a down at x = 270 on a 1080-pixel-wide view gives 0.25.
                tapX = event.getX() / Math.max(1, v.getWidth());
                tapY = event.getY() / Math.max(1, v.getHeight());
            }
            // Returning false leaves the event to the view, so its click listener still fires.
            return false;
        });
        view.setOnClickListener(v -> {
            if (onPhotoTapListener != null) {
                onPhotoTapListener.onPhotoTap((ImageView) v, tapX, tapY);
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes exactly the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
