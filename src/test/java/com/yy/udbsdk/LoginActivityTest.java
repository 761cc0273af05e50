/*
 * Drives Login_Activity as a user and a host app would, on top of an account that setUp registers
 * fresh for each test. Each test checks both the screen and what the host's listener hears. Most
 * tests open the screen with loginScreen, type and tap by view name, then await the Recorder.
 * Internal state is read through the activity's package-visible fields: loginTask, loginState,
 * accountPopup and progressDialog. Within a test, a login in an early step leaves a saved account
 * and key in AccountDb, which later screens read back.
 */
package com.yy.udbsdk;

import static com.yy.udbsdk.HostSupport.loginScreen;
import static com.yy.udbsdk.HostSupport.tap;
import static com.yy.udbsdk.HostSupport.type;
import static com.yy.udbsdk.HostSupport.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private Activity host;
	private String uname;

	@Before
	public void registerAccount() {
		host = HostSupport.startHost();
		// A nanoTime suffix gives each test a name no earlier registration used.
		uname = "user" + System.nanoTime();
		HostSupport.registerWithPicCode(host, uname, "pass1");
	}

	/**
	 * A full typed login on a new screen. It returns once the listener has heard something, so the
	 * next step sees any key this login saved.
	 */
	private HostSupport.Recorder typedLogin(String name, String password) {
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		type(screen, "edit_uname", name);
		type(screen, "edit_pwd", password);
		tap(screen, "bt_login");
		return login.await();
	}

	private String passwordShown(Activity screen) {
		return ((EditText) view(screen, "edit_pwd")).getText().toString();
	}

	@Test
	public void emptyFieldsPromptAndWrongPasswordKeepsTheScreen() {
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		// Both fields empty: the name prompt must come first, and no login task may start until
		// both fields are filled.
		tap(screen, "bt_login");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_uname", uname);
		tap(screen, "bt_login");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertNull(screen.loginTask);

		type(screen, "edit_pwd", "wrong");
		tap(screen, "bt_login");
		// The wrong password does start a task. Waiting until it clears lets the result toast
		// appear before the checks.
		HostSupport.waitFor(() -> screen.loginTask == null);
		assertEquals("账户不存在或密码错误", ShadowToast.getTextOfLatestToast());
		// A failed login clears the password but keeps the screen open and tells the host nothing.
		assertEquals("", passwordShown(screen));
		assertFalse(screen.isFinishing());
		assertFalse(login.heard());
	}

	@Test
	public void secondLoginUsesTheSavedKey() {
		// The first typed login saves the account and key. The next screen prefills the name and
		// shows a fixed ten-star mask instead of the password.
		Bundle first = typedLogin(uname, "pass1").done;

		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		assertEquals(uname, ((EditText) view(screen, "edit_uname")).getText().toString());
		assertEquals("**********", passwordShown(screen));
		// Tapping login without typing uses the saved key, so the same yyuid and key must come
		// back.
		tap(screen, "bt_login");
		Bundle done = login.await().done;
		assertEquals(first.getLong("yyuid"), done.getLong("yyuid"));
		assertArrayEquals(first.getByteArray("session_key"), done.getByteArray("session_key"));
	}

	@Test
	public void typingInEitherFieldDropsTheSavedKey() {
		typedLogin(uname, "pass1");
		// Each field gets its own fresh screen, because the first keystroke already drops the key.
		for (String field : new String[] { "edit_uname", "edit_pwd" }) {
			Login_Activity screen = loginScreen(host, new HostSupport.Recorder(), null);
			assertNotNull(screen.loginState.account.sessionKey);
			// A raw key event instead of type(), so the only change is a single keystroke.
			view(screen, field).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
			assertNull(screen.loginState.account.sessionKey);
		}
	}

	@Test
	public void rememberOffKeepsNoKey() {
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		((CheckBox) view(screen, "chk_remember_pwd")).setChecked(false);
		// Remember was unchecked before typing, so this login must leave the stored account with a
		// null key.
		type(screen, "edit_uname", uname);
		type(screen, "edit_pwd", "pass1");
		tap(screen, "bt_login");
		assertNotNull(login.await().done);
		assertNull(AccountDb.findAccount(uname).sessionKey);

		// The next screen reads back an account with no key, so the box stays unchecked and no
		// mask is shown.
		Login_Activity next = loginScreen(host, new HostSupport.Recorder(), null);
		assertFalse(((CheckBox) view(next, "chk_remember_pwd")).isChecked());
		assertEquals("", passwordShown(next));
	}

	@Test
	public void dropdownPicksAndForgetsSavedAccounts() {
		String other = "other" + System.nanoTime();
		HostSupport.registerWithPicCode(host, other, "pass2");
		typedLogin(uname, "pass1");
		typedLogin(other, "pass2");

		Login_Activity screen = loginScreen(host, new HostSupport.Recorder(), null);
		tap(screen, "img_uname_dropdown");
		ListView list = screen.accountPopup.getContentView().findViewById(
				com.yy.udbsdk.util.ResourceLookup.getViewId(screen, "lv_pop_list"));
		assertEquals(2, list.getAdapter().getCount());
		// The order of the two rows is not assumed, so the test finds the row holding uname.
		int row = ((AccountInfo) list.getAdapter().getItem(0)).uname.equals(uname) ? 0 : 1;
		View item = list.getAdapter().getView(row, null, list);
		assertEquals(uname, ((TextView) rowView(item, "tv_pop_list_item_uname")).getText().toString());

		// Tapping the portrait selects the account and fills the name and the password mask.
		rowView(item, "img_pop_list_item_portrait").performClick();
		assertEquals(uname, screen.loginState.account.uname);
		assertEquals(uname, ((EditText) view(screen, "edit_uname")).getText().toString());
		assertEquals("**********", passwordShown(screen));

		// Forget removes the account from AccountDb and from the list. Because it was the selected
		// account, the name field and the key are cleared too.
		rowView(item, "img_pop_list_item_forget").performClick();
		assertNull(AccountDb.findAccount(uname));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("", ((EditText) view(screen, "edit_uname")).getText().toString());
		assertNull(screen.loginState.account.sessionKey);
	}

	/**
	 * getView with a null convertView returns a detached row outside the activity's view tree, so
	 * HostSupport.view cannot find views in it.
	 */
	private static View rowView(View row, String name) {
		return row.findViewById(com.yy.udbsdk.util.ResourceLookup.getViewId(row.getContext(), name));
	}

	@Test
	public void noUIModeLogsInFromExtras() {
		Bundle extras = new Bundle();
		extras.putBoolean("noUIMode", true);
		extras.putString("username", uname);
		extras.putString("userpwd", "pass1");
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, extras);
		// In noUIMode usernameEdit stays null, and the name and password come from the extras.
		assertNull(screen.usernameEdit);
		assertEquals(uname, login.await().done.getString("uname"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void lastRegisteredAccountWinsOverLastLogin() {
		typedLogin(uname, "pass1");
		String fresh = "fresh" + System.nanoTime();
		HostSupport.registerWithPicCode(host, fresh, "pass3");

		Bundle extras = new Bundle();
		extras.putBoolean("useLastRegUInfo", true);
		extras.putBoolean("useLastLoginInfo", true);
		HostSupport.Recorder login = new HostSupport.Recorder();
		loginScreen(host, login, extras);
		assertEquals(fresh, login.await().done.getString("uname"));
	}

	@Test
	public void useLastLoginInfoLogsInWithTheStoredKey() {
		typedLogin(uname, "pass1");
		Bundle extras = new Bundle();
		extras.putBoolean("useLastLoginInfo", true);
		HostSupport.Recorder login = new HostSupport.Recorder();
		// useLastLoginInfo alone logs in the last typed account using its stored key.
		loginScreen(host, login, extras);
		assertEquals(uname, login.await().done.getString("uname"));
	}

	@Test
	public void explicitPasswordExtraWinsOverSessionKey() {
		Bundle extras = new Bundle();
		extras.putString("username", uname);
		extras.putString("password", "pass1");
		// A bogus two-byte key is passed alongside a real password. The screen must drop the key,
		// show the password and log in with it.
		extras.putByteArray("session_key", new byte[] { 1, 2 });
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, extras);
		assertNull(screen.loginState.account.sessionKey);
		assertEquals("pass1", passwordShown(screen));
		shadowOf(screen).setCurrentFocus(view(screen, "edit_pwd"));
		tap(screen, "bt_login");
		assertEquals(uname, login.await().done.getString("uname"));
	}

	@Test
	public void briefScreenShowsTheNameOnItsButton() {
		typedLogin(uname, "pass1");
		Bundle extras = new Bundle();
		// The name is padded with spaces. The button shows it trimmed, the register button is
		// hidden and the password stays empty, yet tapping login still logs in the saved account.
		extras.putString("showBriefActivityAsName", " 进入游戏 ");
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, extras);
		assertEquals("进入游戏", ((TextView) view(screen, "bt_login")).getText().toString());
		assertEquals(View.INVISIBLE, view(screen, "bt_reg").getVisibility());
		assertEquals("", passwordShown(screen));
		tap(screen, "bt_login");
		assertEquals(uname, login.await().done.getString("uname"));
	}

	@Test
	public void messageDialogStaysUntilTheHostClosesTheScreen() {
		Bundle extras = new Bundle();
		// With this extra the host hears onDone while the screen stays up behind its progress
		// dialog. After doCloseLoginActivity, idling the looper lets the close run, which clears
		// the static loginActivity.
		extras.putString("showMsgDialogBeforeOnDone", "进入中...");
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, extras);
		type(screen, "edit_uname", uname);
		type(screen, "edit_pwd", "pass1");
		tap(screen, "bt_login");
		assertNotNull(login.await().done);
		assertFalse(screen.isFinishing());
		assertTrue(screen.progressDialog.isShowing());

		UICalls.doCloseLoginActivity();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		assertNull(ServerConnector.loginActivity);
	}

	@Test
	public void backButtonAndSystemBackCancel() {
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		// bt_back calls onCancel at once, with no wait. The system back reaches the listener only
		// after the looper runs, hence the await.
		tap(screen, "bt_back");
		assertTrue(login.cancelled);
		assertTrue(screen.isFinishing());

		HostSupport.Recorder back = new HostSupport.Recorder();
		loginScreen(host, back, null).onBackPressed();
		assertTrue(back.await().cancelled);
	}

	@Test
	public void registerAndChangePasswordOpenTheirScreens() {
		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = loginScreen(host, login, null);
		tap(screen, "bt_reg");
		Intent reg = shadowOf(screen).getNextStartedActivity();
		assertEquals(Reg_Activity.class.getName(), reg.getComponent().getClassName());
		// No registration screen is built. The test plays its part by calling
		// ServerConnector.regListener, whose onDone must reach the login listener and close the
		// login screen.
		Bundle registered = new Bundle();
		registered.putString("event", "doRegister");
		ServerConnector.regListener.onDone(registered);
		assertEquals("doRegister", login.done.getString("event"));
		assertTrue(screen.isFinishing());

		HostSupport.Recorder second = new HostSupport.Recorder();
		Login_Activity again = loginScreen(host, second, null);
		tap(again, "txt_chpwd");
		Intent pwd = shadowOf(again).getNextStartedActivity();
		assertEquals(Pwd_Activity.class.getName(), pwd.getComponent().getClassName());
		// The same holds for the change-password path, with onError passed through to the host's
		// listener.
		ServerConnector.pwdListener.onError(new UIError("doChPwd", 2));
		assertEquals("doChPwd", second.error.event);
		assertTrue(again.isFinishing());
	}

	@Test
	public void accountDbKeepsANameWithAQuote() {
		// Writes straight to AccountDb with a name containing a single quote, so save, find and
		// delete must all handle it, and delete must leave nothing behind.
		AccountInfo account = new AccountInfo();
		account.uname = "o'neil";
		account.yyuid = 7;
		account.sessionKey = new byte[] { 9, 8, 7 };
		account.lastModify = 5;
		assertTrue(AccountDb.save(account));
		AccountInfo read = AccountDb.findAccount("o'neil");
		assertEquals(7, read.yyuid);
		assertArrayEquals(new byte[] { 9, 8, 7 }, read.sessionKey);
		assertTrue(AccountDb.delete("o'neil"));
		assertNull(AccountDb.findAccount("o'neil"));
	}
}
