package com.app.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFMyPushWebActivity;
import com.umeng.message.UmengMessageService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UmengNotificationServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A push with this message arrives; the notification that it posts. */
    private Notification push(JSONObject message) {
        Intent pushIntent = new Intent(app, UmengNotificationService.class)
                .putExtra(UmengMessageService.EXTRA_BODY, message.toString());
        Robolectric.buildService(UmengNotificationService.class, pushIntent).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyUMNotificationService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyUMNotificationService.class, started).create().startCommand(0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** The user taps the notification; the web screen that it opens. */
    private JpWFMyPushWebActivity click(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JpWFMyPushWebActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(JpWFMyPushWebActivity.class, opened).setup().get();
    }

    private static String loadedUrl(JpWFMyPushWebActivity screen) {
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.framelayout)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aPushIsShownWithItsTitleAndTextAndItsClickOpensItsPage() throws Exception {
        File page = folder.newFile("offer.html");
        Files.write(page.toPath(), "<h1>Half price</h1>".getBytes());
        String url = page.toURI().toString();
        Notification notification = push(new JSONObject()
                .put("title", "Weekend offer").put("text", "Half price on everything").put("url", url));
        assertEquals("Weekend offer", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price on everything", notification.extras.getString(Notification.EXTRA_TEXT));

        JpWFMyPushWebActivity screen = click(notification);
        assertEquals(url, loadedUrl(screen));
        assertEquals("Weekend offer", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aMessageWithoutUrlIsStillShownAndItsClickOpensAnEmptyPage() throws Exception {
        Notification notification = push(new JSONObject().put("title", "Hello").put("text", "No link here"));
        assertEquals("No link here", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNull(loadedUrl(click(notification)));
    }
}
