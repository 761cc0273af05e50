/*
 * Turns the web registration result, sent as message 0 with a String, into a doRegisterWeb step 1
 * Bundle for the listener. When the activity has regParams, the raw text is passed on as
 * web_reg_result. Otherwise it must be JSON with username and yyid, and a parse failure closes the
 * web view and goes to onError without finishing the activity.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

class RegWebResultHandler extends Handler {
	private RegWeb_Activity activity = null;

	public RegWebResultHandler(RegWeb_Activity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			String result = (String) msg.obj;

			Bundle data = new Bundle();
			data.putString("event", "doRegisterWeb");
			data.putInt("step", 1);
			if (this.activity.regParams != null) {
				data.putString("web_reg_result", result);
			} else {
				try {
					JSONObject json = new JSONObject(result);
					String uname = json.getString("username");
					// yyid is read as a string and parsed to a long; for example "12345" becomes
					// 12345.
					long yyid = Long.parseLong(json.getString("yyid"));

					data.putString("uname", uname);
					data.putLong("yyid", yyid);
				} catch (JSONException ex) {
					UIError error = new UIError("doRegisterWeb", 1);
					error.errorCode = UIError.RR_ERR_JSONParse;
					error.errorMessage = "parse json fail";
					error.errorDetail = (error.errorMessage + "[json is: "
							+ result + "]");
					this.activity.closeWeb();
					ErrorReporter.report(error);
					this.activity.listener.onError(error);
					return;
				}
			}
			this.activity.finish();
			this.activity.listener.onDone(data);
		}
	}
}
