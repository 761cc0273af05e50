/*
 * Two-step password reset by phone: step 1 takes the phone number and sends a verification code,
 * and step 2 takes that code and a new password. Each step replaces the content view. The step,
 * the phone and the remaining countdown are saved across recreation, so onCreate reopens the right
 * step and resumes the countdown. Only one worker task runs at a time, either ForgetPwdTask or
 * ChangePwdTask, and each gets this activity along with a progress dialog shown when it starts.
 * Entering step 2 disables the resend link and starts a CountdownThread that reports to a
 * PwdCountdownListener.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.udbsdk.util.ResourceLookup;

public class Pwd_Activity extends Activity {
	private Button sendVerifyButton = null;
	private EditText phoneEdit = null;
	private TextView phoneText = null;
	private EditText verifyCodeEdit = null;
	private EditText newPasswordEdit = null;

	private Button backButton = null;
    TextView resendText = null;
	private TextView regWebLinkText = null;
	
	private String phone = null;
	/**
	 * 1 is the phone step and 2 is the code-and-new-password step; the value is saved under
	 * stepKey.
	 */
	private int step = 1;
	/**
	 * Countdown value restored from saved state. startCountdown hands it to the thread and then
	 * resets it to 0.
	 */
	private int counter = 0;
	private final String stepKey = "pwd-step";
	private final String phoneKey = "pwd-phone";
	private final String counterKey = "counter-num";
	
	UIListener listener = null;
	/**
	 * sendVerifyCode and resetPassword each refuse to start another task while this is non-null.
	 */
	Thread worker = null;
	ProgressDialog progressDialog = null;
	
	private CountdownThread countdown = null;
	
	PwdMessageHandler handler = new PwdMessageHandler(this);
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		this.listener = ServerConnector.pwdListener;
		
		// A restored bundle without a counter value gives 0, which startCountdown turns into 60.
		if (savedInstanceState != null) {
			step = savedInstanceState.getInt(stepKey, 1);
			phone = savedInstanceState.getString(phoneKey);
			counter = savedInstanceState.getInt(counterKey);
		} else {
			step = 1;
			phone = "";
		}
		
		if (step == 1) {
			setupVerifyStep();
		} else {
			setupDoneStep();
		}
    }
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(stepKey, step);
		outState.putString(phoneKey, phone);
		// The live remaining count is saved rather than counter, which startCountdown has already
		// zeroed.
		if (countdown != null) {
			outState.putInt(counterKey, countdown.getRemaining());
		} else {
			outState.putInt(counterKey, 0);
		}
	}

	private void setupVerifyStep() {
		// step is set here as well as in onCreate, so that onSaveInstanceState records the screen
		// actually shown.
		step = 1;
		
		ServerConnector.applyOrientation(this);
		int layoutId = ResourceLookup.getLayoutId(getApplicationContext(), "yyudb_verify");
		setContentView(layoutId);
	
		sendVerifyButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_send_verify"));
		phoneEdit = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_phone"));
        backButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"));
        TextView tv = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_reg_web1"));
        tv.setText("若不是通过手机号注册的帐号, ");
        regWebLinkText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_reg_web2"));
        regWebLinkText.setText(Html.fromHtml("<u>请点这里</u>"));
		
        sendVerifyButton.setOnClickListener(new PwdSendCodeListener(this));
        backButton.setOnClickListener(new PwdBackListener(this));
        regWebLinkText.setOnClickListener(new PwdWebLinkListener(this));
	}

	/**
	 * Hands the page to whatever app handles ACTION_VIEW. It serves accounts not registered by
	 * phone, as the prompt set in setupVerifyStep says.
	 */
	final void openForgotPasswordWeb() {
    	Intent intent=new Intent();
    	intent.setAction("android.intent.action.VIEW");
    	Uri uri= Uri.parse("https://passport.example/account/forgetPassword2.do");
    	intent.setData(uri);
    	startActivity(intent);
	}

	/**
	 * Reuses sendVerifyButton for the done button and shows phone, so phone must already hold the
	 * number, either from sendVerifyCode or from restored state.
	 */
	final void setupDoneStep() {
		step = 2;
		
		ServerConnector.applyOrientation(this);
		int layoutId = ResourceLookup.getLayoutId(getApplicationContext(), "yyudb_done");
		setContentView(layoutId);
		sendVerifyButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_done"));
		verifyCodeEdit = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_verify"));
		newPasswordEdit = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_new_pwd"));
		phoneText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_phone"));
		phoneText.setText(phone);
		resendText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_resend_verify_code"));
		resendText.setEnabled(false);
		
		sendVerifyButton.setOnClickListener(new PwdDoneListener(this));

        backButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"));
        backButton.setOnClickListener(new PwdCloseListener(this));
        resendText.setOnClickListener(new PwdResendListener(this));

		startCountdown();
	}

	/**
	 * A first send reads, checks and stores the trimmed number. A resend reuses the stored number
	 * and disables its link before the busy check.
	 */
	final void sendVerifyCode(boolean isReSend) {
		if (!isReSend) {
			String phone = phoneEdit.getText().toString().trim();
			
			if (phone.length() == 0) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
				phoneEdit.requestFocus();
				return;
			}
			
			this.phone = phone;
		} else {
			this.resendText.setEnabled(false);
		}
		
		if (worker != null) {
			Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在免费获取短信验证码...");
		progressDialog.show();

		this.worker = new ForgetPwdTask(this);
		((ForgetPwdTask)this.worker).setAccount(phone);
		this.worker.start();
	}

	/**
	 * The new password is checked before the code, so when both are empty the prompt asks for the
	 * password.
	 */
	final void resetPassword() {
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		String newPassword = newPasswordEdit.getText().toString().trim();
		
		if (newPassword.length() == 0) {
			Toast.makeText(this, "请输入新的密码", Toast.LENGTH_LONG).show();
			newPasswordEdit.requestFocus();
			return;
		} else if (verifyCode.length() == 0) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
			verifyCodeEdit.requestFocus();
			return;
		}

		if (worker != null) {
			Toast.makeText(this, "你好快哦, 检测到有任务还在执行中, 请稍候再试哦 :)", Toast.LENGTH_LONG).show();
			return;
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在修改密码用户密码...");
		progressDialog.show();

		this.worker = new ChangePwdTask(this);
		((ChangePwdTask)this.worker).setCredentials(phone, newPassword, verifyCode);
		this.worker.start();
	}

	final void startCountdown() {
		// Does nothing while a countdown runs. A restored value such as 25 resumes once at 25;
		// 0 or less, and every later countdown, starts at 60.
		if (countdown != null && countdown.isAlive()) {
			return;
		}
		
		if (counter <= 0) {
			counter = 60;
		}
		PwdCountdownListener listener = new PwdCountdownListener(this);
		// A new thread is created each time, since a Java Thread cannot be started twice.
		countdown = new CountdownThread();
		countdown.configure(counter, listener);
		counter = 0;
		countdown.start();
	}

	final void cancelCountdown() {
		// Does nothing when no countdown exists, so onDestroy and onBackPressed can both call it.
		if (countdown != null) {
			countdown.cancel();
			countdown = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A closed or recreated screen leaves no countdown running for this activity.
		cancelCountdown();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cancelCountdown();
		// The countdown is cancelled and the listener's onCancel is called after the default back
		// handling has begun finishing the activity.
		listener.onCancel();
	}
}
