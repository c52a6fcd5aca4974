/*
 * Binds a list of ImageGroup objects to list rows. getView reuses or inflates a row and rebuilds
 * its cells from the group's pictures, wiring each cell's tap and check box. A check change is
 * written into the shared ImageItem first and then forwarded to the activity's listener, so the
 * activity's own data already shows the new state. openDetail copies the group, numbers its
 * pictures and starts the detail screen for a result.
 */
package app.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.app.booster.ui.similar_image.SimilarImagefilterActivity;
import com.app.booster.ui.similar_image.SingleActivity;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the similar photos list: one group each, its pictures side by side with a check box on
 * each. A tap on a picture opens the group in the detail screen at that picture.
 */
public class ImageGroupAdapter extends BaseAdapter {

    private final SingleActivity activity;
    private final List<ImageGroup> groups;
    /**
     * Called after the item's checked flag has been updated, so the listener can count selections
     * straight from the items.
     */
    private final SmoothCheckBox.OnCheckedChangeListener listener;

    public ImageGroupAdapter(SingleActivity activity, List<ImageGroup> groups, SmoothCheckBox.OnCheckedChangeListener listener) {
        this.activity = activity;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public ImageGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when a group before them is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View row = convertView != null ? convertView : inflater.inflate(R.layout.item_similar_group, parent, false);
        ImageGroup group = groups.get(position);
        List<ImageItem> images = group.getImages();
        ((TextView) row.findViewById(R.id.group_title)).setText(activity.getString(R.string.similar_group_count, images.size()));
        LinearLayout cells = row.findViewById(R.id.group_images);
        // A recycled row still holds the cells of the group it showed before. Clearing them keeps
        // pictures from two groups from mixing in one row.
        cells.removeAllViews();
        for (int i = 0; i < images.size(); i++) {
            ImageItem item = images.get(i);
            View cell = inflater.inflate(R.layout.item_picture_cell, cells, false);
            ImageView image = cell.findViewById(R.id.cell_image);
            image.setImageBitmap(SimilarImageScanner.decode(item.getPath(), cell.getLayoutParams().width));
            // Copies the loop index into an effectively final local so the click lambda can
            // capture it.
            int page = i;
            image.setOnClickListener(v -> openDetail(group, page));
            SmoothCheckBox check = cell.findViewById(R.id.cell_check);
            // The saved state is set before this cell's listener is attached, so restoring it
            // doesn't fire a callback back into the item and the listener.
            check.setChecked(item.isChecked());
            check.setOnCheckedChangeListener((box, checked) -> {
                item.setChecked(checked);
                listener.onCheckedChanged(box, checked);
            });
            cells.addView(cell);
        }
        return row;
    }

    private void openDetail(ImageGroup group, int page) {
        // The copy gives the intent its own ArrayList to serialize. The index is still written on
        // the shared items, because the copy holds the same objects. For a group of three pictures
        // the indices become 0, 1 and 2, and a tap on the second opens page 1.
        ArrayList<ImageItem> images = new ArrayList<>(group.getImages());
        for (int i = 0; i < images.size(); i++) {
            images.get(i).index = i;
        }
        Intent intent = new Intent(activity, DetailSimilarImageActivity.class);
        intent.putExtra(DetailSimilarImageActivity.EXTRA_MODE, SimilarImagefilterActivity.IMAGE_SELECT_ACTION);
        intent.putExtra(DetailSimilarImageActivity.EXTRA_PICTURES, images);
        intent.putExtra(DetailSimilarImageActivity.EXTRA_POSITION, page);
        intent.putExtra(DetailSimilarImageActivity.EXTRA_SOURCE, group.getGroupKey());
        // The request code lets the activity recognise the detail screen's result when it returns.
        activity.startActivityForResultWithAnim(intent, SimilarImagefilterActivity.REQUEST_CODE_IMAGE_DETAIL);
    }
}
