/*
 * WebViewClient for MainView's WebView that hides the page behind a loading image and progress bar
 * while it loads and shows it again when loading finishes. Links that do not begin with the app's
 * web prefix go to an external browser instead of the WebView. On a load error it shows a toast,
 * replaces the page with empty HTML and sets error, so the next onPageFinished leaves the loading
 * views in place once. checkInternetConnection is a separate static helper that reports whether an
 * active network is connected.
 */
package com.galviNix.homeClasses;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galviNix.CTArezzo.R;
import com.galviNix.utilityPackage.baseApplication.ActivityBase;

class ViewBheaviour extends WebViewClient{

	/**
	 * Used to start the browser intent and to reach the context and strings for the error toast.
	 */
	private ActivityBase activity;
	/**
	 * Pause taken in onPageFinished before visibility is restored; it blocks the thread running
	 * that callback, which for WebViewClient is the UI thread.
	 */
	public static final Long WAIT_MILLISECONDS = 1L;
	
	private ImageView imageView;
	private ProgressBar progressBar;
	/**
	 * Set by onReceivedError and consumed by the next onPageFinished.
	 */
	private Boolean error = false;
	
	public ViewBheaviour(MainView activity,ImageView loadingImg, ProgressBar loadingProgress){
		this.activity = activity;
		imageView = loadingImg;
		progressBar = loadingProgress;
	}

	/**
	 * Returning true stops the WebView from loading the URL, because it has been passed to a
	 * browser intent; returning false lets pages under the app prefix load in place.
	 */
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String urlNewString){    
		
		boolean handlerManaged = false;
		
		// links outside the app's web section are opened in the browser
		if (!urlNewString.startsWith("http://www.app.example/webiOS/")){  
			
			handlerManaged = true;
			Intent browserIntent = new Intent();
		    browserIntent.setAction(Intent.ACTION_VIEW);
		    browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			
		    browserIntent.setData(Uri.parse(urlNewString));
			activity.startActivity(browserIntent);
		    view.setBackgroundColor(Color.TRANSPARENT); 

		}
		return handlerManaged;
	}   
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {  
		
		setLoadingVisibility(view);
		super.onPageStarted(view, url, favicon); 
		ActivityBase.logVerbose("web view", "start laoding "+url);
	}
	
	@Override
	public void onPageFinished (WebView view, String url) {
		
		view.setBackgroundColor(Color.TRANSPARENT);
		super.onPageFinished(view, url);
		
		ActivityBase.logVerbose("web view", "loaded "+url);
		
		wait(WAIT_MILLISECONDS);
		// After an error the WebView stays hidden and the loading views stay up for this one
		// finish, and the flag is then cleared so later loads restore visibility normally.
		if(error){
			error = false;
		} else {
			setBackWebViewVisibility(view);
		}
	}
	
	@Override
	public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){  
		Toast.makeText(activity.getContext(), activity.getString(R.string.connection_error), ActivityBase.TOAST_MESSAGE_DURATION).show();
		hideErrorPage(view);
		error = true;
	}
	
	private void hideErrorPage(WebView view){
		
		// Replaces the failed page with an empty HTML document, which itself starts and finishes a
		// new load.
		view.loadDataWithBaseURL("file:///android_asset/", "<html></html>", "text/html", "utf-8", null);
		view.setBackgroundResource(R.drawable.login_img);
		view.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void setBackWebViewVisibility(WebView view){
		
		view.setVisibility(View.VISIBLE);
		imageView.setVisibility(ImageView.INVISIBLE);
		progressBar.setVisibility(ProgressBar.INVISIBLE);
	}
	
	private void setLoadingVisibility(WebView view){
		
		// The WebView is hidden while loading, so only the loading image and progress bar show.
		view.setVisibility(View.INVISIBLE);
		imageView.setVisibility(ImageView.VISIBLE);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		view.setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void wait(Long milliseconds){
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true only when there is an active network and it is both available and connected;
	 * with no active network it returns false.
	 */
	public static boolean checkInternetConnection(Context context) {
		
		ConnectivityManager con_manager
		= (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);


		if (con_manager.getActiveNetworkInfo() != null
				&& con_manager.getActiveNetworkInfo().isAvailable()
				&& con_manager.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		else {
			return false;
		}
	}
}
