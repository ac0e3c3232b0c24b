package com.galviNix.utilityPackage.notificationClasses;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galviNix.CTArezzo.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

import java.io.IOException;

/**
 * An activity base that registers for GCM on every creation. A stored registration id is reused
 * unless the app's versionCode has changed.
 */
public abstract class PushNotificationInitializer extends ActivityBase {

    public static final String TAG = "GCMDemo";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    public final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Read from resources on each onCreate. Static, so RegisterBackground and every instance see
     * the same value.
     */
    private static String SENDER_ID;

    private static String regid;
    private static GoogleCloudMessaging gcm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come first. ActivityBase.onCreate initializes the preferences that
        // getRegistrationId reads.
        super.onCreate(savedInstanceState);
        initializePushNotification();
    }
    private void initializePushNotification() {
        SENDER_ID = getString(R.string.pushnotification_id);
        if (checkPlayServices()) 
        {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = getRegistrationId(getContext());
            
            // push id
            logVerbose("push id",regid);
            
            // Only an empty id starts the network registration. A valid stored id skips it.
            if (regid.length() <= 0) 
            {
                new RegisterBackground(this).execute();
            }
        } 

    }
    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable error shows the Play Services dialog with request code 9000. Any other
        // error finishes the activity. Both cases return false, so no registration is attempted.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
            	// push error
            	logVerbose("push error", "This device is not supported for push notification.");
                finish();
            }
            return false;
        }
        return true;
    }
    /**
     * Returns "" when no id is stored or when it was saved under a different versionCode. The
     * stale id is not removed, only ignored until a new one overwrites it.
     */
    private String getRegistrationId(Context context) {
        String registrationId =getSharedMemoryRead().getString(PROPERTY_REG_ID, "");
        if (registrationId.length() <= 0) {
        	//push regid error
        	logVerbose("push regid error", "notification registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = getSharedMemoryRead().getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion();
        if (registeredVersion != currentVersion) {
        	//push regid error
        	logVerbose("push regid error", "App version changed. (google play services)");
            return "";
        }
        return registrationId;
    }

    public String getSenderID(){
    	return SENDER_ID;
    }
    public String getRegid(){
    	return regid;
    }
    
    /**
     * Static accessor for the last id known in this process. It is null until some instance has
     * run initializePushNotification.
     */
    public static String getRegistrationId(){
    	return regid;
    }
    
    
    public GoogleCloudMessaging getGcm(){
    	return gcm;
    }
    public int getAppVersion() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
           
            // The app's own package is expected to exist, so this exception is rethrown unchecked.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    
    /**
     * Non-static inner class, so it keeps a reference to the outer activity. It writes the static
     * regid from a background thread.
     */
    class RegisterBackground extends AsyncTask<String, String, String> {
    	ActivityBase activity ;
    	
    	public RegisterBackground(ActivityBase activity) {
			this.activity=activity;
		
    	}
        @Override
        protected String doInBackground(String... params) {
            String msg = "";
            try 
            {
                if (gcm == null) 
                {
                    gcm = GoogleCloudMessaging.getInstance(activity.getContext());
                }
                // register() is a blocking network call, so it runs in doInBackground.
                regid = gcm.register(SENDER_ID);
                msg = "Dvice registered, registration ID=" + regid;

             
                // Normalized so that "" is stored and later length checks do not fail on null.
                if (regid == null ) {
					regid="";
				}

                // Persist the regID - no need to register again.
                storeRegistrationId(activity.getContext(), regid);
            } 
            catch (IOException ex) 
            {
                // Nothing is stored on failure, so the next onCreate finds an empty id and tries
                // again.
                msg = "Error :" + ex.getMessage();
            }
            return msg;
		}
		@Override
        protected void onPostExecute(String msg) {
          
        	logVerbose("push", msg);
        }

		/**
		 * Stores the registration ID and the app versionCode in the application's
		 * {@code SharedPreferences}.
		 *
		 * @param context application's context.
		 * @param regId registration ID
		 */
		private void storeRegistrationId(Context context, String regId) 
		{
		    // Saving the versionCode with the id makes any app update invalidate the id in
		    // getRegistrationId.
		    int appVersion = getAppVersion();
		    logVerbose("reg id","Saving regId on app version "+appVersion);
		    activity.getSharedMemoryEditor().putString(PROPERTY_REG_ID, regId);
		    activity.getSharedMemoryEditor().putInt(PROPERTY_APP_VERSION, appVersion);
		    // Writes both entries at once and swaps in a fresh editor.
		    activity.commitMemoryChange();
		}
	}
}
