/*
 * Runs one web service call off the UI thread and hands the outcome to StaticBaseWebMapping, which
 * supplies every URL, request, dialog text and response handler. Each call method builds an
 * AsyncWebService, starts it and returns it. The task shows a dialog or the caller's progress bar,
 * fetches a SOAP or JSON response in the background, and pads the wait up to MAX_LOADING_DELAY.
 * Back on the UI thread it routes the SOAP result through a Handler to
 * doSomethingWithSOAPResponse, or calls doSomethingAfterJSONResponse, which reads the static
 * fields that parseJSONArray filled during the background step.
 */
package com.galviNix.utilityPackage.webApplication;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.galviNix.CTArezzo.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;
import com.galviNix.utilityPackage.webApplication.StaticBaseWebMapping.WebServigeTagEnum;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpResponseException;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Classe per il contatto con il web service (SOAP o JSON), viene passato il tipo di servizio che vogliamo utilizzare.
 */

public class WebServiceBase {

	public static final Boolean DEBUG = true;

	/**
	 * Taken when this WebServiceBase is constructed, not when a task starts, so a reused instance
	 * pads only until MAX_LOADING_DELAY after its own construction.
	 */
	private long initialTime = System.currentTimeMillis();

	public WebServiceBase() {}

	public AsyncTask<Void, Void, Void> callSOAPService(ActivityBase activity, WebServigeTagEnum tag) {
		// This JVM-wide property turns off persistent HTTP connections for every later connection
		// in the process, not just this call.
		System.setProperty("http.keepAlive", "false");
		// true selects the SOAP path, and the constructor without a progress bar makes the task
		// show a modal ProgressDialog.
		AsyncTask<Void, Void, Void> asyncTask = new AsyncWebService(true, activity, tag);
		asyncTask.execute();
		return asyncTask;
	}

	public AsyncTask<Void, Void, Void> callSOAPService(ProgressBar progressBar, ActivityBase activity, WebServigeTagEnum tag) {
		System.setProperty("http.keepAlive", "false");
		// The caller's bar is shown and hidden instead of a dialog; a null bar means no progress
		// display at all.
		AsyncTask<Void, Void, Void> asyncTask = new AsyncWebService(progressBar, true, activity, tag);
		asyncTask.execute();
		return asyncTask;
	}

	public AsyncTask<Void, Void, Void> callJSONService(ActivityBase activity, WebServigeTagEnum tag) {
		System.setProperty("http.keepAlive", "false");
		AsyncTask<Void, Void, Void> asyncTask = new AsyncWebService(false, activity, tag);
		asyncTask.execute();
		return asyncTask;
	}

	public AsyncTask<Void, Void, Void> callJSONService(ProgressBar progressBar, ActivityBase activity, WebServigeTagEnum tag) {
		System.setProperty("http.keepAlive", "false");
		AsyncTask<Void, Void, Void> asyncTask = new AsyncWebService(progressBar, false, activity, tag);
		asyncTask.execute();
		return asyncTask;
	}

	/**
	 * Inner non-static class, so each task reads the outer initialTime and uses the outer
	 * printDebug.
	 */
	class AsyncWebService extends AsyncTask<Void, Void, Void> {

		public static final String NULL_TAG = "NULL";

		private ActivityBase activity;

		private Boolean isSoap;

		private WebServigeTagEnum serviceTag;

		private ProgressDialog progressDialog;

		private ProgressBar progressBar;

		private Boolean defaultProgress = false;

		/**
		 * result is set only by the SOAP path, while dowloadError, parsingError and errorText are
		 * set only by the JSON path. parsingError stays null when no parse ran, and the JSON
		 * handler treats that as a connection error.
		 */
		Object result = null;
		boolean dowloadError = false;
		Boolean parsingError = null;
		String errorText = "";

		/**
		 * Class for the mangement of web service communication in SOAP or JSON
		 * 
		 * @param progressBarLoader
		 * @param soap
		 * @param activity
		 * @param tag
		 */
		public AsyncWebService(ProgressBar progressBarLoader, Boolean soap, ActivityBase activity, WebServigeTagEnum tag) {
			this.progressBar = progressBarLoader;
			this.defaultProgress = false;
			commonInitialization(soap, activity, tag);
		}

		public AsyncWebService(Boolean soap, ActivityBase activity, WebServigeTagEnum tag) {
			this.defaultProgress = true;
			commonInitialization(soap, activity, tag);
		}

