/*
 * Handles the password screen's messages on the handler's thread. Message 1 carries a
 * ForgetPwdTask and message 2 a ChangePwdTask. On success the first shows a toast and moves the
 * activity to its done step, and the second shows a toast and calls onDone; any error is reported
 * and passed to onError. Messages 3 and 4 drive the resend text: 3 shows a seconds count and
 * disables it, and 4 restores the label and enables it. The finally blocks clear the activity's
 * worker field after each task result.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PwdMessageHandler extends Handler {
	private Pwd_Activity activity = null;

	public PwdMessageHandler(Pwd_Activity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			ForgetPwdTask task = null;
			// A message without a task cannot be read, so a thread-null error is reported and the
			// activity's worker is left untouched.
			if (msg.obj == null) {
				UIError error = new UIError("doChPwd", 1);
				error.errorCode = UIError.RR_ERR_ThreadNull;
				ErrorReporter.report(error);
				this.activity.listener.onError(error);
				return;
			}
			task = (ForgetPwdTask) msg.obj;
			try {
				if (task.isSuccess()) {
					Toast.makeText(this.activity, "获取验证码成功, 请留意短信查收",
							Toast.LENGTH_LONG).show();
					this.activity.setupDoneStep();
				} else {
					UIError error = task.getConnError();
					if (error != null) {
						// A failed code request finishes the activity before reporting, while a
						// success keeps it open for the next step.
						this.activity.finish();
						ErrorReporter.report(error);
						this.activity.listener.onError(error);
						return;
					}
					error = task.getForgetError();
					if (error != null) {
						this.activity.finish();
						ErrorReporter.report(error);
						this.activity.listener.onError(error);
						return;
					}
				}
			} finally {
				this.activity.worker = null;
			}
		} else {
			ChangePwdTask task = null;

			if (msg.what == 2) {
				if (msg.obj == null) {
					UIError error = new UIError("doChPwd", 2);
					error.errorCode = UIError.RR_ERR_ThreadNull;
					ErrorReporter.report(error);
					this.activity.listener.onError(error);
					return;
				}
				task = (ChangePwdTask) msg.obj;
				try {
					if (task.isSuccess()) {
						Toast.makeText(this.activity, "恭喜, 改密成功!",
								Toast.LENGTH_LONG).show();
						Bundle data = new Bundle();
						data.putString("event", "doChPwd");
						this.activity.listener.onDone(data);
					} else {
						UIError error = task.getConnError();
						if (error != null) {
							ErrorReporter.report(error);
							this.activity.listener.onError(error);
							return;
						}
						error = task.getChangeError();
						if (error != null) {
							ErrorReporter.report(error);
							this.activity.listener.onError(error);
							return;
						}
					}
				} finally {
					// Every outcome of a change attempt, success or error, stops the countdown and
					// closes the activity.
					this.activity.worker = null;
					this.activity.cancelCountdown();
					this.activity.finish();
				}
			} else if (msg.what == 3) {
				this.activity.resendText.setEnabled(false);
				// obj must be the count as a decimal string; for example "30" shows 30 followed by
				// the resend suffix.
				int count = Integer.parseInt((String) msg.obj);
				this.activity.resendText.setText(Integer.toString(count)+ "s后可重发");
			} else if (msg.what == 4) {
				this.activity.resendText.setText("重新获取短信验证码");
				this.activity.resendText.setEnabled(true);
			}
		}
	}
}
