package com.yy.udbsdk;

import android.content.Context;

public class LoginManager {

	private Context context = null;              //运行上下文
	UIListener listener = null;                  //回调接口
	PicModifyThread modifyThread = null;
	ResultHandler handler = null;
	PicModifyPwdTask picCodeTask = null;

	/*
	 * 构造函数，代入运行上下文，和回调接口参数
	 */
	public LoginManager(Context c, UIListener l) {

		context = c;
		listener = l;
		handler = new ResultHandler(this);
	}

	/*
	 * 启动处理线程，已有线程时返回false
	 */
	public boolean startLogin(String user, String pwd,String newpwd,String picId,String picCode) {

		// Only one worker per manager. Later calls return false while modifyThread is set, and it
		// is not cleared here.
		if (modifyThread != null) {
			return false;
		}
		modifyThread = new PicModifyThread(this);
		modifyThread.configure(this, user, pwd, newpwd, picId, picCode);
		modifyThread.start();
		return true;
	}
}
