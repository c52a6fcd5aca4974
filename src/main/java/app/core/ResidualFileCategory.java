/*
 * A TrashNode that collects the scan's app-trash, uninstalled-app and APK items under one heading
 * with its own icon and title.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.util.List;
import java.util.Map;

/**
 * Residual files: what apps leave behind, and installers of apps.
 */
public class ResidualFileCategory extends TrashNode {

    public ResidualFileCategory() {
        super(null);
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        // Gathers the three categories' items from the map into this node.
        addItems(category2items, FileCategory.APP_TRASH_FILE, FileCategory.UNINSTALLED_APP, FileCategory.APK_FILE);
    }

    @Override
    public Drawable getIcon() {
        // Uses the context held by TrashNode for both the icon and the title.
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_residual);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.trash_residual);
    }
}
