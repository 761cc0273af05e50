/*
 * Login screen that either shows the account form or, when the "noUIMode" extra is set, logs in
 * straight from intent extras without setting any layout. onCreate takes its listener from
 * ServerConnector, reads the extras, builds the views unless noUiMode is set, and then lets
 * applyIntentExtras start an automatic login. Automatic logins and doLogin both end in startLogin,
 * which messages the handler and starts a LoginThread with the name, password or session key and
 * the ids. loginState holds the chosen account, which the form, the saved-account popup and the
 * login code all share.
 */
package com.yy.udbsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import com.yy.udbsdk.util.ResourceLookup;

public class Login_Activity extends Activity {
	EditText usernameEdit = null;
	EditText passwordEdit = null;
	private Button loginButton = null;
	private Button registerButton = null;
	private TextView changePwdText = null;
	CheckBox rememberCheckBox = null;
	
	private Button backButton = null;
	private ImageView dropdownImage = null;
	
	UIListener listener = null;
	
	ProgressDialog progressDialog = null;
	/**
	 * Set by startLogin. While it is non-null, doLogin returns at once, so repeated clicks start
	 * no second thread.
	 */
	LoginThread loginTask = null;
	PopupWindow accountPopup = null;
	ArrayList accountList = null;
	
	private ListView accountListView = null;
	
	View usernameParent = null;
	
	/**
	 * Holds the account being logged in and the remember-password flag. initViews and
	 * applyIntentExtras fill or replace its account.
	 */
	LoginState loginState = new LoginState(this);

	/**
	 * When true, no layout is set and every view field stays null, so startLogin checks this flag
	 * before touching the checkbox.
	 */
	boolean noUiMode = false;
	Bundle intentExtras = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listener = ServerConnector.loginListener;
		
		intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			noUiMode = intentExtras.getBoolean("noUIMode", false);
		}
		
        // initViews must run first, because the automatic login in applyIntentExtras can use the
        // account and session key that initViews loads.
        initViews();
        applyIntentExtras();
    }

	/**
	 * At most one extra acts here, checked in this order: useLastRegUInfo, then useLastLoginInfo,
	 * then noUIMode.
	 */
	private void applyIntentExtras() {
		if (intentExtras == null) {
			return;
		}
		
		if (intentExtras.getBoolean("useLastRegUInfo", false)) {
			// Logs in with an empty name and password, no key, zero ids and useSavedTicket set.
			// startLogin then ticks the remember box when a UI exists.
			startLogin("", "", null, 0, 0, true);
			return;
		}
		if (intentExtras.getBoolean("useLastLoginInfo", false)) {
			AccountInfo acc = loginState.account;
			// Without a session key nothing starts, but the branch still returns, so the noUIMode
			// branch is skipped even if that extra is also set.
			if (acc.sessionKey != null) {
				startLogin(acc.uname, "", acc.sessionKey, acc.udbuid, acc.yyuid, false);
			}
			return;
		}
		if (intentExtras.getBoolean("noUIMode", false)) {
			String username = intentExtras.getString("username");
			String password = intentExtras.getString("userpwd");
			long yyuid = intentExtras.getLong("yyuid", 0);
			long uid = intentExtras.getLong("uid", 0);
			byte[] sessionKey = intentExtras.getByteArray("session_key");
			
			AccountInfo acc = loginState.account;
			// The account is reset and only its name is set. The password, key and ids go straight
			// from the extras to startLogin, with the "uid" extra passed as udbuid and both ids
			// defaulting to 0.
			acc.reset();
			acc.uname = username;
			
			startLogin(acc.uname, password, sessionKey, uid, yyuid, false);
		}
	}    
    
	private void initViews() {
		if (noUiMode) {
			return;
		}

		ServerConnector.applyOrientation(this);
		Log.i("devlog", "log go here!!!");
		// Layout and view ids are resolved by name through ResourceLookup at run time.
		int resId = ResourceLookup.getLayoutId(getApplicationContext(), "yyudb_login");
		setContentView(resId);
		Log.i("devlog", "log go here!!!2");

		usernameEdit = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_uname"));
		passwordEdit = (EditText) findViewById(ResourceLookup.getViewId(getApplicationContext(), "edit_pwd"));
		loginButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_login"));
		registerButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_reg"));
		changePwdText = (TextView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "txt_chpwd"));
		backButton = (Button) findViewById(ResourceLookup.getViewId(getApplicationContext(), "bt_back"));
		rememberCheckBox = (CheckBox) findViewById(ResourceLookup.getViewId(getApplicationContext(), "chk_remember_pwd"));
		dropdownImage = (ImageView) findViewById(ResourceLookup.getViewId(getApplicationContext(), "img_uname_dropdown"));

		usernameParent = findViewById(ResourceLookup.getViewId(getApplicationContext(), "layout_uname_parent"));
		
		String lastUsername = null;
		String lastPassword = null;
		byte[] lastSessionKey = null;
		// A password extra wins over a session-key extra. The key is dropped so that the form
		// shows the given password instead of the placeholder.
		if (intentExtras != null) {
			lastUsername = intentExtras.getString("username");
			lastSessionKey = intentExtras.getByteArray("session_key");
			lastPassword = intentExtras.getString("password");
			if (lastPassword != null) {
				lastSessionKey = null;
			}
		}
			
		loginState.loadAccount(lastUsername);
		AccountInfo acc = loginState.account;
		// Whatever key the loaded account had is overwritten by the key from the extras, or by
		// null.
		acc.sessionKey = lastSessionKey;
		
		setUsername(acc.uname);
		rememberCheckBox.setChecked(loginState.rememberPwd);
		// With neither a password nor a key from the extras, the account is replaced by its
		// AccountDb record. The lookup uses the shown name if there is one, otherwise the latest
		// saved account, whose name then fills the field. A stored key turns on the masked
		// placeholder, and a failed lookup only logs AccountDb's last error.
		if (lastPassword == null && lastSessionKey == null) {
			boolean hasSessionKey = false;
			if (loginState.account.uname != null && loginState.account.uname.length() > 0) {
				AccountInfo lastAcc = AccountDb.findAccount(loginState.account.uname);
				if (lastAcc != null) {
					loginState.account = lastAcc;
					if (loginState.account.sessionKey != null) {
						hasSessionKey = true;
					}
				} else {
					Log.e("debug", AccountDb.getLastError());
				}
			} else {
				AccountInfo lastAcc = AccountDb.findLatestAccount();
				if (lastAcc != null) {
					loginState.account = lastAcc;
					setUsername(loginState.account.uname);
					if (loginState.account.sessionKey != null) {
						hasSessionKey = true;
					}
				} else {
					Log.e("debug", AccountDb.getLastError());
				}
			}
			setPasswordPlaceholder(hasSessionKey);
		} else {
			if (lastPassword != null) {
				setPassword(lastPassword);
			} else {
				setPasswordPlaceholder(true);
			}
		}
		
		String customButtonText = "";
		if (intentExtras != null) {
			// A non-blank "showBriefActivityAsName" gives a reduced form: the register button,
			// remember box and dropdown are hidden, remember is forced on, and the button shows
			// that text. The fields are cleared after being filled above, but loginState.account
			// keeps any session key, and doLogin checks that key before reading the fields.
			String briefName = intentExtras.getString("showBriefActivityAsName");
			if (briefName != null) {
				briefName = briefName.trim();
				if (briefName.length() > 0) {
					registerButton.setVisibility(View.INVISIBLE);
					findViewById(ResourceLookup.getViewId(getApplicationContext(), "layout_chk_remember_parent")).setVisibility(View.INVISIBLE);
					dropdownImage.setVisibility(View.INVISIBLE);
					rememberCheckBox.setChecked(true);
					loginButton.setText(briefName);
					usernameEdit.setText("");
					passwordEdit.setText("");
				}
			}
		}
		
		registerButton.setOnClickListener(new RegisterClickListener(this));
		changePwdText.setOnClickListener(new ChangePwdClickListener(this));
		loginButton.setOnClickListener(new LoginClickListener(this));
		backButton.setOnClickListener(new CancelClickListener(this));
		rememberCheckBox.setOnCheckedChangeListener(new RememberPwdCheckListener(this));
		dropdownImage.setOnClickListener(new DropdownClickListener(this));
		
		passwordEdit.setOnKeyListener(new PasswordKeyListener(this));
		
		usernameEdit.setOnKeyListener(new UnameKeyListener(this));
	}

	/**
	 * True only during the three setters below, while they change field text from code.
	 */
	boolean ignoreTextChange = false;
	
	private void setUsername(String username) {
		ignoreTextChange = true;
		usernameEdit.setText(username);
		ignoreTextChange = false;
	}
	
	void setPasswordPlaceholder(boolean hasLastSessionKey) {
		ignoreTextChange = true;
		if (hasLastSessionKey) {
			// Ten asterisks stand in for a stored session key; the field never holds the real
			// password in that case.
			passwordEdit.setText("**********");
		} else {
			passwordEdit.setText("");
		}
		ignoreTextChange = false;
	}
	private void setPassword(String password) {
		ignoreTextChange = true;
		passwordEdit.setText(password);
		ignoreTextChange = false;
	}
	
	// Height in pixels of a popup list showing the given number of rows
	private int rowsToPx(int rows) {
		float scale = getResources().getDisplayMetrics().density;
		// Each row counts as 50 dp, plus 4 dp overall, scaled by density and rounded. For example,
		// 3 rows at density 2.0 give (150 + 4) * 2 + 0.5 = 308.5, which becomes 308 px.
		return (int) ((50 * rows + 4) * scale + 0.5f); 
	}
	
	/**
	 * The popup is built once and reused. With no saved accounts the method returns before
	 * creating it, so the next call tries again.
	 */
	void showAccountPopup(View rootView) {
		if (accountPopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(ResourceLookup.getLayoutId(getApplicationContext(), "udbsdk_pop_window"), null);
			accountListView = (ListView) layout.findViewById(ResourceLookup.getViewId(getApplicationContext(), "lv_pop_list"));
			accountList = loadAccountList();
			if (accountList.size() == 0) {
				return;
			}
			int maxRows = 3;
			int rows = accountList.size();
			if (rows > maxRows) {
				rows = maxRows;
			}
			int pxHeight = rowsToPx(rows);
			AccountListCallback callback = new AccountListCallback(this);
			PopListAdapter adapter = new PopListAdapter(this, accountList, callback);
			
			accountListView.setAdapter(adapter);
			// The width is read from the password field when the popup is first shown, so the
			// field must already be laid out. The list shows at most 3 rows.
			accountPopup = new PopupWindow(layout, passwordEdit.getWidth(), pxHeight, true);
		}
		
		accountPopup.setFocusable(true);
		accountPopup.setOutsideTouchable(true);

		// 设置允许在外点击消失
		accountPopup.setBackgroundDrawable(new BitmapDrawable());	// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		accountPopup.setAnimationStyle(0);
		accountPopup.showAsDropDown(rootView, 0, 0);
	}
	
	/**
	 * AccountDb may return null. An empty list replaces it, which showAccountPopup treats as
	 * nothing to show.
	 */
	private ArrayList loadAccountList() {
		ArrayList list = AccountDb.listAccounts();
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * With a stored session key the fields are ignored: the name is restored, the placeholder is
	 * shown, and the key is sent with the account's ids. Otherwise both trimmed fields must be
	 * non-empty, and each failure shows a toast and focuses that field.
	 */
	final void doLogin() {
    	if (loginTask != null) {
        	return;
        }

    	String username = "";
    	String password = "";
    	
		if (loginState.account.sessionKey == null) {
			username = usernameEdit.getText().toString().trim();
			password  = passwordEdit.getText().toString().trim();
		
			if (username.length() == 0) {
				showToast("请输入手机号码");
				usernameEdit.requestFocus();
				return;
			} else if (password.length() == 0) {
				showToast("请输入密码");
				passwordEdit.requestFocus();
				return;
			}
			 
			InputMethodManager imm = (InputMethodManager)getApplicationContext().
					getSystemService(Context.INPUT_METHOD_SERVICE); 
			//隐藏软键盘
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
		} else {
			setUsername(loginState.account.uname);
			username = loginState.account.uname;
			setPasswordPlaceholder(true);
		}
		
		startLogin(username, password, loginState.account.sessionKey, 
				loginState.account.udbuid, loginState.account.yyuid, false);
	}
	
	private void startLogin(String username, String password, byte[] sessionKey, long udbuid, long yyuid, boolean useSavedTicket) {
    	// Handler message 2 is sent before the thread starts.
    	handler.sendEmptyMessage(2);
    	
		username = username.trim();
		
		if (useSavedTicket && !noUiMode) {
			rememberCheckBox.setChecked(true);
		}
		
		loginTask = new LoginThread(this);
		// setParams takes yyuid before udbuid, the reverse of this method's own parameter order.
		loginTask.setParams(username, password, sessionKey,
				yyuid, udbuid, useSavedTicket);
		loginTask.start();
	}
	
    void startRegister() {
		UIListener uiListener = new LoginUiListener(this);
		UICalls.doRegister(this, uiListener, null);
	}

	void startChangePwd() {
		UIListener uiListener = new LoginUiListener(this);
		UICalls.doChPwd(this, uiListener, null);
	}
	
	/**
	 * Receives message 1 on back press and message 2 when a login starts.
	 */
	public LoginHandler handler = new LoginHandler(this);
	
	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onBackPressed() {
		// Message 1 is sent before the default back handling finishes the activity.
		handler.sendEmptyMessage(1);
		super.onBackPressed();
	}
}
