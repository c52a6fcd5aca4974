package app.core;

/**
 * A group of items inside a category (an item without a file of its own).
 */
public abstract class TrashFolder extends TrashItem {

    public boolean checkable;
    public boolean selectable;

    public TrashFolder(TrashNode parent) {
        super(null, parent);
    }
}
