/*
 * Abstract base activity: on creation it resolves its layout and title from
 * StaticBaseActivityMapping using the tag each subclass returns from getActivityTag. It then
 * styles the action bar, opens the default shared preferences and derives the login flag from the
 * stored "submitted" value. Menu creation, menu preparation and item clicks are all handed to the
 * same mapping with that tag. The preferences object and the title are static, so they hold the
 * values set by the most recently created activity, while the editor belongs to each instance and
 * is renewed after each commit.
 */
package com.galviNix.utilityPackage.baseApplication;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public abstract class ActivityBase extends Activity {
	
	
	// UI SETTINGS //
	private static String title;
	/**
	 * Passed to Color.parseColor for the action bar background, so it must stay a valid #RRGGBB
	 * string.
	 */
	public static final String ACTIVITY_BAR_COLOR = "#FFFFFF";
	
	// UTILS //
	public static final Boolean DEBUG = true;
	public static final String LOG_TAG = "CTArezzo ";
	public static final Integer TOAST_MESSAGE_DURATION = Toast.LENGTH_LONG;
	public static final Long BACK_CLICK_ON_EXIT_TIME = 2000L;
	public static final long SPLASH_SCREEN_TIMEOUT = 2000;
	
	// LOGIN COUNT LIMIT //
	public static final int ASK_FOR_LOGIN_COUNT_MAX = 5;
	
	// USER MEMORY SETTINGS //
	public static final String MEMORtag_SUBMITTED = "submitted";
	public static final String MEMORtag_ASK_FOR_LOGIN_COUNT = "loginCount";
	public static final String MEMORtag_DEVICE_ID = "deviceId";
	public static final String MEMORtag_COMING_FROM_NOTIFICATION = "pushnotification";
	public static final String MEMORtag_NOTIFICATION_TYPE = "pushType";
	public static final String MEMORtag_PUSH_BADGE_APPUNTAMENTI = "pushBadgeAppuntameto";
	public static final String MEMORtag_PUSH_BADGE_NEWS = "pushBadgeNews";
	/* user details */
	public static final String MEMORtag_USER_NAME = "userName";
	public static final String MEMORtag_USER_SURNAME = "userSurname";
	public static final String MEMORtag_USER_BIRTHDAY = "userBorn";
	public static final String MEMORtag_USER_TOWN = "userTown";
	public static final String MEMORtag_USER_GENDRE = "userGendre";
	public static final String MEMORtag_USER_NAME_TEX = "userNameText";
	public static final String MEMORtag_USER_EMAIL = "userEmail";
	public static final String MEMORtag_USER_PSW = "userPsw";
	public static final String MEMORtag_USER_HASH= "userHash";
	
	
	
// COMPOSE /UPDATE USER DETAILS
	public static final Boolean NAME_IS_COMPULSARY =true;
	public static final Boolean SURNAME_IS_COMPULSARY =true;
	public static final Boolean BORN_IS_COMPULSARY =true;
	public static final Boolean GENDRE_IS_COMPULSARY =true;
	public static final Boolean TOWN_IS_COMPULSARY =false;
	
	public static final Boolean ASK_FOR_COMPILE_FIELD =false;
// LIST SETTINGS
	public static final Integer INITIAL_NUMBER_OF_NEWS_TO_DIPLAY=5;
	public static final Integer MORE_NEWS_NUMBER=3;	
	


	private String loggedMenuStr;

	private Boolean logged;

	/**
	 * Static, so every instance reads the object assigned by the latest onCreate;
	 * initializeSharedMemory must run before any read of it.
	 */
	private static SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	private Context context;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout is inflated with it.
		setTheme(android.R.style.Theme_Black_NoTitleBar);
		context = getApplicationContext();
		// The hook runs before the layout is set, so subclass work that must precede inflation
		// belongs there.
		onCreateBeforeSetContentView();
		setContentView(StaticBaseActivityMapping.getActivityLayout(getActivityTag()));
		// A leading tab indents the title; with the current mapping getTitle returns an empty
		// string, so the stored title is just the tab.
		title = "\t" + getActivityTitle();
		// Themes without an action bar, such as the NoTitleBar theme set above, make getActionBar
		// return null, and the styling is then skipped.
		if (getActionBar() != null)
			setCustomActionBar(getActionBar());
		// Must come before checkLoginStatus, which reads the preferences set here.
		initializeSharedMemory();
		checkLoginStatus();
	}

	protected void onCreateBeforeSetContentView() {
		// override to run something before the layout is set
		
	}

	/**
	 * Static and reads the static title, so it shows whatever title the last onCreate stored.
	 */
	public static void setCustomActionBar(ActionBar actionBar) {

		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ACTIVITY_BAR_COLOR)));
		actionBar.setTitle(title);
	}

	 protected String getActivityTitle(){
		return StaticBaseActivityMapping.getTitle(getActivityTag(), this);
	 }

	public void changeActivity(Class<?> activityToShow) {
		Intent intent = new Intent(getApplicationContext(),
				activityToShow);
		startActivity(intent);
	}
	
	public Boolean isLogged() {
		return logged;
	}
	public String getMenuLoginButtonLabel() {
		return loggedMenuStr;
	}
	public SharedPreferences getSharedMemoryRead() {
		return  preferences;
	}
	
	/**
	 * Also replaces this instance's editor with a fresh one from the new preferences.
	 */
	private SharedPreferences initializeSharedMemory() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		return preferences;
	}
	public SharedPreferences.Editor getSharedMemoryEditor() {
		return this.editor;
	}
	
	/**
	 * After commit writes the pending changes, a new editor is taken, so later puts through
	 * getSharedMemoryEditor start a new batch.
	 */
	public void commitMemoryChange(){
		editor.commit();
		this.editor = preferences.edit();
	}

	protected  abstract StaticBaseActivityMapping.ActivityTagEnum getActivityTag();

	public Context getContext() {
		return context;
	}
	
	private void checkLoginStatus() {
		// A missing key defaults to false and counts as not logged in.
		Boolean submitted = preferences.getBoolean(MEMORtag_SUBMITTED, false);
		if (submitted) { //user is logged
			logged = true;
		} else {
			logged = false;
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		StaticBaseActivityMapping.setMenuItemTitle(getActivityTag(),menu, this);
		return super.onCreateOptionsMenu(menu);
		 
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		StaticBaseActivityMapping.setMenuItemBheavior(getActivityTag(),menu, this);
		return super.onPrepareOptionsMenu(menu);
	}

	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		// With the current mapping every tag reaches the default case and returns false, so the
		// item is reported as not handled here.
		return  StaticBaseActivityMapping.setMenuButtonListener(item,getActivityTag(), this);
		
	 }

	 
	/**
	 * Passes force as true, the opposite of log.
	 */
	public static void logVerbose(String message, String infoToDebug) {
		logVerboseOrNot(message, infoToDebug, true); // verbose
	}

	public static void log(String message, String infoToDebug) {
		logVerboseOrNot(message, infoToDebug, false); // not verbose
	}

	/**
	 * DEBUG is true, so both helpers always write; if it were false, only calls with force false,
	 * that is calls through log, would write.
	 */
	private static void logVerboseOrNot(String message, String infoToDebug, Boolean force) {
		if (DEBUG != null) {
			String logTag = LOG_TAG + "[[ " + message + " ]]";
			if (DEBUG) {
				Log.d(logTag, infoToDebug);
			} else {
				if (!force)
					Log.d(logTag, infoToDebug);
			}
		}
	}

}
