/*
 * Robolectric tests of the similar-picture screen, reached through JpWFSimilarImagefilterActivity.
 * Photos.register supplies the pictures the scan sees. open answers the storage permission request
 * and waits until the auto-select switch becomes visible, which the tests take as the end of the
 * scan. The main test follows a choice from the group list into DetailSimilarImageActivity and
 * checks that it shows up in the shared ImageGroup and in the delete prompt. Two smaller tests
 * check how the loading view measures and what the screen shows with no pictures.
 */
package com.app.booster.ui.similar_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.activity.JpWFSimilarImagefilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import app.core.ImageGroup;
import app.core.Photos;

@RunWith(RobolectricTestRunner.class)
public class SimilarImagefilterActivityTest {

    /** Opens the screen as CleanFragment does, grants the storage permissions it asks for and waits for the scan. */
    static SimilarImagefilterActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JpWFSimilarImagefilterActivity.class);
        SimilarImagefilterActivity activity = Robolectric.buildActivity(JpWFSimilarImagefilterActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The request is not null-checked here, so the screen must ask for permissions on every
        // open.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        // The auto_filt_switch turning visible is the signal that the scan has ended.
        Photos.idleUntil(() -> activity.findViewById(R.id.auto_filt_switch).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void showsTheGroupsAndTakesBackTheChoiceMadeInTheDetailScreen() throws Exception {
        // There are five pictures. sea and sea_copy share wave argument 1, and hill and hill_copy
        // share 2; each copy differs in size and last argument. field alone uses 4.
        Photos.register("sea.png", Photos.wave(1, 90, 80, 0));
        Photos.register("hill.png", Photos.wave(2, 90, 80, 0));
        Photos.register("sea_copy.png", Photos.wave(1, 180, 160, 20));
        Photos.register("field.png", Photos.wave(4, 90, 80, 0));
        Photos.register("hill_copy.png", Photos.wave(2, 120, 100, 15));
        SimilarImagefilterActivity activity = open();

        ListView list = activity.findViewById(R.id.similar_list);
        // The scan yields two groups of two, and field falls in neither.
        assertEquals(2, list.getAdapter().getCount());
        ImageGroup group = (ImageGroup) list.getAdapter().getItem(0);
        assertEquals(2, group.getImages().size());
        assertEquals(2, ((ImageGroup) list.getAdapter().getItem(1)).getImages().size());
        assertEquals("0 pictures chosen", ((TextView) activity.findViewById(R.id.image_count)).getText().toString());
        View autoSelect = activity.findViewById(R.id.auto_filt_switch);
        // The first click turns auto select on.
        autoSelect.performClick();

        // getView with a null convertView builds row 0 fresh. Tapping the first cell in its
        // group_images starts the detail screen for a result.
        View row = list.getAdapter().getView(0, null, list);
        ((ViewGroup) row.findViewById(R.id.group_images)).getChildAt(0).findViewById(R.id.cell_image).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        DetailSimilarImageActivity detail = Robolectric.buildActivity(DetailSimilarImageActivity.class, detailIntent).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // The pager holds the two pictures of the group. Moving to item 1 and pressing select
        // chooses the second picture.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        detail.findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 selected", ((TextView) detail.findViewById(R.id.select)).getText().toString());
        // The choice shows on the same ImageGroup object the list adapter holds, and it enables
        // the bottom button.
        assertTrue(group.getImages().get(1).isChecked());
        assertTrue(activity.findViewById(R.id.bottom_button).isEnabled());

        // A second click toggles auto select again. The prompt then counts 4 pictures, which is
        // both groups together (2 + 2).
        autoSelect.performClick();
        activity.findViewById(R.id.bottom_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete 4 pictures?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theLoadingViewShowsItsTextUnderTheSpinner() {
        // Built with null attributes and measured at an exact 1080x1920. Child 0 must take less
        // than the full height, and child 1 must get a height above zero.
        DXLoadingInside loading = new DXLoadingInside(RuntimeEnvironment.getApplication(), null);
        loading.setLoadingText(R.string.common_loading);
        loading.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        assertTrue(loading.getChildAt(0).getMeasuredHeight() < 1920);
        assertTrue(loading.getChildAt(1).getMeasuredHeight() > 0);
    }

    @Test
    public void showsTheEmptyViewWithoutPhotos() throws Exception {
        // No pictures are registered here, so the empty view shows and the bottom button is gone.
        SimilarImagefilterActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_button).getVisibility());
    }
}
