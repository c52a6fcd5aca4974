/*
 * Robolectric tests of the picture backup screen, reached through its JpWFPictureBackupActivity
 * subclass. Each test puts PNG files in the emulated camera folder with Photos, then opens the
 * screen with open, which answers the storage permission request and waits for the static
 * scanStatus flag to clear. The tests then drive the grid, the backup button or a broadcast. They
 * read the static mDataList and restoreFolderPath of PictureBackupActivity directly, so the screen
 * and the test share that state. The backup test carries on into the recovery screen that the
 * backup button starts.
 */
package com.app.booster.ui.imageRecovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFImageRecoveryActivity;
import com.app.booster.activity.JpWFPictureBackupActivity;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import app.core.Photos;

@RunWith(RobolectricTestRunner.class)
public class PictureBackupActivityTest {

    /** Opens the screen as CleanFragment does, grants the storage permissions it asks for and waits for the scan. */
    private static PictureBackupActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JpWFPictureBackupActivity.class);
        PictureBackupActivity activity = Robolectric.buildActivity(JpWFPictureBackupActivity.class, intent).setup().get();
        // Runs 300 ms of queued main-thread work after setup, so that a permission request made in
        // that time is recorded before it is read back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request may be null, for example when nothing was asked. In that case the test only
        // waits for the scan.
        if (request != null) {
            // Grants the permissions on the application shadow so later permission checks pass. It
            // then hands the activity the result directly, with one PERMISSION_GRANTED entry for
            // each requested permission.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        // scanStatus is static, so this waits on the flag shared by every instance of the screen.
        Photos.idleUntil(() -> !PictureBackupActivity.scanStatus.get());
        return activity;
    }

    /** Puts {@code count} pictures in the camera folder and opens the screen on them. */
    private static PictureBackupActivity openWith(int count) throws Exception {
        // Names run p1.png to pN.png: a count of 4 gives p1 to p4. Each picture gets a different
        // first argument to Photos.wave.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 1; i <= count; i++) {
            Photos.write(new File(camera, "p" + i + ".png"), Photos.wave(i, 60, 50, 0));
        }
        return open();
    }

    /**
     * Measures and lays the grid out at exactly 1080x1920 so that findViewHolderForAdapterPosition
     * finds bound holders for the positions the tests click.
     */
    private static RecyclerView laidOutGrid(PictureBackupActivity activity) {
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void backsUpTheTwoChosenPicturesWhichTheNextScanSkips() throws Exception {
        // Four pictures are written. Positions 0 and 2 are checked, and their file names are taken
        // from mDataList at the same positions. Only names are compared, not full paths.
        PictureBackupActivity activity = openWith(4);
        RecyclerView grid = laidOutGrid(activity);
        assertEquals(4, grid.getAdapter().getItemCount());
        HashSet<String> chosen = new HashSet<>();
        for (int position : new int[]{0, 2}) {
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cell_check).performClick();
            chosen.add(new File(PictureBackupActivity.mDataList.get(position).getPath()).getName());
        }
        activity.findViewById(R.id.back_up_pic).performClick();
        // getNextStartedActivity removes the intent it returns, and it must target the JpWF
        // recovery subclass.
        Intent backup = shadowOf(activity).getNextStartedActivity();
        assertEquals(JpWFImageRecoveryActivity.class.getName(), backup.getComponent().getClassName());
        // The recovery screen is built by hand from the captured intent. The test then waits until
        // its done button shows, which marks the end of the copy.
        ImageRecoveryActivity recovery = Robolectric.buildActivity(JpWFImageRecoveryActivity.class, backup).setup().get();
        Photos.idleUntil(() -> recovery.findViewById(R.id.recovery_done).getVisibility() == View.VISIBLE);

        File folder = new File(PictureBackupActivity.restoreFolderPath);
        // The restore folder holds exactly the two chosen names.
        assertEquals(chosen, new HashSet<>(Arrays.asList(folder.list())));
        assertFalse(activity.findViewById(R.id.back_up_pic).isEnabled());
        recovery.findViewById(R.id.recovery_done).performClick();
        activity.onBackPressed();

        // Reopens on the same four pictures plus two copies in the restore folder. A count of
        // four, not six, shows the copies are not listed.
        PictureBackupActivity again = open();
        assertEquals(4, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void backingUpAnotherPictureLeavesTheShownOneChosen() throws Exception {
        PictureBackupActivity activity = openWith(2);
        RecyclerView grid = laidOutGrid(activity);
        // Checks both cells, then taps the image of cell 0, which starts
        // DetailSimilarImageActivity. That activity is built from the captured intent.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_check).performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cell_check).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cell_image).performClick();
        Activity detail = Robolectric.buildActivity(DetailSimilarImageActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();

        // The broadcast names position 1, the picture that is not shown. Idling the main looper
        // delivers it, and the detail's check box must stay checked for picture 0.
        activity.sendBroadcast(new Intent(PictureBackupActivity.IMAGE_RECOVERY_ACTION).putExtra(DetailSimilarImageActivity.EXTRA_POSITION, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Checkable) detail.findViewById(R.id.check)).isChecked());
    }

    @Test
    public void aScreenRecreatedByTheSystemLetsGoOfTheOldOne() {
        ActivityController<JpWFPictureBackupActivity> controller = Robolectric.buildActivity(JpWFPictureBackupActivity.class).setup();
        Activity old = controller.get();
        // After recreate, the old instance's actionReceiver must not be the same object as any
        // receiver still registered on the application.
        controller.recreate();
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(ReflectionHelpers.getField(old, "actionReceiver"), wrapper.getBroadcastReceiver());
        }
    }

    @Test
    public void showsTheEmptyViewWithoutPictures() throws Exception {
        // No pictures are written in this test, so the scan finds none.
        PictureBackupActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_layout).getVisibility());
    }
}
