/*
 * Checks the WebViewClient that MainView puts on its WebView by calling the client's callbacks
 * directly. Setup installs Play services, opens a ServiceStandIn, starts MainView and waits for
 * the welcome answer. The tests check which links stay in the WebView and which open a browser,
 * and which loading views a page load shows and hides, a failed load included.
 */
package com.galviNix.homeClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galviNix.CTArezzo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import servicestandin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class ViewBheaviourTest {

	private ServiceStandIn service;
	private MainView mainView;
	private WebView web;
	private WebViewClient browser;

	@Before
	public void startMainView() throws Exception {
		Device.installPlayServices();
		service = new ServiceStandIn();
		mainView = Robolectric.buildActivity(MainView.class).setup().get();
		web = Device.runUntilAnswered(mainView);
		// Calling the client directly lets each test set the order of start, error and finish
		// itself, apart from any real load.
		browser = shadowOf(web).getWebViewClient();
	}

	@After
	public void stopService() {
		service.close();
	}

	@Test
	public void linksOutsideTheWebSectionOpenTheBrowser() {
		// A link under WEB_SECTION is left to the WebView: false is returned and no activity
		// starts.
		assertFalse(browser.shouldOverrideUrlLoading(web, ServiceStandIn.WEB_SECTION + "news.php"));
		assertNull(shadowOf(mainView).getNextStartedActivity());

		// A link to any other host is taken over: true is returned and an ACTION_VIEW intent for
		// the link is started.
		assertTrue(browser.shouldOverrideUrlLoading(web, "http://elsewhere.example/page"));
		Intent browserIntent = shadowOf(mainView).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browserIntent.getAction());
		assertEquals(Uri.parse("http://elsewhere.example/page"), browserIntent.getData());
	}

	@Test
	public void loadingShowsWhileAPageLoads() {
		View loadingImg = mainView.findViewById(R.id.loadingImg);
		View progress = mainView.findViewById(R.id.progressBar);
		browser.onPageStarted(web, ServiceStandIn.WEB_SECTION + "news.php", null);
		assertEquals(View.VISIBLE, loadingImg.getVisibility());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(View.INVISIBLE, web.getVisibility());

		browser.onPageFinished(web, ServiceStandIn.WEB_SECTION + "news.php");
		assertEquals(View.INVISIBLE, loadingImg.getVisibility());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aFailedLoadShowsTheConnectionErrorAndABlankPage() {
		browser.onPageStarted(web, ServiceStandIn.WEB_SECTION + "news.php", null);
		// The error comes between start and finish, so onPageFinished must not reveal the page.
		// The test expects the connection_error toast, an empty HTML page loaded in the page's
		// place, and the WebView still hidden.
		browser.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", ServiceStandIn.WEB_SECTION + "news.php");
		browser.onPageFinished(web, ServiceStandIn.WEB_SECTION + "news.php");

		assertEquals(mainView.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		assertEquals("<html></html>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(View.INVISIBLE, web.getVisibility());
	}
}
