/*
 * Opens a ServiceStandIn server, installs the Play services package, launches MainView from the
 * app's launcher intent under Robolectric and runs the main looper through Device until a page
 * loads, a toast shows or five seconds pass. It then prints the server's request log, the
 * WebView's last URL, the latest toast and the two ids kept in default shared preferences;
 * try-with-resources closes the server on any exit, freeing its port for the next run.
 */
package com.galviNix.homeClasses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.galviNix.utilityPackage.notificationClasses.PushNotificationInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import servicestandin.ServiceStandIn;

/**
 * Starts the app on a device with Play services, against the service stand-in, and prints what a
 * user would see. Not a test: run it by name (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		try (ServiceStandIn service = new ServiceStandIn()) {
			Device.installPlayServices();
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			// setup() takes the activity through create, start and resume, so the looper run that
			// follows carries out the work MainView posted while starting.
			MainView mainView = Robolectric.buildActivity(MainView.class, launch).setup().get();
			WebView web = Device.runUntilAnswered(mainView);

			SharedPreferences memory = PreferenceManager.getDefaultSharedPreferences(app);
			System.out.println("Started " + launch.getComponent().getClassName());
			System.out.println("Service called: " + service.requests);
			// Prints null when the wait ended on a toast or on the five-second limit rather than
			// on a load.
			System.out.println("Page loaded:    " + shadowOf(web).getLastLoadedUrl());
			System.out.println("Toast:          " + ShadowToast.getTextOfLatestToast());
			// Both ids print blank when their key was never written, since the empty string is the
			// default.
			System.out.println("Device id:      " + memory.getString(UserProfileData.DEVICE_ID_SERVER_GENERATED_MEMORYTAG, ""));
			System.out.println("Push id:        " + memory.getString(PushNotificationInitializer.PROPERTY_REG_ID, ""));
		}
	}
}
