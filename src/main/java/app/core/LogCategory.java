/*
 * One node of the junk tree, for log files. categorize pulls the LOG_FILE items out of the scan's
 * map into this node through addItems, and the icon and title come from resources through the
 * inherited context.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

import java.util.List;
import java.util.Map;

/**
 * Log files.
 */
public class LogCategory extends TrashNode {

    public LogCategory() {
        super(null);
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        addItems(category2items, FileCategory.LOG_FILE);
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_log);
    }

    @Override
    public String getTitle() {
        return context.getString(R.string.trash_log);
    }
}
