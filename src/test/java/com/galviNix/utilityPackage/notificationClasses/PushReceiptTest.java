package com.galviNix.utilityPackage.notificationClasses;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.galviNix.CTArezzo.R;
import com.galviNix.homeClasses.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiptTest {

    @Test
    public void pushBroadcastShowsNotificationThatOpensMainView() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", "[[Road closed]]").putExtra("idContenuto", "42")
                .putExtra("badge", "3").putExtra("id", "7").putExtra("tipo", "news");
        app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();

        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, handedOn).handleIntent();

        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Road closed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainView.class.getName(), opens.getComponent().getClassName());
        assertEquals("42", opens.getStringExtra("idContents"));
        assertEquals("3", opens.getStringExtra("badge"));
        assertEquals("7", opens.getStringExtra("id"));
        assertEquals("news", opens.getStringExtra("type"));
    }
}
