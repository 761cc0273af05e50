/*
 * Starts the two picture-code threads and keeps each in a field until PicFlowHandler clears it
 * after passing the result to the listener. Each start method returns false while its task is
 * still pending, so a second start is refused.
 */
package com.yy.udbsdk;

import android.content.Context;

public class PicFlowController {
	private Context context = null;
	UIListener listener = null;
	PicCodeTask picCodeTask = null;
	PicRegisterTask picRegisterTask = null;
	/**
	 * Created in the constructor, so it uses the looper of the thread that builds the controller.
	 */
	PicFlowHandler handler = null;

	public PicFlowController(Context ctx, UIListener lis) {
		this.context = ctx;
		this.listener = lis;
		this.handler = new PicFlowHandler(this);
	}

	public boolean startPicCode() {
		if (this.picCodeTask != null) {
			return false;
		}
		this.picCodeTask = new PicCodeTask(this);
		this.picCodeTask.setOwner(this);
		this.picCodeTask.start();
		return true;
	}

	public boolean startPicRegister(String username, String password,
			String picId, String picCode) {
		if (this.picRegisterTask != null) {
			return false;
		}
		this.picRegisterTask = new PicRegisterTask(this);
		this.picRegisterTask.setParams(this, username, password, picId, picCode);
		this.picRegisterTask.start();
		return true;
	}
}
