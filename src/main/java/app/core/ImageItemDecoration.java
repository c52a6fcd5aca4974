/*
 * Gives every grid cell the same margin on all four sides: 2 dp converted to pixels with the
 * screen density.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space between the cells of the picture backup grid. */
public class ImageItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // At density 2.75 this is round(5.5) = 6 pixels. Neighbouring cells each add their own
        // margin, so two cells end up 12 pixels apart.
        int space = Math.round(2 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
