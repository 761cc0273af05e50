/*
 * Sends one error report to a feedback URL on its own thread. setFeedback supplies the URL, the
 * UIError, environment text and user name. run packs the SDK version, appid, the error's event,
 * step, code, message and detail, plus those extra values, into a JSON object. It posts that
 * object's text as the single form field msg, encoded as UTF-8. Failures are logged or printed and
 * never rethrown, and the response is not read.
 */
package com.yy.udbsdk;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class ErrorFeedbackTask extends Thread {
	private String url = null;
	private UIError error = null;
	private String envInfo = null;
	private String userName = null;

	ErrorFeedbackTask(ErrorReporter obj) {
		this.reporter = obj;
	}

	final ErrorReporter reporter;

	public void setFeedback(String url, UIError error, String env, String user) {
		this.url = url;
		this.error = error;
		this.envInfo = env;
		this.userName = user;
	}

	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost request;
		try {
			// A URL that HttpPost rejects ends the task before any JSON is built or sent.
			request = new HttpPost(url);
		} catch (IllegalArgumentException iae) {
			Log.e("ErrorFeedback",
					"can't conn to url: " + this.url + ", e:" + iae.toString());
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("cli_ver", UdbSdkCalls.getSdkVersion());
			params.put("appid", ServerConnector.appid);
			params.put("event", this.error.event);
			params.put("step", Integer.toString(this.error.step));
			params.put("e_code", Integer.toString(this.error.errorCode));
			params.put("e_msg", this.error.errorMessage);
			params.put("e_detail", this.error.errorDetail);
			params.put("env_info", this.envInfo);
			// A null user name becomes an empty string, so the uname key is present whenever the
			// JSON is filled.
			if (this.userName != null)
				params.put("uname", this.userName);
			else
				params.put("uname", "");
		} catch (JSONException ex) {
			// A failed put leaves params partly filled, and the request is still sent with
			// whatever was added.
			ex.printStackTrace();
		}

		List<BasicNameValuePair> nameValuePair = new ArrayList<BasicNameValuePair>();
		nameValuePair.add(new BasicNameValuePair("msg", params.toString()));
		try {
			request.setEntity(new UrlEncodedFormEntity(nameValuePair,
					"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			httpClient.execute(request);
		} catch (ClientProtocolException e) {
			Log.w("connect", e.getMessage());
		} catch (IOException e) {
			Log.w("connect", e.getMessage());
		}
	}
}
