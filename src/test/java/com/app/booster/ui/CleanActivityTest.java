/*
 * Drives the junk-clean screen end to end on the emulated external storage. Each test creates
 * files or empty folders under root, opens the screen through open(), which also answers its
 * storage-permission request, and waits with runUntil for the scan's result. What the user would
 * read is gathered by texts() and compared whole. The tests cover unchecking one row before
 * cleaning so that only the checked folder goes, a group of 1001 rows, and the empty-storage
 * message.
 */
package com.app.booster.ui;

import static com.app.booster.ui.MemBoostActivityTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFCleanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.SizeFormatter;

@RunWith(RobolectricTestRunner.class)
public class CleanActivityTest {

    private final File root = Environment.getExternalStorageDirectory();

    /** Opens the screen as the clean dashboard does, and grants the storage access it asks for. */
    private JpWFCleanActivity open() throws InterruptedException {
        JpWFCleanActivity activity = Robolectric.buildActivity(JpWFCleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JpWFCleanActivity.class)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        runUntil(() -> shadow.getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array holds only zeros, and zero is PackageManager.PERMISSION_GRANTED, so the
        // callback is told that every requested permission was granted.
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        return activity;
    }

    /**
     * Depth-first walk: a shown TextView adds its text, then each child of a ViewGroup is visited
     * in index order. isShown() also requires every ancestor to be visible, so text in hidden
     * containers is left out. It returns the list it was given, so a caller can build and test it
     * in one expression.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void listsTheJunkByKindAndDeletesTheChosen() throws Exception {
        File kept = new File(root, "emptyKept");
        File cleaned = new File(root, "emptyCleaned");
        // mkdirs returns false for a folder that already exists, so this also proves the folders
        // are new.
        assertTrue(kept.mkdirs() && cleaned.mkdirs());
        // kinds known by hidden names or not on this screen's list (README): found by no scanner here
        String[] others = {"app.apk", "a.log", "b.tmp", "big.bin"};
        for (String name : others) {
            try (RandomAccessFile file = new RandomAccessFile(new File(root, name), "rw")) {
                file.setLength(name.equals("big.bin") ? 11 << 20 : 100);
            }
        }
        JpWFCleanActivity activity = open();
        ExpandableListView list = activity.findViewById(R.id.expandablaListView);
        // Waiting for the first group to be expanded as well makes its two child rows exist as
        // views for the text check and the row loop below.
        runUntil(() -> list.isShown() && list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getChildrenCount(0) == 2 && list.isGroupExpanded(0));

        // A folder's length() is whatever the file system reports for a directory, so expected
        // sizes are taken from the folders rather than written as constants.
        long cleanedSize = cleaned.length();
        long total = kept.length() + cleanedSize;
        assertEquals(SizeFormatter.formatSize(total), ((TextView) activity.findViewById(R.id.trash_size)).getText().toString());
        // The header and each row show three visible texts, the third empty, and emptyCleaned is
        // expected before emptyKept.
        assertEquals(Arrays.asList("Empty folders", SizeFormatter.formatSize(total), "",
                        "emptyCleaned", SizeFormatter.formatSize(cleanedSize), "",
                        "emptyKept", SizeFormatter.formatSize(kept.length()), ""),
                texts(list, new ArrayList<>()));

        // leave one folder out, then clean
        for (int i = 0; i < list.getChildCount(); i++) {
            // The list's children include the group header, which has no title view, so title is
            // null there and that row is skipped.
            TextView title = list.getChildAt(i).findViewById(R.id.clean_item_title);
            if (title != null && title.getText().toString().equals(kept.getName())) {
                // Rows start checked: after this click the button counts only the cleaned folder,
                // not the total shown above.
                list.getChildAt(i).findViewById(R.id.clean_item_check).performClick();
            }
        }
        TextView button = activity.findViewById(R.id.main_clean_button);
        // splitSize returns the number and the unit as separate strings, and the number is parsed
        // back to a float for clean_data's format.
        Pair<String, String> chosen = SizeFormatter.splitSize(cleanedSize);
        assertEquals(activity.getString(R.string.clean_data, Float.parseFloat(chosen.first), chosen.second),
                button.getText().toString());
        button.performClick();
        runUntil(() -> activity.findViewById(R.id.cleanResultContainer).isShown()
                && texts(activity.findViewById(R.id.cleanResultContainer), new ArrayList<>())
                .contains(activity.getString(R.string.cleaned_str, SizeFormatter.formatSize(cleanedSize))));
        assertFalse(cleaned.exists());
        assertTrue(kept.exists());
        for (String name : others) {
            assertTrue(new File(root, name).exists());
        }
    }

    @Test
    public void listsMoreThanAThousandItemsOfOneKind() throws Exception {
        // i runs from 0 to 1000 inclusive, giving 1001 folders.
        for (int i = 0; i <= 1000; i++) {
            assertTrue(new File(root, "empty" + i).mkdirs());
        }
        JpWFCleanActivity activity = open();
        ExpandableListView list = activity.findViewById(R.id.expandablaListView);
        runUntil(() -> list.isShown() && list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getChildrenCount(0) == 1001);
    }

    @Test
    public void saysSoWhenThereIsNoJunk() throws Exception {
        // No files are created, so the result container is expected to show no_trash instead of a
        // list.
        JpWFCleanActivity activity = open();
        runUntil(() -> activity.findViewById(R.id.cleanResultContainer).isShown()
                && texts(activity.findViewById(R.id.cleanResultContainer), new ArrayList<>())
                .contains(activity.getString(R.string.no_trash)));
    }
}
