package com.app.booster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Not a test: the start command of the README. Robolectric hosts the program: it creates the
 * application from the manifest on a fresh device (Android 13 and later: notifications not allowed
 * yet), launches the launcher activity, starts each activity that the program starts, runs the main
 * looper until the main screen shows (or 30 s of program time pass) and prints the activity that
 * shows and the texts of its views. A first start waits for the user at the privacy dialog: the
 * launcher prints it and agrees, as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = open(app, launcher);
        for (int i = 0; i < 300 && !current.getClass().getSimpleName().contains("Main"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("Dialog over " + current.getClass().getName() + ":");
                print(dialog.getWindow().getDecorView(), "  ");
                System.out.println("The user agrees.");
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = open(app, next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Showing: " + current.getClass().getName());
        print(current.getWindow().getDecorView(), "  ");
    }

    private static Activity open(Application app, Intent intent) throws Exception {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
