package com.galviNix.utilityPackage.baseApplication;

import android.view.Menu;
import android.view.MenuItem;

import com.galviNix.CTArezzo.R;

/**
 * Mapping factory for the activities
 */
public class StaticBaseActivityMapping {
	/**
	 * Extra key under which a tag can travel in an Intent.
	 */
	public static final String ACTIVITY_TAG_EXTRA_BOUDLE_NAME = "activityTagExtra";

	// ************* UPDATE HERE IF NEW ACTIVITY IS CREATED *****************
	public enum ActivityTagEnum {
		ERROR, HOME;
		
	}

	private StaticBaseActivityMapping() {
		// Blocks instantiation, including through reflection. The class is only a holder of static
		// lookups.
		throw new AssertionError();
	}

	public static int getActivityLayout(ActivityTagEnum value) {
		int result;
		switch (value) {
		case HOME:
			result = R.layout.activity_login_view;
			break;
		

		default:
			// Tags without a case, ERROR included, get ERROR.ordinal(), which is 0, rather than an
			// R.layout id.
			result = ActivityTagEnum.ERROR.ordinal();
			break;
		}
		return result;
	}
	
public static String getTitle(ActivityTagEnum activityTag, ActivityBase activityCaller) {
		switch (activityTag) {

		default:
			// Every tag gets an empty title. ActivityBase still prefixes it with a tab.
			return "";
		}
	}
	
	/**
	 * add menu items tag according to the activity calling novigation
	 * @param menu
	 */
	public static void setMenuItemTitle(ActivityTagEnum activityTag, Menu menu, ActivityBase activityCaller) {
		switch (activityTag) {
		
		default:
			
			break;
		}
	}

	/**
	 * add ciustom behaviours to menu items according to the activity calling navigation
	 * @param menu
	 */
	public static void setMenuItemBheavior(ActivityTagEnum activityTag, Menu menu, ActivityBase activityCaller) {
		switch (activityTag) {

		default:
			
			break;
		}

	}
	

	/**
	 * add ciustom behaviours to menu items according to the activity calling navigation
	 * @param menu
	 */
	public static boolean setMenuButtonListener(MenuItem item, ActivityTagEnum activityTag, ActivityBase activityCaller) {
		// Handle item selection
				switch (activityTag) {
						
				default:
					return false;
				}
	}
}
