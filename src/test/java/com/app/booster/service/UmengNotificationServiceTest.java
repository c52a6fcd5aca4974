/*
 * Follows a push message through the app's notification path. UmengNotificationService receives
 * the message body and starts MyUMNotificationService. A click broadcast to
 * UMPushNotificationBroadcast opens JpWFMyPushWebActivity, whose WebView is checked for the URL it
 * loaded, the title shown, what happens on resume and the answer to a location request. The click
 * helper builds the click intent by hand, sends it, and sets up the web screen it started.
 */
package com.app.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFMyPushWebActivity;
import com.app.booster.receiver.UMPushNotificationBroadcast;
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

    /** The user taps the notification built for this message; the web screen that it opens. */
    private JpWFMyPushWebActivity click(JSONObject message) {
        // the click intent as MyUMNotificationService builds it
        Intent click = new Intent(app, UMPushNotificationBroadcast.class)
                .putExtra(UMPushNotificationBroadcast.EXTRA_MESSAGE, message.toString())
                .putExtra(UMPushNotificationBroadcast.EXTRA_TYPE, 10);
        // The message travels as its JSON text in the extra.
        app.sendBroadcast(click);
        // Idling lets the receiver handle the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JpWFMyPushWebActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(JpWFMyPushWebActivity.class, opened).setup().get();
    }

    private static String loadedUrl(JpWFMyPushWebActivity screen) {
        // The WebView is the first child of the frame layout and is reached by position, not by
        // id.
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.framelayout)).getChildAt(0);
        // Robolectric's shadow records the last URL passed to the WebView; null if nothing was
        // loaded.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void aPushReachesTheNotificationServiceWhichStopsAtTheHiddenServiceName() throws Exception {
        JSONObject message = new JSONObject().put("title", "Weekend offer").put("text", "Half price");
        Intent pushIntent = new Intent(app, UmengNotificationService.class)
                .putExtra(UmengMessageService.EXTRA_BODY, message.toString());
        // One start command carrying the message body makes the service start
        // MyUMNotificationService.
        Robolectric.buildService(UmengNotificationService.class, pushIntent).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyUMNotificationService.class.getName(), started.getComponent().getClassName());
        // the notification service is looked up under a hidden name: posting fails
        assertThrows(NullPointerException.class,
                () -> Robolectric.buildService(MyUMNotificationService.class, started).create().startCommand(0, 1));
    }

    @Test
    public void theNotificationsClickOpensTheMessagesPage() throws Exception {
        // A file URL in a temporary folder, so the page the screen loads exists locally.
        File page = folder.newFile("offer.html");
        Files.write(page.toPath(), "<h1>Half price</h1>".getBytes());
        String url = page.toURI().toString();
        JpWFMyPushWebActivity screen = click(new JSONObject().put("title", "Weekend offer").put("url", url));
        // The screen must load exactly the message's url and show its title.
        assertEquals(url, loadedUrl(screen));
        assertEquals("Weekend offer", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void comingBackToThePageKeepsTheLinkTheUserFollowed() throws Exception {
        JpWFMyPushWebActivity screen = click(new JSONObject().put("title", "Weekend offer").put("url", "https://example.com/offer"));
        ((WebView) ((FrameLayout) screen.findViewById(R.id.framelayout)).getChildAt(0)).loadUrl("https://example.com/offer/terms");
        // onResume must not load the message's own url over the link that was followed.
        screen.onResume();
        assertEquals("https://example.com/offer/terms", loadedUrl(screen));
    }

    @Test
    public void aMessageWithoutUrlOpensAnEmptyPage() throws Exception {
        // Without a url key, nothing is loaded at all.
        assertNull(loadedUrl(click(new JSONObject().put("title", "Hello").put("text", "No link here"))));
    }

    @Test
    public void thePageIsNotGivenTheLocationItAsksFor() throws Exception {
        JpWFMyPushWebActivity screen = click(new JSONObject().put("title", "Hello"));
        WebView web = (WebView) ((FrameLayout) screen.findViewById(R.id.framelayout)).getChildAt(0);
        boolean[] allowed = {true};
        // The callback records the allow flag it receives. Starting from true, a false afterwards
        // proves the prompt was answered with a refusal.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.com/",
                (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }
}
