/*
 * The data flows one way: the screen hands in the category nodes, their scan states and the shared
 * choice tables. The view methods read those tables, and each box click writes them and the node's
 * own flag. It then recomputes the per-group byte totals, redraws the list and calls the listener,
 * which can read getSelectedSize and getSelectedItems. The childChecked table must have a row for
 * each category, with room for each of its items.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The junk list: a row per category (its icon, title and size, or "scanning" while the scan runs)
 * and, once the scan is done, a row per item with a box to choose it. The choice is kept in the
 * shared childChecked table (by group and child position) and the chosen bytes per group in
 * checkedSizes, so that a new adapter over the same list keeps them.
 */
public class CleanAdapter extends BaseExpandableListAdapter {

    /**
     * Called after every change of choice, so the screen can refresh its totals or buttons.
     */
    public interface Listener {
        void checkTrash();
    }

    private final Context context;
    private final List<TrashNode> categories;
    private final List<CategoryState> states;
    private final HashMap<Integer, Boolean> expandedStates;
    private final boolean scanFinished;
    private final ArrayList<Long> checkedSizes;
    private final boolean[][] childChecked;
    private Listener listener;

    /**
     * The constructor rebuilds checkedSizes at once, so a new adapter over existing tables starts
     * with correct totals.
     */
    public CleanAdapter(Context context, List<TrashNode> categories, ArrayList<CategoryState> states,
                        HashMap<Integer, Boolean> expandedStates, boolean scanFinished,
                        ArrayList<Long> checkedSizes, boolean[][] childChecked) {
        this.context = context;
        this.categories = categories;
        this.states = states;
        this.expandedStates = expandedStates;
        this.scanFinished = scanFinished;
        this.checkedSizes = checkedSizes;
        this.childChecked = childChecked;
        updateCheckedSizes();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * After release, clicks still change the choice but no longer reach a listener.
     */
    public void release() {
        listener = null;
    }

    /**
     * Counts every byte found, chosen or not, as the categories report it.
     */
    public long getTotalSize() {
        long total = 0;
        for (TrashNode category : categories) {
            total += category.getSize();
        }
        return total;
    }

    /**
     * Recomputes the totals before summing, so the result matches childChecked even if the table
     * changed outside a click.
     */
    public long getSelectedSize() {
        updateCheckedSizes();
        long total = 0;
        for (long size : checkedSizes) {
            total += size;
        }
        return total;
    }

    /**
     * Walks only the chosen items. Each one is flattened into its nodes that carry a JunkItem, so
     * the cleaner gets one entry per deletable item.
     */
    public List<TrashItem> getSelectedItems() {
        List<TrashItem> items = new ArrayList<>();
        for (int group = 0; group < getGroupCount(); group++) {
            for (int child = 0; child < getChildrenCount(group); child++) {
                if (childChecked[group][child]) {
                    addLeaves((TrashItem) getChild(group, child), items);
                }
            }
        }
        return items;
    }

    /**
     * Depth-first, parent before children: a node with an item is added, and then each descendant
     * is visited. A node without an item adds only its descendants.
     */
    private static void addLeaves(TrashItem node, List<TrashItem> items) {
        if (node.item != null) {
            items.add(node);
        }
        for (TrashNode child : node.children) {
            addLeaves((TrashItem) child, items);
        }
    }

    /**
     * Rebuilt from scratch with one entry per group: a group with items of 10 and 30 bytes, of
     * which only the second is chosen, stores 30. A group still being scanned has no children, so
     * it stores 0.
     */
    private void updateCheckedSizes() {
        checkedSizes.clear();
        for (int group = 0; group < getGroupCount(); group++) {
            long size = 0;
            for (int child = 0; child < getChildrenCount(group); child++) {
                if (childChecked[group][child]) {
                    size += ((TrashNode) getChild(group, child)).getSize();
                }
            }
            checkedSizes.add(size);
        }
    }

    /**
     * Writes both the shared table, which the adapter reads, and the node's own flag, so the two
     * stay the same.
     */
    private void setChecked(int group, int child, boolean checked) {
        childChecked[group][child] = checked;
        ((TrashNode) getChild(group, child)).setChecked(checked);
    }

    /**
     * The redraw is needed because each row's click handler holds the choice it saw when bound;
     * after the redraw, the rows get handlers built on the new state.
     */
    private void onChoiceChanged() {
        updateCheckedSizes();
        notifyDataSetChanged();
        if (listener != null) {
            listener.checkTrash();
        }
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    /**
     * No item rows show and none are counted until the scan has finished, so the choice tables are
     * only read after that.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return scanFinished ? categories.get(groupPosition).getItems().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return categories.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Expansion is kept by position in the shared map, so the screen can restore it when it builds
     * a new adapter.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        expandedStates.put(groupPosition, true);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        expandedStates.put(groupPosition, false);
    }

    /**
     * Every field of the row is set on each call, including the box's visibility, so a recycled
     * view never keeps another row's state.
     */
    private View bind(View convertView, ViewGroup parent, TrashNode node, String size, boolean checked,
                      boolean showCheck, int indentDp) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_clean_trash, parent, false);
        // The indent is given in dp and turned into pixels: 16 dp at a density of 2.0 gives 32 px.
        // Groups use 16 dp and items 48 dp.
        view.setPadding((int) (indentDp * context.getResources().getDisplayMetrics().density),
                view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ((ImageView) view.findViewById(R.id.clean_item_icon)).setImageDrawable(node.getIcon());
        ((TextView) view.findViewById(R.id.clean_item_title)).setText(node.getTitle());
        ((TextView) view.findViewById(R.id.clean_item_size)).setText(size);
        CheckBox box = view.findViewById(R.id.clean_item_check);
        box.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        box.setChecked(checked);
        return view;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TrashNode category = categories.get(groupPosition);
        String size;
        // After the scan, a group shows its category's total. While the scan runs, it shows the
        // size from its state once that state is marked scanned, and the "scanning" text before
        // then.
        if (scanFinished) {
            size = SizeFormatter.formatSize(category.getSize());
        } else {
            CategoryState state = states.get(groupPosition);
            size = state.isScanned() ? SizeFormatter.formatSize(state.getSize()) : context.getString(R.string.clean_scanning);
        }
        int count = getChildrenCount(groupPosition);
        // The group's box is checked only when it has items and all of them are chosen, and it is
        // hidden when the group has no items.
        boolean all = count > 0;
        for (int child = 0; child < count; child++) {
            all &= childChecked[groupPosition][child];
        }
        View view = bind(convertView, parent, category, size, all, count > 0, 16);
        boolean checked = all;
        // A click flips every item to the opposite of the group's state: with 2 of 3 items chosen,
        // the group is unchecked, so the click chooses all 3; with all 3 chosen, it clears them.
        view.findViewById(R.id.clean_item_check).setOnClickListener(v -> {
            for (int child = 0; child < count; child++) {
                setChecked(groupPosition, child, !checked);
            }
            onChoiceChanged();
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TrashNode item = (TrashNode) getChild(groupPosition, childPosition);
        boolean checked = childChecked[groupPosition][childPosition];
        View view = bind(convertView, parent, item, SizeFormatter.formatSize(item.getSize()), checked, true, 48);
        // Toggles just this item, using the choice captured when the row was bound;
        // onChoiceChanged rebinds the row so the next click sees the new value.
        view.findViewById(R.id.clean_item_check).setOnClickListener(v -> {
            setChecked(groupPosition, childPosition, !checked);
            onChoiceChanged();
        });
        return view;
    }
}
