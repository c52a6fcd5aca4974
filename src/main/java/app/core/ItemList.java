/*
 * LinkedList of Item that reports whether any element is enabled. The scan starts at the head and
 * stops at the first match.
 */
package app.core;

import java.util.LinkedList;

public class ItemList extends LinkedList<Item> {
    public boolean hasEnabledItem() {
        if (isEmpty()) {
            return false;
        }

        int itemCount = size();

        for (int i = 0; i < itemCount; i++) {
            if (get(i).isEnabled()) {
                return true;
            }
        }

        return false;
    }
}
