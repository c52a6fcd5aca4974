/*
 * The leaf of the junk tree, wrapping one scanned JunkItem. Its size and checked state are copied
 * from the item once, when it is built. It has no children; the icon comes from the parent, and
 * the title comes from the item's name or file name.
 */
package app.core;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * One junk file or folder in the list; checked as the scanner proposed.
 */
public class TrashItem extends TrashNode {

    public final JunkItem item;

    public TrashItem(JunkItem item, TrashNode parent) {
        super(parent);
        this.item = item;
        // A node with no item, such as a TrashFolder, starts at size 0, unchecked, until refresh
        // totals its children.
        if (item != null) {
            size = item.size;
            checked = item.selected;
        }
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
    }

    @Override
    public void refresh() {
        // An item node has no children, so the base refresh would reset it to size 0 and
        // unchecked. It therefore keeps the values it copied.
        if (item == null) {
            super.refresh();
        }
    }

    @Override
    public Drawable getIcon() {
        // Needs a non-null parent.
        return parent.getIcon();
    }

    @Override
    public String getTitle() {
        // Without a name, the last path segment is used: "/sdcard/a/b.log" gives "b.log".
        return item.name != null ? item.name : new File(item.path).getName();
    }
}
