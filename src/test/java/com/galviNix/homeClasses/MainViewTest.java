/*
 * Drives MainView under Robolectric against a new ServiceStandIn for each test. It checks the
 * welcome call that issues a device id and then reuses it, the toasts for a refused and an
 * unreachable service, the openNotifica call made when MainView starts from a push intent, and the
 * back key. Each test starts activities with setup(), runs the main looper through Device until an
 * answer shows, and then reads the server's requests, the WebView's last load and the toasts.
 * startService opens the server before every test and stopService closes it after.
 */
package com.galviNix.homeClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.galviNix.CTArezzo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import servicestandin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainViewTest {

	private ServiceStandIn service;
	private SharedPreferences memory;

	@Before
	public void startService() throws Exception {
		Device.installPlayServices();
		memory = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The server binds to the port in the http.proxyPort property, so each one must be closed
		// in stopService before the next test can bind that port again.
		service = new ServiceStandIn();
	}

	@After
	public void stopService() {
		service.close();
	}

	private MainView start(Intent intent) {
		return Robolectric.buildActivity(MainView.class, intent).setup().get();
	}

	/**
	 * The empty default means that no id is stored yet.
	 */
	private String storedDeviceId() {
		return memory.getString(UserProfileData.DEVICE_ID_SERVER_GENERATED_MEMORYTAG, "");
	}

	@Test
	public void welcomeLoadsTheAnsweredPageAndKeepsTheIssuedId() throws Exception {
		// No id is stored, so the welcome call carries no idDevice1 value. The server issues the
		// next number after 1000, D1001, and MainView is expected to store it and put it in the
		// home page URL.
		WebView web = Device.runUntilAnswered(start(null));
		String deviceId = storedDeviceId();
		assertFalse(deviceId.isEmpty());
		assertEquals(ServiceStandIn.WEB_SECTION + "home.php?idDevice=" + deviceId + "&lang=en", shadowOf(web).getLastLoadedUrl());

		// The second start must send the stored id back as idDevice1, and requests.get(1) is that
		// second welcome call. The server knows the id as one it issued, so it answers with the
		// same home page and the stored id stays unchanged.
		web = Device.runUntilAnswered(start(null));
		assertTrue(service.requests.get(1).contains("?idDevice1=" + deviceId + "&"));
		assertEquals(deviceId, storedDeviceId());
		assertEquals(ServiceStandIn.WEB_SECTION + "home.php?idDevice=" + deviceId + "&lang=en", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void welcomeRefusedOrUnansweredShowsItsError() throws Exception {
		// The server never issues D1, since its ids start at D1001, so welcome answers status 404
		// with its message. MainView must show that message after the service_error text, load no
		// page and hide the progress bar.
		memory.edit().putString(UserProfileData.DEVICE_ID_SERVER_GENERATED_MEMORYTAG, "D1").commit();
		MainView mainView = start(null);
		WebView web = Device.runUntilAnswered(mainView);

		assertNull(shadowOf(web).getLastLoadedUrl());
		assertEquals(mainView.getString(R.string.service_error) + ":\nUnknown device D1: this server never issued that id",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, mainView.findViewById(R.id.progressBar).getVisibility());

		// Closing the server makes the next call fail to connect. The toast reset is needed
		// because runUntilAnswered would otherwise return at once on the earlier toast.
		service.close();
		ShadowToast.reset();
		Device.runUntilAnswered(start(null));
		assertEquals(mainView.getString(R.string.service_error) + ":\n" + mainView.getString(R.string.connection_error),
				ShadowToast.getTextOfLatestToast());
	}

	private Intent push(String idContents) {
		// Builds the intent with its extras under the names that the shown notification puts on
		// it, as PushReceiptTest checks.
		return new Intent(RuntimeEnvironment.getApplication(), MainView.class)
				.putExtra("idContents", idContents).putExtra("badge", "3").putExtra("id", "7").putExtra("type", "news");
	}

	@Test
	public void openingFromAPushLoadsThePageOfItsContentOnce() throws Exception {
		ActivityController<MainView> controller = Robolectric.buildActivity(MainView.class, push("42")).setup();
		WebView web = controller.get().findViewById(R.id.mainWebView);
		// String.valueOf turns a null last URL into the text null, so the wait ends only on the
		// content page or on the time limit.
		Device.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("content.php"));

		// Request 0 is the welcome call and request 1 is openNotifica, which carries badge, id,
		// type and idContents as BADGE, ID_NOTIFICA, TIPOLOGIA_AVVISO and ID_CONTENUTO.
		String call = service.requests.get(1);
		assertTrue(call, call.startsWith("/webservices_app/openNotifica.php?idDevice1="));
		assertTrue(call, call.endsWith("&BADGE=3&ID_NOTIFICA=7&TIPOLOGIA_AVVISO=news&ID_CONTENUTO=42&LANG=en"));
		assertEquals(ServiceStandIn.WEB_SECTION + "content.php?type=news&id=42&lang=en", shadowOf(web).getLastLoadedUrl());

		// A pause and resume must not repeat the call: the wait runs up to five seconds for a
		// third request, which must never come.
		controller.pause().resume();
		Device.runUntil(() -> service.requests.size() > 2);
		assertEquals(2, service.requests.size());
	}

	@Test
	public void openingFromAPushWithoutAllItsDataCallsNothingOrShowsTheServiceError() throws Exception {
		// Without type the push is not opened, so the welcome call is the only request.
		Intent partOfPush = push("42");
		partOfPush.removeExtra("type");
		start(partOfPush);
		Device.runUntil(() -> service.requests.size() > 1);
		assertEquals(1, service.requests.size());
		assertTrue(service.requests.get(0).startsWith("/webservices_app/welcome.php"));

		// With an empty content id, openNotifica is still called, as the third request after two
		// welcome calls, and the server's 400 answer shows as a toast.
		MainView mainView = start(push(""));
		Device.runUntil(() -> service.requests.size() == 3 && ShadowToast.getLatestToast() != null);
		assertEquals(mainView.getString(R.string.service_error) + ":\nThe notification names no content",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backKeyGoesBackThenAsksBeforeLeaving() throws Exception {
		MainView mainView = start(null);
		WebView web = Device.runUntilAnswered(mainView);
		// Two history entries let the WebView go back once.
		shadowOf(web).pushEntryToHistory("http://www.app.example/webiOS/a.php");
		shadowOf(web).pushEntryToHistory("http://www.app.example/webiOS/b.php");

		// The first press steps back in the WebView and shows no toast. With nothing left behind,
		// the second press asks with press_exit_label and starts nothing, and the third starts the
		// home screen.
		mainView.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertNull(ShadowToast.getLatestToast());

		mainView.onBackPressed();
		assertEquals(mainView.getString(R.string.press_exit_label), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mainView).getNextStartedActivity());

		mainView.onBackPressed();
		Intent home = shadowOf(mainView).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
