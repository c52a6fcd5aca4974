package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.app.booster.app.BoostApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A node of the junk list: a category that sorts the scan's items into its children, a folder of
 * items, or one item. Its size is that of its children, and it is checked when they all are.
 */
public abstract class TrashNode implements Comparable<TrashNode> {

    public final Context context;
    public final TrashNode parent;
    public final List<TrashNode> children = new ArrayList<>();
    protected long size;
    protected boolean checked;

    public TrashNode(TrashNode parent) {
        this.parent = parent;
        this.context = parent != null ? parent.context : BoostApplication.getInstance();
    }

    /** Adds children for the items of the kinds this node holds. */
    public abstract void categorize(Map<FileCategory, List<JunkItem>> category2items);

    public abstract Drawable getIcon();

    public abstract String getTitle();

    /** Replaces the children by those made from the scan's items. */
    public void setScanItems(Map<FileCategory, List<JunkItem>> category2items) {
        children.clear();
        categorize(category2items);
        refresh();
    }

    /** Adds an item child for each item of the given kinds, larger first. */
    protected void addItems(Map<FileCategory, List<JunkItem>> category2items, FileCategory... kinds) {
        for (FileCategory kind : kinds) {
            List<JunkItem> items = category2items.get(kind);
            if (items != null) {
                for (JunkItem item : items) {
                    addChild(new TrashItem(item, this));
                }
            }
        }
        refresh();
        Collections.sort(children);
    }

    public void addChild(TrashNode child) {
        children.add(child);
    }

    public void refresh() {
        long total = 0;
        boolean all = !children.isEmpty();
        for (TrashNode child : children) {
            total += child.getSize();
            all &= child.isChecked();
        }
        size = total;
        checked = all;
    }

    public List<TrashNode> getItems() {
        return children;
    }

    public boolean isEmpty() {
        return children.isEmpty();
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        for (TrashNode child : children) {
            child.setChecked(checked);
        }
    }

    /** Larger first. */
    @Override
    public int compareTo(TrashNode other) {
        return Long.compare(other.getSize(), getSize());
    }
}
