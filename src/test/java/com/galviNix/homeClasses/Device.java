package com.galviNix.homeClasses;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.galviNix.CTArezzo.R;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The device under the tests and the start: Play services on it, and its main looper run. */
public class Device {

	public static void installPlayServices() {
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
	}

	/** Runs the main looper, as the device does, until shown answers true or five seconds pass. */
	public static void runUntil(BooleanSupplier shown) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !shown.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the service's answer shows: a page loaded or a toast. */
	public static WebView runUntilAnswered(MainView mainView) throws InterruptedException {
		WebView web = mainView.findViewById(R.id.mainWebView);
		runUntil(() -> shadowOf(web).getLastLoadedUrl() != null || ShadowToast.getLatestToast() != null);
		return web;
	}
}
