/*
 * A top-level junk-list category. It gathers the scan's temp-file and thumbnail items into one
 * child list and supplies its own icon and title.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.util.List;
import java.util.Map;

/**
 * Temporary files and thumbnail caches.
 */
public class TempFileCategory extends TrashNode {

    public TempFileCategory() {
        // With a null parent, TrashNode takes the application context.
        super(null);
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        // Both kinds go into one list. addItems then totals it and sorts it largest first.
        addItems(category2items, FileCategory.TEMP_FILE, FileCategory.THUMBNAIL);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_temp);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.trash_temp);
    }
}
