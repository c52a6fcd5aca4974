/*
 * Shows the chosen pictures as square thumbnails decoded from each ImageItem's path. The one whose
 * path equals currentPath is fully opaque and the rest are half transparent. A tap reports the
 * item's own index to the listener. The list is kept as given, not copied.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The strip of chosen pictures under the detail screen's pager; the one the pager shows is drawn
 * in full, the others dimmed. A tap hands on the picture's page.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int page, int type);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View view) {
            super(view);
        }
    }

    private final List<ImageItem> items;
    private String currentPath;
    private OnItemClickListener onItemClickListener;

    public SelectedImageAdapter(List<ImageItem> items, String currentPath) {
        this.items = items;
        this.currentPath = currentPath;
    }

    /**
     * Does not redraw by itself; the caller must notify the adapter for the new alpha to show.
     */
    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 56 dp in pixels, rounded; at density 3 that is 168 px, which is also the size the
        // thumbnail is decoded for.
        int size = Math.round(56 * parent.getResources().getDisplayMetrics().density);
        ImageView view = new ImageView(parent.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageItem item = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        // decode gives null for an unreadable file, which leaves the view empty.
        view.setImageBitmap(SimilarImageScanner.decode(item.getPath(), view.getLayoutParams().width));
        view.setAlpha(item.getPath().equals(currentPath) ? 1f : 0.5f);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // type is the holder's view type, which is 0 here because getItemViewType is not
                // overridden.
                onItemClickListener.onItemClick(item.index, holder.getItemViewType());
            }
        });
    }
}
