/*
 * Binds the ImageInfo list to a grid of thumbnail cells, each with a check box. Selection is not
 * stored in the adapter. It lives on each ImageInfo, and the observer set up in the constructor
 * rebuilds the LiveData set from the list. Check box taps rebuild the set directly, because they
 * do not notify the adapter.
 */
package app.core;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.ui.imageRecovery.PictureBackupActivity;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The picture backup grid: each picture found with a check box. The chosen pictures are the
 * {@link ImageInfo}s marked selected (the detail screen and the backup mark them too); after every
 * change the adapter is told of, {@link #getSelectedItems()} holds them anew. A tap on a picture
 * opens it in the detail screen.
 */
public class PictureBackupAdapter extends RecyclerView.Adapter<PictureBackupAdapter.Holder> {

    /**
     * The listener receives the box's new checked state in the parameter named isInstall.
     */
    public interface OnItemCheckListener {
        void onItemChecked(boolean isInstall);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final SmoothCheckBox check;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.cell_image);
            check = view.findViewById(R.id.cell_check);
        }
    }

    /**
     * The adapter's own list: setData copies entries into it and never keeps the caller's list.
     */
    private final List<ImageInfo> data = new ArrayList<>();
    /**
     * Starts with an empty set, so getValue() is never null before the first change.
     */
    private final MutableLiveData<HashSet<ImageInfo>> selectedItems = new MutableLiveData<>(new HashSet<>());
    private OnItemCheckListener onItemCheckListener;

    public PictureBackupAdapter(String sourceFolder) {
        // notifyDataSetChanged reaches onChanged and notifyItemChanged reaches onItemRangeChanged,
        // so both rebuild the selected set. Inserts and removals are not handled here.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateSelectedItems();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updateSelectedItems();
            }
        });
    }

    public void setData(List<ImageInfo> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public LiveData<HashSet<ImageInfo>> getSelectedItems() {
        return selectedItems;
    }

    /**
     * notifyDataSetChanged fires onChanged, which rebuilds the set as empty and publishes it.
     */
    public void clearSelection() {
        for (ImageInfo info : data) {
            info.setSelected(false);
        }
        notifyDataSetChanged();
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.onItemCheckListener = listener;
    }

    private void updateSelectedItems() {
        HashSet<ImageInfo> set = new HashSet<>();
        for (ImageInfo info : data) {
            if (info.isSelected()) {
                set.add(info);
            }
        }
        // Publishes only when the contents differ, so observers don't fire on every rebind. The
        // comparison relies on ImageInfo's equals and hashCode.
        if (!set.equals(selectedItems.getValue())) {
            selectedItems.setValue(set);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_cell, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ImageInfo info = data.get(position);
        // The thumbnail is decoded at the cell's layout width, which the inflated layout is
        // expected to give as a pixel value.
        holder.image.setImageBitmap(SimilarImageScanner.decode(info.getPath(), holder.itemView.getLayoutParams().width));
        holder.image.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), DetailSimilarImageActivity.class);
            intent.putExtra(DetailSimilarImageActivity.EXTRA_MODE, PictureBackupActivity.IMAGE_PREVIEW_ACTION);
            // The position is read at click time, so it stays current after the holder is recycled
            // or the list shifts.
            intent.putExtra(DetailSimilarImageActivity.EXTRA_POSITION, holder.getAdapterPosition());
            v.getContext().startActivity(intent);
        });
        // The old listener is removed first. Otherwise setChecked on a recycled holder would fire
        // the previous item's listener and mark the wrong ImageInfo.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(info.isSelected());
        holder.check.setOnCheckedChangeListener((box, checked) -> {
            info.setSelected(checked);
            updateSelectedItems();
            if (onItemCheckListener != null) {
                onItemCheckListener.onItemChecked(checked);
            }
        });
    }
}
