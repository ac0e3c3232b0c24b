package com.galviNix.utilityPackage.webApplication;

import android.widget.Toast;

import com.galviNix.CTArezzo.R;
import com.galviNix.homeClasses.MainView;
import com.galviNix.homeClasses.UserProfileData;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.notificationClasses.PushNotificationInitializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class StaticBaseWebMapping {
	// Base path for JSON and SOAP Requests
	public static final String SERVICE_BASDE_PATH = "http://www.service-host.example/";

	// Max wait time for the web service loading display in msec.
	public static final Long MAX_LOADING_DELAY = 1000l;

	// -------------- DO NOT MODIFY BELOW THIS LINE -----------------
	// Timeout for SOAP calls in msec.
	public static final int SERVICES_TIME_OUT = 60000; // 60 sec
	public static final String LOGIN_SOAP_URN = "urn://www.service-host.example/res";

	// Service enum and tags for all avaliable service to be comunicated
	public static enum WebServigeTagEnum {
		 WELCOME ,NOTIFY
	}
	
	public static final String ERROR_SERVER_PREFIX = "! ";

	public static final String DEVICE_OS_NAME = "android";
	
	// ----------------------BEGIN Method to manage web service connection ----------------------//

	/*
	 * ############################# BEGIN SOAP METHOD
	 * ##############################
	 */

	/**
	 * Method called whe will obtain the right SOAP function name to be called.
	 * Implement this method if you want to perform a SOAP call
	 * 
	 * @param serviceTag
	 *            - Tag of you service enumarted in WebService Tag
	 * @return Name of the SOAP funcion to be called
	 */
	public static String getSOAPServiceFuntionName(WebServigeTagEnum serviceTag) {
		return null;
	}

	/**
	 * Method you can use to modify a SoapObject Request. You can create a new
	 * SoapObject with you parameters to be processed. This method is ignored
	 * from JSON request
	 * 
	 * @param serviceTag
	 *            - Tag of you service enumarted in WebService Tag
	 * @param activity
	 *            - Activaty to retrieve parameters.
	 * @return SoapObject to be loaded if you service is a SOAP one.
	 */
	public static SoapObject addSOAPReuquestParameters(
			WebServigeTagEnum serviceTag, ActivityBase activity) {
		return null;
	}

	/**
	 * Method you can use to a process SOAP response. This method is ignored
	 * from JSON request
	 * 
	 * @param status
	 *            - true if the response is not an error
	 * @param result
	 *            - Response text or error message
	 * @param serviceTag
	 *            - Tag of you service enumarted in WebService Tag
	 * @param activity
	 *            - Activaty to retrieve parameters.
	 */
	public static void doSomethingWithSOAPResponse(Boolean status,
			String result, WebServigeTagEnum serviceTag, ActivityBase activity) {

	}
	
	/*
	 * ############################# END SOAP METHOD
	 * ##############################
	 */

	/*
	 * ############################# BEGIN JSON METHOD
	 * ##############################
	 */

	private static String welcomeResposeStatus = null;
	private static String welcomeResposeMessage = null;
	private static String welcomeResposeUrl = null;
	private static String welcomeResposeId = null;
	/*
	 * 			YOU CAN ADD TO MORE FOR EVERY SERVICE THAT YOU ADD! 
	 */

	/**
	 * Method used to retrive a service URL by a given Enum Service Tag
	 * implement this method if you want to perform a JSON call
	 * 
	 * @param serviceTag
	 *            is an enumerate element of class Webservice, so you can add
	 *            your services there, then you should not have to modify this
	 *            method
	 * @return service url
	 */
	public static String getServiceUrl(WebServigeTagEnum serviceTag) {
		String urlService = SERVICE_BASDE_PATH + "webservices_app/";

		switch (serviceTag) {
		case WELCOME: {
			urlService += "welcome.php";
			break;
		}
		case NOTIFY: {
			urlService += "openNotifica.php"; 
			break;
		}
		default:
			urlService = null;
		}
		return urlService;
	}

	/**
	 * Text to show in the progres display (if used) This method is hide from
	 * SOAP request, be aware that used the MAX_LOADING_DELAY, the program must at
	 * least wait untill will dismiss the display!
	 * 
	 * @param webServigeTagEnum
	 *            - Tag of you service enumarted in WebService Tag
	 * @param activity
	 *            - Activaty to retrieve parameters.
	 * @return Message to show in the progress bar
	 */
	public static String getProgressDialogText(
			WebServigeTagEnum webServigeTagEnum, ActivityBase activity) {
		String message = "";
		switch (webServigeTagEnum) {
		case WELCOME:
			message="Loading...";
			break;
		}
		return message;
	}
	
	/*
	 * DO NOT MODIFY THIS METHOD! Add Your Service PARAMETERS!
	 */
	/**
	 * @param serviceTag
	 * @param activity
	 * @return The URI used for the call
	 */
	public static String addJSONReuquestParameters(WebServigeTagEnum serviceTag, ActivityBase activity) {
		switch (serviceTag) {
		case WELCOME: {
			String deviceID = UserProfileData.getDeviceIdServerGenerated(activity);
			return getServiceUrl(serviceTag) // Loading base service path
			+ formatUrlVariable("idDevice1", deviceID, true) // Adding device ID first
			+ formatUrlVariable("idDevice2", UserProfileData.getMacAddress(activity)) // Adding MAc address 
			+ formatUrlVariable("tipoOS", DEVICE_OS_NAME) // Adding device type (android)
			+ formatUrlVariable("versioneOS", UserProfileData.getOsVersion()) // Adding Android OS version
			+ formatUrlVariable("versioneAPP", UserProfileData.getAppVersion(activity)) // Adding this app version
			+ formatUrlVariable("idRegistration", PushNotificationInitializer.getRegistrationId()) //Adding Push notification ID
			+ formatUrlVariable("lang", activity.getString(R.string.service_lang_tag)); // Adding language set
		}
		case NOTIFY: {
			String deviceID = UserProfileData.getDeviceIdServerGenerated(activity);
			return getServiceUrl(serviceTag) // Loading base service path
			+ formatUrlVariable("idDevice1", deviceID, true) // Adding device ID first
			+ formatUrlVariable("versioneOS", UserProfileData.getOsVersion()) // Adding Android OS version
			+ formatUrlVariable("versioneAPP", UserProfileData.getAppVersion(activity)) // Adding this app version
			// Here we adding the notification data comming from a push notification
			+ formatUrlVariable("BADGE", MainView.getBadgeIdFromNotify()) 				// Adding badge ID			- from MainView.getBadgeIdFromNotify()
			+ formatUrlVariable("ID_NOTIFICA", MainView.getNotifIdFromNotify()) 		// Adding Notification ID	- from MainView.getNotifIdFromNotify()
			+ formatUrlVariable("TIPOLOGIA_AVVISO", MainView.getNewsTypeFromNotify()) 	// Adding news Type ID		- from MainView.getNewsTypeFromNotify()
			+ formatUrlVariable("ID_CONTENUTO", MainView.getContentsIdFromNotify()) 	// Adding Content ID		- from MainView.getContentsIdFromNotify()
			+ formatUrlVariable("LANG", activity.getString(R.string.service_lang_tag)); // Adding language set
		}	
		}
		return null;
	}
	
	/*
	 * DO NOT MODIFY THIS METHOD!
	 */
	public static boolean parseJSONArray(JSONArray jsonArray, WebServigeTagEnum serviceTag, ActivityBase activity) throws JSONException {
		switch (serviceTag) {
		case WELCOME: {
			// looping through all response objects
			for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject c = jsonArray.getJSONObject(i);

                welcomeResposeStatus = c.getString("status");
                welcomeResposeMessage = c.getString("message");
                welcomeResposeUrl = c.getString("URL");
                welcomeResposeId = c.getString("idDevice");
	
			}
			
		}
		case NOTIFY: {
			// looping through all response objects
			for (int i = 0; i < jsonArray.length(); i++) {
				 JSONObject c = jsonArray.getJSONObject(i);

				 notfyResposeStatus = c.getString("status");
				 notifyErrorMsg = c.getString("message");
				 notifyUrl = c.getString("URL");
	
			}
		}
		}
		
		// Parsing error only when both the welcome and the notify data are incomplete
		return (welcomeResposeStatus == null | welcomeResposeMessage == null | welcomeResposeUrl == null | welcomeResposeId == null) &
			   (notfyResposeStatus == null| notifyErrorMsg == null|notifyUrl == null);
	}

	private static String notifyErrorMsg;
	private static String notifyUrl;
	private static String notfyResposeStatus = null;
	
	/**
	 * Here is needed to perform the action to do with the retured vaule from the WS.
	 * This method is hide from SOAP request
	 * 
	 * @param dowloadError
	 * @param parsingError
	 * @param serviceTag
	 * @param activity
	 */
	public static void doSomethingAfterJSONResponse(Boolean dowloadError, Boolean parsingError , WebServigeTagEnum serviceTag, ActivityBase activity) {
		if (dowloadError == null | parsingError == null || parsingError) showSoapErrorNitify(activity.getResources().getString(R.string.connection_error),activity);
		else if (!parsingError)
		switch (serviceTag) {
		case WELCOME: {
			if (welcomeResposeStatus.equals("200") && !dowloadError) {
				UserProfileData.setDeviceIdServerGenerated(welcomeResposeId, activity);
				MainView.loadUrl(welcomeResposeUrl);
			} else {
				showSoapErrorNitify(welcomeResposeMessage, activity);
				MainView.hideLoading();
			}
			break;
		}
		case NOTIFY: {
			if (notfyResposeStatus.equals("200") && !dowloadError){
				MainView.loadFromPush(notifyUrl);
			} else {
				showSoapErrorNitify(notifyErrorMsg, activity);
				MainView.hideLoading();
			}
			break;
		}	
		}
	}
	
	/*
	 * ############################# END JSON METHOD ##############################
	 * 
	 * 			! YOU CAN ADD TO MORE FOR EVERY SERVICE THAT YOU ADD !
	 */

	private static void showSoapErrorNitify(String error, ActivityBase activity) {
		if (error == null) error = "";
		Toast.makeText(activity, activity.getString(R.string.service_error) + ":\n" + error, ActivityBase.TOAST_MESSAGE_DURATION).show();
	}

	// --------------------- UTILITY METHOD --------------------------//
	
	/**
	 * Method for format a variable from URL call. You can use this method in yor AddParamter methods.
	 * 
	 * @param name
	 *            of variable
	 * @param value
	 *            to be paired
	 * @return the formatted variable, starting with &amp;
	 */
	public static String formatUrlVariable(String name, String value) {
		return formatUrlVariable(name, value, false);
	}

	/**
	 * Method for format a variable from URL call. You can use this method in yor AddParamter methods.
	 * 
	 * @param name
	 *            of variable
	 * @param value
	 *            to be paired
	 * @return the formatted variable, starting with &amp;
	 */
	public static String formatUrlVariable(String name, Integer value) {
		return formatUrlVariable(name, String.valueOf(value), false);
	}

	/**
	 * Method for format a variable from URL call. You can use this method in yor AddParamter methods.
	 * 
	 * @param name
	 *            of variable
	 * @param value
	 *            to be paired
	 * @param isFirstVar
	 *            true if is the first variable (to start with ?) no parameters
	 *            needed
	 * @return the formatted variable
	 */
	public static String formatUrlVariable(String name, Integer value, boolean isFirstVar) {
		return formatUrlVariable(name, String.valueOf(value), isFirstVar);
	}

	/**
	 * Method for format a variable from URL call. You can use this method in yor AddParamter methods.
	 * 
	 * @param name
	 *            of variable
	 * @param value
	 *            to be paired
	 * @param isFirstVar
	 *            true if is the first variable (to start with ?) no parameters
	 *            needed
	 * @return the formatted variable
	 */
	public static String formatUrlVariable(String name, String value, boolean isFirstVar) {
		return isFirstVar ? "?" + name + "=" + value : "&" + name + "=" + value;
	}

	// Private constructor prevents instantiation
	private StaticBaseWebMapping() {
		throw new AssertionError();
	}

}
