/*
 * Starts MainView several times and reads the registration id and the app version stored in
 * default shared preferences under PushNotificationInitializer's keys. The tests check that
 * registration happens on the first start, happens again after the stored version is changed, does
 * not repeat while the version is unchanged, and does not happen at all when Play services is
 * missing.
 */
package com.galviNix.utilityPackage.notificationClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galviNix.homeClasses.Device;
import com.galviNix.homeClasses.MainView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import servicestandin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    private static final String REG_ID = PushNotificationInitializer.PROPERTY_REG_ID;
    private static final String APP_VERSION = PushNotificationInitializer.PROPERTY_APP_VERSION;
    private SharedPreferences memory;

    @Before
    public void readMemory() {
        memory = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the app and runs it until the welcome answer shows; registration comes before it. */
    private void start() throws Exception {
        Device.runUntilAnswered(Robolectric.buildActivity(MainView.class).setup().get());
    }

    @Test
    public void registersOncePerAppVersion() throws Exception {
        try (ServiceStandIn service = new ServiceStandIn()) {
            Device.installPlayServices();
            start();
            // The first start stores a non-empty id with version 1, and the welcome call, request
            // 0, carries that id as idRegistration.
            String registered = memory.getString(REG_ID, "");
            assertFalse(registered.isEmpty());
            assertEquals(1, memory.getInt(APP_VERSION, 0));
            assertTrue(service.requests.get(0).contains("&idRegistration=" + registered + "&"));

            // The GoogleCloudMessaging in stubs adds a random UUID to every id it makes, so an
            // unchanged id means that no new registration took place.
            start();
            assertEquals(registered, memory.getString(REG_ID, ""));

            // A stored version of 0 no longer matches the app's 1, so the next start registers
            // again and gets a different id.
            memory.edit().putInt(APP_VERSION, 0).commit();
            start();
            assertNotEquals(registered, memory.getString(REG_ID, ""));
            assertEquals(1, memory.getInt(APP_VERSION, 0));
        }
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndNothingRegisters() throws Exception {
        // No Play services package is installed, so the availability check reports
        // SERVICE_MISSING. That code counts as user-recoverable, which brings up the error dialog.
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(memory.contains(REG_ID));
    }
}
