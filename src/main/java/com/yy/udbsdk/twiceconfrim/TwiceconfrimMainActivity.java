/*
 * Shows an image captcha screen. onCreate finds the layout's widgets by name, draws a first code,
 * and attaches listeners: tapping the image draws a new one, the login button checks the typed
 * text against expectedCode, and back closes the screen. refreshCode keeps the bitmap and
 * expectedCode in step. The submit listener reads codeInput and writes inputCode. showList opens a
 * single-choice dialog of verification methods.
 */
package com.yy.udbsdk.twiceconfrim;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.yy.udbsdk.util.CaptchaGenerator;
import com.yy.udbsdk.util.ResourceLookup;

public class TwiceconfrimMainActivity extends Activity {
	private ImageView codeImage;
	private Button loginButton;
	private Button backButton;
	private ViewGroup.LayoutParams codeLayoutParams;
	EditText codeInput;
	/**
	 * 存储产生的验证码
	 */
	String expectedCode;
	/**
	 * 输入的验证码
	 */
	String inputCode;
	private String logTag="udk_twiceconfirm";
	Context appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout and widget IDs are looked up by name at runtime, and a name that is not found
		// resolves to 0.
		setContentView(ResourceLookup.getLayoutId(getApplicationContext(),"yyudb_login_twiceconfrim"));
		appContext=getApplicationContext();
		
		/**
		 * 获取当前的布局文件当中的控件
		 */
		codeImage = (ImageView) findViewById(ResourceLookup.getViewId(appContext, "IdentifyCode_img"));
		
		loginButton = (Button)findViewById(ResourceLookup.getViewId(appContext, "bt_login"));
		
		codeInput = (EditText) findViewById(ResourceLookup.getViewId(appContext, "IdentifyCode_input"));
		
		//获取返回按钮
		backButton = (Button)findViewById(ResourceLookup.getViewId(getApplicationContext(),"bt_back"));
		
		// The image's layout size is kept so that every refresh draws a bitmap of that size.
		codeLayoutParams = codeImage.getLayoutParams();
		// Runs before the listeners are attached, so a code exists before any submit.
		refreshCode();
		codeImage.setOnClickListener(new RefreshCodeListener(this));
		loginButton.setOnClickListener(new SubmitCodeListener(this));		
		backButton.setOnClickListener(new BackClickListener(this));
	}


	/**
	 * 弹出选择验证方式的对话框
	 */
	public void showList(View v){
		Log.i(logTag, "go here........showList");
		new AlertDialog.Builder(this)
			.setTitle("选择验证方式")
			.setIcon(android.R.drawable.ic_dialog_info)
			.setSingleChoiceItems(new String[] {"令牌验证","短信验证","密保验证","问题验证"}, 0, new ChoiceClickListener(this))
			.setNegativeButton("取消", null)
			.show();
	}

	/**
	 * 刷新验证码
	 * 
	 * @return
	 */
	 final String refreshCode() {
		Bitmap bitmap = CaptchaGenerator.getInstance(
				codeLayoutParams.width,
				codeLayoutParams.height).createBitmap(4);
		codeImage.setImageBitmap(bitmap);
		codeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		codeImage.setLayoutParams(codeLayoutParams);

		// Stored for SubmitCodeListener to compare against.
		expectedCode = CaptchaGenerator.getInstance(
				codeLayoutParams.width,
				codeLayoutParams.height).getCode();
		Log.i(logTag,"new indetifycode is ["+expectedCode+"]");
		// Returns an empty string. Both callers ignore it and rely on expectedCode and the image
		// instead.
		return "";

	}	
}
