/*
 * A junk-list node that gathers one kind of item and shows the cache icon and title.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.util.List;
import java.util.Map;

/**
 * The cache category of the junk list: memory and cache of apps.
 */
public class CacheCategory extends TrashNode {

    public CacheCategory() {
        super(null);
    }

    /**
     * Takes only the APP_MEM items from the scan's category map; items of other kinds are left for
     * other nodes.
     */
    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        addItems(category2items, FileCategory.APP_MEM);
    }

    /**
     * Icon and title come from the context field that this class inherits.
     */
    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_cache);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.trash_cache);
    }
}
