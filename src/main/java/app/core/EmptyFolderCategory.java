/*
 * A junk category node that files the scan's empty-folder items into the category map under
 * FileCategory.EMPTY_FOLDER, and gives that group its icon and title from resources.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.util.List;
import java.util.Map;

/**
 * Empty folders.
 */
public class EmptyFolderCategory extends TrashNode {

    public EmptyFolderCategory() {
        super(null);
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        addItems(category2items, FileCategory.EMPTY_FOLDER);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_empty_folder);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.trash_empty_folder);
    }
}
