/*
 * Turns a finished background task into listener callbacks for owner: what 0 reads
 * owner.picCodeTask and what 1 reads owner.modifyThread. In both cases a connection error wins
 * over a result error, and each error goes to ErrorReporter before listener.onError. The finally
 * block clears the task field even after the early return.
 */
package com.yy.udbsdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ResultHandler extends Handler {

	private LoginManager owner = null;

	public ResultHandler(LoginManager owner) {
		this.owner = owner;

	}

	@Override
	public void handleMessage(Message msg) {
		// Messages whose what is neither 0 nor 1 pass through with no effect.
		super.handleMessage(msg);

		// 是处理图片请求结果。
		if (msg.what == 0) {
			try {
				UIError error = owner.picCodeTask.getConnError();
				if (error != null) {
					ErrorReporter.report(error);
					owner.listener.onError(error);
					return;
				}
				
				error = owner.picCodeTask.getPicError();
				if (error != null) {
					ErrorReporter.report(error);
					owner.listener.onError(error);
				} else {
					Ret_PicCode picCode = owner.picCodeTask.getPicCode();
					/**
					 * 构造给应用的返回值。
					 */
					Bundle infos = new Bundle();
					infos.putString("pic_id", picCode.pic_id);
					infos.putByteArray("pic_data", picCode.pic_data);
					infos.putString("event", "doGetPicCode");
					infos.putInt("step", 1);
					// onDone runs only when neither error was set; the bundle carries the picture
					// id and bytes, event doGetPicCode and step 1.
					owner.listener.onDone(infos);
				}

			} finally {
				// 销毁图片请求工作对象。不管它成功还是失败。
				owner.picCodeTask = null;
			}
			
		}
		else if (msg.what == 1) {
			// Same order as above for modifyThread. On success only event and step are returned,
			// with no picture data.
			try {
				UIError error = owner.modifyThread.getError();
				if (error != null) {
					ErrorReporter.report(error);
					owner.listener.onError(error);
					return;
				}
				
				error = owner.modifyThread.getResultError();
				if (error != null) {
					ErrorReporter.report(error);
					owner.listener.onError(error);
				} else {
					/**
					 * 构造给应用的返回值。
					 */
					Bundle infos = new Bundle();
					infos.putString("event", "doPicRegister");
					infos.putInt("step", 2);
					owner.listener.onDone(infos);
				}
			} finally {
				owner.modifyThread = null;
			}

		}

	}

}
