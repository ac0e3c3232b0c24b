/*
 * Feeds GCM broadcasts through GcmBroadcastReceiver and GcmIntentService, then checks the
 * notification shown, its text and the MainView intent it opens. receive sends the broadcast and
 * runs the looper so that the receiver starts the service; it then runs that service by hand,
 * because Robolectric only records a started service. The last test opens the notification's
 * intent both in a running MainView and in a new one, against a ServiceStandIn server.
 * forgetShownPush clears the static push state that a shown notification leaves on MainView, so
 * that no test passes it on to the next.
 */
package com.galviNix.utilityPackage.notificationClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.galviNix.CTArezzo.R;
import com.galviNix.homeClasses.Device;
import com.galviNix.homeClasses.MainView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import servicestandin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetShownPush() {
        // A notification shown leaves MainView set to load from it at its next start.
        MainView.loadFromPush((String) null);
    }

    private Intent push(String message) {
        // Uses the GCM receive action with the app's package as category. The extras carry the
        // push's own names, which the notification's intent renames to idContents and type, as
        // pushBroadcastShowsNotificationThatOpensMainView checks.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", message).putExtra("idContenuto", "42")
                .putExtra("badge", "3").putExtra("id", "7").putExtra("tipo", "news");
    }

    /** Sends the push as GCM does, runs the service that the receiver starts, and gives the notification shown. */
    private Notification receive(Intent push) {
        app.sendOrderedBroadcast(push, null);
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // started service can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, handedOn).handleIntent();
        // The notification is read back under GcmIntentService.NOTIFICATION_ID.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(GcmIntentService.NOTIFICATION_ID);
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void pushBroadcastShowsNotificationThatOpensMainView() {
        // The message arrives as [[Road closed]] and must show without its double brackets.
        Notification shown = receive(push("[[Road closed]]"));

        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Road closed", text(shown));
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("idContents"));
        assertEquals("3", opens.getStringExtra("badge"));
        assertEquals("7", opens.getStringExtra("id"));
        assertEquals("news", opens.getStringExtra("type"));
    }

    @Test
    public void deletedMessagesAndSendErrorsShowTheirErrors() {
        // With message_type set, the GoogleCloudMessaging in stubs reports that type, and the text
        // must start with the matching error string. No message extra is needed.
        assertTrue(text(receive(push(null).putExtra("message_type", "deleted_messages")))
                .startsWith(app.getString(R.string.push_delate_error)));
        assertTrue(text(receive(push(null).putExtra("message_type", "send_error")))
                .startsWith(app.getString(R.string.push_send_error)));
    }

    @Test
    public void openedNotificationLoadsThePageItNames() throws Exception {
        String page = ServiceStandIn.WEB_SECTION + "content.php?type=news&id=42&lang=en";
        try (ServiceStandIn service = new ServiceStandIn()) {
            Device.installPlayServices();
            // The MainView that is already running has made its welcome call, request 0.
            ActivityController<MainView> running = Robolectric.buildActivity(MainView.class).setup();
            WebView runningWeb = Device.runUntilAnswered(running.get());

            // Delivering the notification's intent through newIntent must make the running
            // MainView call openNotifica, as request 1, and load the content page.
            running.newIntent(shadowOf(receive(push("[[Road closed]]")).contentIntent).getSavedIntent());
            Device.runUntil(() -> page.equals(shadowOf(runningWeb).getLastLoadedUrl()));
            assertEquals(page, shadowOf(runningWeb).getLastLoadedUrl());
            assertTrue(service.requests.get(1).endsWith("&BADGE=3&ID_NOTIFICA=7&TIPOLOGIA_AVVISO=news&ID_CONTENUTO=42&LANG=en"));

            // After the first activity is destroyed, a new MainView started from a second
            // notification must reach the same page, content 42 of type news, while adding only
            // one request to the two made before.
            running.destroy();
            MainView opened = Robolectric.buildActivity(MainView.class,
                    shadowOf(receive(push("[[Road open]]")).contentIntent).getSavedIntent()).setup().get();
            WebView openedWeb = opened.findViewById(R.id.mainWebView);
            Device.runUntil(() -> page.equals(shadowOf(openedWeb).getLastLoadedUrl()));
            assertEquals(page, shadowOf(openedWeb).getLastLoadedUrl());
            assertEquals(3, service.requests.size());
        }
    }
}
