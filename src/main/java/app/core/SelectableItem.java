package app.core;

/**
 * An item with a checkbox.
 */
public interface SelectableItem  extends Item {
    boolean isVisible();

    String getDescription();

    /**
     * @return true if the checkbox for this select-able item is checked.
     */
    boolean isChecked();

    long getSize();

    long getId();

    /**
     * Checks or unchecks the checkbox for this select-able item.
     */
    void setChecked(boolean checked);
}
