/*
 * Sorts ad-residue junk items into named groups and shows them as a tree node in the cleaning
 * list. categorize takes the AD_FILE items and looks up each item's path in a name-to-group table
 * that is loaded on first use. It then builds one AdTrashGroup child per distinct group name,
 * refreshes the node and sorts its children. Each group wraps its items as leaf entries that share
 * the ad icon.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告残留类别。
 */
public class AdTrashCategory extends TrashNode {
    private static final String logTag = StringDecoder.decode("");
    // Read on first use: the grouping rests on a hidden JSON literal (see README).
    private static final class Groups { private static HashMap<String, String> nameToGroup = new Gson().fromJson(StringDecoder.decode(""), new com.google.gson.reflect.TypeToken<HashMap<String, String>>(){}.getType()); }
    /**
     * Only the no-argument constructor assigns store; the constructor that takes a parent leaves
     * it null.
     */
    private AppCache store;

    public AdTrashCategory() {
        super(null);
        store = AppCache.getInstance(context);
    }

    public AdTrashCategory(TrashNode parent) {
        super(parent);
    }

    @Override
    public void categorize(Map<FileCategory, List<JunkItem>> category2items) {
        List<JunkItem> adTrashItems = category2items.get(FileCategory.AD_FILE);
        // A missing or empty list returns before any child is added, so refresh and the sort are
        // skipped.
        if (adTrashItems == null || adTrashItems.isEmpty()) {
            return;
        }
        HashMap<String, ArrayList<JunkItem>> adTrashGroups = new HashMap<>();
        for (JunkItem adTrashItem : adTrashItems) {
            // Items whose key has no entry in the table go into this default group.
            String groupName = StringDecoder.decode("");
            // The key is the path with every match of the decoded regex removed, and the table
            // lookup needs it to equal a table key exactly.
            String adTrashItemKey = adTrashItem.path.replaceAll(StringDecoder.decode(""), "");
            if (Groups.nameToGroup.containsKey(adTrashItemKey)) {
                groupName = Groups.nameToGroup.get(adTrashItemKey);
            }
            ArrayList<JunkItem> group;
            // For example, three items where two map to the same group and one is unmapped give
            // two lists, of sizes 2 and 1.
            if (!adTrashGroups.containsKey(groupName)) {
                group = new ArrayList<>();
                adTrashGroups.put(groupName, group);
            } else {
                group = adTrashGroups.get(groupName);
            }
            group.add(adTrashItem);
        }
        // HashMap iteration order is unspecified, so the sort below sets the order in which groups
        // are shown.
        for (String groupName : adTrashGroups.keySet()) {
            addChild(new AdTrashGroup(groupName, this, adTrashGroups.get(groupName)));
        }
        // refresh runs only after every group is attached, so it sees the full set of children.
        refresh();
        Collections.sort(children);
    }

    /**
     * 广告残留文件。
     */
    public class AdTrashFile extends TrashItem {

        public AdTrashFile(JunkItem item) {
            super(item, AdTrashCategory.this);
        }

        @Override
        public Drawable getIcon() {
            return ContextCompat.getDrawable(AdTrashCategory.this.context, R.drawable.icon_trash_clean_ad_item);
        }

        @Override
        public String getTitle() {
            return item.name;
        }

    }

    /**
     * 广告残留组
     */
    public static class AdTrashGroup extends TrashFolder {

        private String groupName;

        public AdTrashGroup(String groupName, TrashNode parent, ArrayList<JunkItem> groupItems) {
            super(parent);
            this.groupName = groupName;

            // A group can be checked and selected as a whole.
            checkable = true;
            selectable = true;
            for(JunkItem groupItem : groupItems) {
                // Each item becomes an anonymous leaf that captures groupItem for its title.
                addChild(new TrashItem(groupItem, this) {
                    @Override
                    public Drawable getIcon() {
                        return ContextCompat.getDrawable(AdTrashGroup.this.context, R.drawable.icon_trash_clean_ad_item);
                    }

                    @Override
                    public String getTitle() {
                        return groupItem.name;
                    }
                });
            }
            refresh();
            Collections.sort(children);
        }

        @Override
        public void categorize(Map<FileCategory, List<JunkItem>> category2items) {}

        @Override
        public Drawable getIcon() {
            return context.getDrawable(R.drawable.icon_ad_trash_dir);
        }

        @Override
        public String getTitle() {
            return groupName;
        }
    }

    @Override
    public Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.icon_trash_clean_ad_item);
    }

    @Override
    public String getTitle() {
        // The category title comes from a string resource, while each group shows its group name.
        return context.getString(R.string.ad_trash_item);
    }

}