		private void commonInitialization(Boolean soap, ActivityBase activity, WebServigeTagEnum tag) {
			this.isSoap = soap;
			this.activity = activity;
			this.serviceTag = tag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the two-argument-plus-tag constructor sets defaultProgress, so progressDialog
			// exists only in that case.
			if (defaultProgress) {
				// Showing progress dialog before sending http request
				progressDialog = new ProgressDialog(activity);
				progressDialog.setMessage(StaticBaseWebMapping.getProgressDialogText(serviceTag, activity));
				progressDialog.setCancelable(false);
				progressDialog.show();
			} else {
				if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			if (isSoap)
				doInBackgroundSOAP();
			else
				doInBackgroundJSON();

			long actualTime = System.currentTimeMillis();
			// With MAX_LOADING_DELAY at 1000 ms, a call finishing 300 ms after initialTime sleeps
			// 700 ms, while one taking 1200 ms does not sleep.
			if (actualTime - initialTime < StaticBaseWebMapping.MAX_LOADING_DELAY)
				try {
					Thread.sleep(StaticBaseWebMapping.MAX_LOADING_DELAY - (actualTime - initialTime));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			return null;
		}

		private void doInBackgroundSOAP() {
			SoapObject request = StaticBaseWebMapping.addSOAPReuquestParameters(serviceTag, activity);

			SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// Selects the .NET style of SOAP encoding in ksoap2.
			soapEnvelope.dotNet = true;
			soapEnvelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(StaticBaseWebMapping.getServiceUrl(serviceTag),
					StaticBaseWebMapping.SERVICES_TIME_OUT);
			printDebug(serviceTag, "call", StaticBaseWebMapping.getServiceUrl(serviceTag) + "\n" + request.toString());

			try {
				// The SOAP action is the URN, a slash, then the function name returned by the
				// mapping for this tag.
				androidHttpTransport.call(StaticBaseWebMapping.LOGIN_SOAP_URN + "/"
						+ StaticBaseWebMapping.getSOAPServiceFuntionName(serviceTag), soapEnvelope);
				result = soapEnvelope.getResponse();
			} catch (Exception e) {
				// One retry before giving up
				try {
					// Any failure triggers one identical retry on the same envelope; if that also
					// fails, result stays null and onPostExecute reports a connection error.
					androidHttpTransport.call(StaticBaseWebMapping.LOGIN_SOAP_URN + "/"
							+ StaticBaseWebMapping.getSOAPServiceFuntionName(serviceTag), soapEnvelope);
					result = soapEnvelope.getResponse();
				} catch (HttpResponseException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

		}

		private void doInBackgroundJSON() {
			// Creating service handler class instance
			ServiceHandler serviceHandler = new ServiceHandler();

			// Request String with PHP URL needed for the parsing of JSON

			String url = StaticBaseWebMapping.addJSONReuquestParameters(serviceTag, activity);

			// Making a request to url and getting response
			String jsonStr = serviceHandler.makeServiceCall(url, ServiceHandler.GET);
			printDebug(serviceTag, "Call ", url + ".");
			printDebug(serviceTag, "Respose ", jsonStr + ".");

			if (jsonStr != null) {
				try {
					// A top-level array is parsed directly; a JSONException here falls through to
					// the single-object attempt below.
					JSONArray jsonArray = new JSONArray(jsonStr);

					// Call for each service a different parsing method (determinated by the service needs)
					parsingError = StaticBaseWebMapping.parseJSONArray(jsonArray, serviceTag, activity);

				} catch (JSONException e) {
					// This is made to parse single JSONObjects
					try {
						// A lone object is wrapped so parseJSONArray always sees an array, e.g.
						// {"status":"200"} becomes [{"status":"200"}].
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray jsonArray = new JSONArray();
						jsonArray.put(jsonObj);

						parsingError = StaticBaseWebMapping.parseJSONArray(jsonArray, serviceTag, activity);

					} catch (JSONException ex) {
						ex.printStackTrace();
						// Neither form parsed, so the raw body becomes the error text and
						// parsingError stays null.
						errorText = jsonStr;
						dowloadError = true;
					}
				}
			} else {
				// A null body from makeServiceCall counts as a download error with the localized
				// loading message.
				errorText = activity.getContext().getString(R.string.loading_json_error);
				dowloadError = true;
			}

		}

		@Override
		protected void onPostExecute(Void unused) {
			if (isSoap) {
				// The SOAP result travels as a string in message.obj, left null when no response
				// arrived.
				Message message = new Message();
				if (result != null)
					message.obj = result.toString();
				soapResultHandler.sendMessage(message);
			} else {
				StaticBaseWebMapping.doSomethingAfterJSONResponse(dowloadError, parsingError, serviceTag, activity);
			}
			// Dismiss the progress dialog
			if (defaultProgress) {
				// Checked so dismissing is skipped when the dialog is no longer showing.
				if (progressDialog.isShowing()) progressDialog.dismiss();
			} else {
				if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
			}
		}

		@SuppressLint("HandlerLeak")
		private Handler soapResultHandler = new Handler() {
			@SuppressLint("HandlerLeak")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A null or "NULL" result becomes a failure carrying the connection error text. A
				// result starting with ERROR_SERVER_PREFIX is a failure with every "! " removed,
				// e.g. "! Invalid login" becomes "Invalid login".
				String result = msg.obj != null ? msg.obj.toString() : null;
				Boolean status = true;

				if (result == null) {
					status = false;
					result = activity.getString(R.string.connection_error);
				} else if (result.equals(NULL_TAG)) {
					status = false;
					result = activity.getString(R.string.connection_error);
				} else {
					if (result.startsWith(StaticBaseWebMapping.ERROR_SERVER_PREFIX)) {
						status = false;
						result = result.replace(StaticBaseWebMapping.ERROR_SERVER_PREFIX, "");
					}
				}

				if (status)
					printDebug(serviceTag, "respose OK", result);
				else
					printDebug(serviceTag, "respose ERR", result);

				StaticBaseWebMapping.doSomethingWithSOAPResponse(status, result, serviceTag, activity);
			}// handleMessage
		};
	}

	private void printDebug(WebServigeTagEnum tag, String method, String debugOutput) {
		// DEBUG is a constant true, so every call and response is logged under the tag name plus
		// the method label.
		if (DEBUG) ActivityBase.log(tag.name() + " " + method, debugOutput);
	}
}
