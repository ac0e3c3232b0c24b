/*
 * Hosts the home WebView and decides, each time the activity is created, whether to call the
 * WELCOME web service or load a page for a push notification. The WebView, the progress bar and
 * the notification extras are static, so other classes can reach loadUrl, hideLoading and the
 * getters without an instance. openPush clears callWelcomeService, and the next onCreate or
 * onResume then loads from the push instead; each push load sets it back to true. getPushData
 * stores the four notification extras, issues the NOTIFY call and clears the intent's extras.
 * onNewIntent sets notifyServerCalled so that the onResume that follows skips reading and loading
 * the push a second time.
 */
package com.galviNix.homeClasses;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galviNix.CTArezzo.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.baseApplication.StaticBaseActivityMapping;
import com.galviNix.utilityPackage.notificationClasses.PushNotificationInitializer;
import com.galviNix.utilityPackage.webApplication.StaticBaseWebMapping;
import com.galviNix.utilityPackage.webApplication.WebServiceBase;

public class MainView extends PushNotificationInitializer{
	

	/**
	 * Set only in onCreate, so loadUrl, loadFromPush and onBackPressed need onCreate to have run
	 * first.
	 */
	private static WebView web;
	/**
	 * True means onCreate calls the welcome service; false means a push is pending and onCreate,
	 * onNewIntent and onResume load from the push instead.
	 */
	private static Boolean callWelcomeService = true;
	/**
	 * These four are filled by getPushData from the notification extras and read through the
	 * static getters below; they stay "" until a complete push arrives.
	 */
	public static String idContentsFromNotify = "";
	public static String badgeFromNotify = "";
	public static String newsIdFromNotify = "";
	public static String newsTypeFromNotify = "";
	static ProgressBar loadingProgress;
	/**
	 * Set by onNewIntent when it has already handled the push, read and reset by the onResume that
	 * follows.
	 */
	private boolean notifyServerCalled = false;
	
	@Override 
	protected StaticBaseActivityMapping.ActivityTagEnum getActivityTag(){
		return StaticBaseActivityMapping.ActivityTagEnum.HOME;
	}

	public static void openPush(){
		callWelcomeService = false;
	}

	public static void loadUrl(String url){
		if(url!=null)
			web.loadUrl(url);
	}

	/**
	 * Loads pushurl, which getPushData resets to null on each call; loadUrl ignores a null URL.
	 * Setting the flag back to true makes the next creation call the welcome service again.
	 */
	private static void loadFromPush(){
		loadUrl(pushurl);
		callWelcomeService = true;
	}

	public static void loadFromPush(String url){
		loadUrl(url);
		callWelcomeService = true;
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) { 

		super.onCreate(savedInstanceState); 

		web = (WebView) findViewById(R.id.mainWebView);
		web.getSettings().setJavaScriptEnabled(true);
		ImageView loadingImg = (ImageView) findViewById(R.id.loadingImg);
		loadingProgress = (ProgressBar) findViewById(R.id.progressBar);

		// The client gets the loading image and progress bar so it can swap them with the WebView
		// as pages start and finish.
		web.setWebViewClient(new ViewBheaviour(this,loadingImg,loadingProgress));
		
		if(callWelcomeService){
			new WebServiceBase().callJSONService(null ,this, StaticBaseWebMapping.WebServigeTagEnum.WELCOME);	//call welcome service
		} else {	//loading from push, welcome service already performed
			loadFromPush();
		}

	} 

	public static void hideLoading(){
		loadingProgress.setVisibility(ProgressBar.INVISIBLE);
	}

	/**
	 * Time of the last back press made when the WebView had no history; it starts at zero, so the
	 * first such press only shows the toast.
	 */
	private static long back_pressed;
	@Override
	public void onBackPressed()
	{
		if (web.canGoBack()){
			web.goBack();
		} else {
			// Exits only when the previous press falls within the window: if
			// BACK_CLICK_ON_EXIT_TIME were 2000 and the last press was at 10000, a press at 11500
			// goes home and one at 12500 only shows the toast.
			if (back_pressed + ActivityBase.BACK_CLICK_ON_EXIT_TIME > System.currentTimeMillis()){
				// Brings up the home screen instead of finishing the activity, so the task stays
				// in the background.
				Intent startHome = new Intent(Intent.ACTION_MAIN);
				startHome.addCategory(Intent.CATEGORY_HOME);
				startHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startHome);
			} else {
				Toast.makeText(getBaseContext(), getString(R.string.press_exit_label), Toast.LENGTH_SHORT)
				.show();
			}
			// Updated on both branches, so each press starts a new window.
			back_pressed = System.currentTimeMillis();
		}
	}

	private static String pushurl;
	public void getPushData(Intent intent){

		pushurl = null;
		Bundle extras = intent.getExtras();
		if(extras!=null){
			// All four keys must be present; otherwise the stored values stay as they were and no
			// NOTIFY call is made.
			if(extras.containsKey("idContents") && extras.containsKey("badge") && extras.containsKey("id") && extras.containsKey("type")){

				idContentsFromNotify = extras.getString("idContents");
				badgeFromNotify = extras.getString("badge"); 
				newsIdFromNotify = extras.getString("id"); 
				newsTypeFromNotify = extras.getString("type"); 

				new WebServiceBase().callJSONService(null, this, StaticBaseWebMapping.WebServigeTagEnum.NOTIFY);
				// Clears the extras so that the onResume that follows the same intent finds
				// nothing and does not repeat the NOTIFY call.
				intent.replaceExtras((Bundle) null);	// opened once, not again on each resume

			}
		}
	}
	
	public static String getContentsIdFromNotify(){
		return idContentsFromNotify;
	}
	
	public static String getBadgeIdFromNotify(){
		return badgeFromNotify;
	}
	
	public static String getNotifIdFromNotify(){
		return newsIdFromNotify;
	}
	
	public static String getNewsTypeFromNotify(){
		return newsTypeFromNotify;
	}
	

	@Override 
	protected void onNewIntent(Intent intent){
		getPushData(intent);
		// The page is loaded here only when openPush has marked a push as pending; the flag then
		// tells onResume that the push is already handled.
		if(!callWelcomeService){
			notifyServerCalled = true;
			loadFromPush();
		} 
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		if(!notifyServerCalled)
			getPushData(getIntent());
		// When onNewIntent already handled the push, both steps are skipped; the flag is then
		// cleared so later resumes check the intent again.
		if(!callWelcomeService && !notifyServerCalled)	//loading from push, welcome service already performed
			loadFromPush();
		notifyServerCalled = false;
		super.onResume();
	}
	
}
