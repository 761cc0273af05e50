/*
 * Ties the registration WebView's loading events to RegWeb_Activity. Page start shows the loading
 * bar, and page finish hides it and reveals the web view. A load error closes the web page and
 * reports an RR_ERR_OPENWebRegPage error to the listener. URL loading keeps the default
 * WebViewClient behaviour.
 */
package com.yy.udbsdk;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class RegWebViewClient extends WebViewClient {
	final RegWeb_Activity activity;

	RegWebViewClient(RegWeb_Activity obj) {
		this.activity = obj;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// The detail text holds the failing URL, code and description, so the same string goes to
		// the log and to the reported error.
		String err = "onReceivedError URL: " + failingUrl + "(errcode:" 
				+ Integer.toString(errorCode) + ", " + description;
		Log.e("RegistWebDialog", err);
		this.activity.closeWeb();
		UIError error = new UIError("doRegisterWeb", 1);
		error.errorCode = UIError.RR_ERR_OPENWebRegPage;
		error.errorMessage = "can't open reg web page";
		error.errorDetail = err;
		ErrorReporter.report(error);
		this.activity.listener.onError(error);
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		//加载的图片
		this.activity.loadingBar.setVisibility(View.VISIBLE);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.activity.loadingBar.setVisibility(View.GONE);
		this.activity.webView.setVisibility(View.VISIBLE);
	}
}
