/*
 * Shows the web registration page in a WebView, appending the fields of a JSON string from the
 * "web_reg_params" extra to the page URL as query parameters. Page events go to a
 * RegWebViewClient, the page can call into the app through a JavaScript object named
 * OnRegistListener, and the back button goes to RegWebCancelListener. closeWeb hides the loading
 * bar, stops and destroys the WebView, and finishes the activity.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import com.yy.udbsdk.util.ResourceLookup;

public class RegWeb_Activity extends Activity {
	WebView webView;
	private String url;
	private Button backButton;
	LinearLayout loadingBar;
	private Bundle extras;
	String regParams = null;
	UIListener listener;
	RegWebResultHandler handler = new RegWebResultHandler(this);
	
	/**
	 * Appends six fields as &name=value pairs in a fixed order, with values as given. Bad JSON or
	 * a missing field is reported through ErrorReporter, finishes the activity, passes the error
	 * to listener.onError and returns false. Null params leave the URL unchanged and count as
	 * success.
	 */
	private boolean buildRegUrl() {
		if (regParams == null) {
			return true;
		}
		try {
			JSONObject json = new JSONObject(regParams);
			String regType = json.getString("regType");
			String id1 = json.getString("id1"); 
			String id2 = json.getString("id2"); 
			String id3 = json.getString("id3"); 
			String sig = json.getString("sig"); 
			String stat = json.getString("stat");
			String params = "&regType=" +regType 
					+ "&id1=" + id1 + "&id2=" + id2 + "&id3=" + id3 + "&sig=" + sig + "&stat=" + stat;
			url += params;
		} catch (JSONException e) {
			e.printStackTrace();
			UIError error = new UIError("doRegisterWeb", 1);
			error.errorCode = UIError.RR_ERR_JSONParse;
			error.errorMessage = "parse json string fail";
			error.errorDetail = error.errorMessage + "[json is:" + regParams + "][" + e.toString() + "]";
			ErrorReporter.report(error);
			RegWeb_Activity.this.finish();
			listener.onError(error);
			return false;
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = "https://passport.example/mobile_register.do?appid=YOUR_APP_ID";
		listener = ServerConnector.regWebListener;
		extras = getIntent().getExtras();
		// Extras without "web_reg_params" make onCreate return before any layout is set. With no
		// extras at all, the base URL loads unchanged.
		if (extras != null) {
			regParams = extras.getString("web_reg_params");
			if (regParams == null) {
				return;
			}
		}
		if (!buildRegUrl()) {
			return;
		}
		
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ServerConnector.applyOrientation(this);
	
		setContentView(ResourceLookup.getLayoutId(getApplicationContext(), "udbsdk_webview_layout"));
		webView = (WebView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "webview"));
		setupWebView();
	}
	
	private void setupWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RegWebViewClient(this));
		webView.loadUrl(url);
		webView.addJavascriptInterface(new RegJsInterface(this), "OnRegistListener");
		
		backButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"));
		backButton.setOnClickListener(new RegWebCancelListener(this));		
		loadingBar = (LinearLayout) findViewById(ResourceLookup.getViewId(getApplicationContext(), "pay_loading_progressbar"));		
		// The loading bar is visible from the start, and closeWeb hides it.
		loadingBar.setVisibility(View.VISIBLE);
	}
	
	final void closeWeb() {
		// Any exception here is swallowed so that finish still runs.
		try {
			loadingBar.setVisibility(View.GONE);
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
		} catch (Exception e) {}
		finish();
	}
}
