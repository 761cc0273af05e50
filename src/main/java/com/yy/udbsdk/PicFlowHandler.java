/*
 * Turns the results of the picture tasks into listener calls on the handler's thread. Message 0
 * reads PicCodeTask and message 1 reads PicRegisterTask. For each, a connection error is reported
 * first, then the task's own error, and otherwise onDone gets a Bundle with the event and step.
 * The finally blocks clear the controller's task field, which lets the matching start method run
 * again.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class PicFlowHandler extends Handler {
	private PicFlowController controller = null;

	public PicFlowHandler(PicFlowController controller) {
		this.controller = controller;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		UIError connError = null;
		UIError errObj = null;

		if (msg.what == 0) {
			
			try {
				
				connError = this.controller.picCodeTask.getConnError();
				if (connError != null) {
					ErrorReporter.report(connError);
					this.controller.listener.onError(connError);
					// The return still runs the finally block, so the task field is cleared on
					// this path too.
					return;
				} else {
					errObj = this.controller.picCodeTask.getPicError();
					if (errObj != null) {
						ErrorReporter.report(errObj);
						this.controller.listener.onError(errObj);
					} else {
						// No error was stored, so run kept the picture code; its id and image
						// bytes go to the listener.
						Ret_PicCode picCode = this.controller.picCodeTask.getPicCode();

						Bundle bundle = new Bundle();
						bundle.putString("pic_id", picCode.pic_id);
						bundle.putByteArray("pic_data", picCode.pic_data);
						bundle.putString("event", "doGetPicCode");
						bundle.putInt("step", 1);
						this.controller.listener.onDone(bundle);
					}
				}

				
			} finally {
				this.controller.picCodeTask = null;
			}
		} else if (msg.what == 1) {
			
			try {
				
				connError = this.controller.picRegisterTask.getConnError();
				if (connError != null) {
					ErrorReporter.report(connError);
					this.controller.listener.onError(connError);
					return;
				} else {
					errObj = this.controller.picRegisterTask.getRegError();
					if (errObj != null) {
						ErrorReporter.report(errObj);
						this.controller.listener.onError(errObj);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("event", "doPicRegister");
						bundle.putInt("step", 2);
						this.controller.listener.onDone(bundle);
					}
				}
			} finally {
				this.controller.picRegisterTask = null;
			}
		}
	}
}
