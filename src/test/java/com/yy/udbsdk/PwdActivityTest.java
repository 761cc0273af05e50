/*
 * Drives the password-change screen end to end under Robolectric. Each test registers a fresh
 * phone account with password "oldpass", then has UICalls.doChPwd open the screen from a host
 * activity. It types into the screen's views and taps them by resource name. Results arrive on a
 * HostSupport.Recorder, and a login that uses no screen then checks whether the new or the old
 * password works.
 */
package com.yy.udbsdk;

import static com.yy.udbsdk.HostSupport.tap;
import static com.yy.udbsdk.HostSupport.text;
import static com.yy.udbsdk.HostSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PwdActivityTest {

	private Activity host;
	private String phone;
	private HostSupport.Recorder listener;

	@Before
	public void registerPhoneAccount() {
		host = HostSupport.startHost();
		phone = HostSupport.newPhone();
		HostSupport.registerWithPicCode(host, phone, "oldpass");
		listener = new HostSupport.Recorder();
	}

	/**
	 * doChPwd only starts the activity from the host. Building Pwd_Activity from that captured
	 * intent lets each test choose a plain setup() or a setup with a saved-state bundle.
	 */
	private ActivityController<Pwd_Activity> pwdController() {
		UICalls.doChPwd(host, listener, null);
		return Robolectric.buildActivity(Pwd_Activity.class, shadowOf(host).getNextStartedActivity());
	}

	private Pwd_Activity codeSent(String account) {
		Pwd_Activity screen = pwdController().setup().get();
		type(screen, "edit_phone", account);
		tap(screen, "bt_send_verify");
		// There are two ways out. The countdown text appears when the code was sent, and the
		// listener is heard when the send fails, as for an unknown account, so callers must check
		// which one happened.
		HostSupport.waitFor(() -> listener.heard() || screen.resendText != null && text(screen, "txt_resend_verify_code").length() > 0);
		return screen;
	}

	@Test
	public void smsCodeChangesThePassword() {
		Pwd_Activity screen = codeSent(phone);
		assertEquals(phone, text(screen, "txt_phone"));
		// The text reads "can resend after 60s", and the resend link stays disabled for the whole
		// countdown.
		assertEquals("60s后可重发", text(screen, "txt_resend_verify_code"));
		assertFalse(screen.resendText.isEnabled());

		type(screen, "edit_verify", HostSupport.lastSmsCode());
		type(screen, "edit_new_pwd", "newpass");
		tap(screen, "bt_done");
		assertEquals("doChPwd", listener.await().done.getString("event"));
		assertTrue(screen.isFinishing());
		assertNotNull(HostSupport.loginWithoutScreen(host, phone, "newpass").done);
		// The change must also retire the old password, which now fails with the wrong-password
		// error.
		assertEquals(UIError.R_ERR_WRONG_PWD, HostSupport.loginWithoutScreen(host, phone, "oldpass").error.errorCode);
	}

	@Test
	public void emptyFieldsPromptAndWrongCodeOrUnknownAccountFail() {
		Pwd_Activity first = pwdController().setup().get();
		tap(first, "bt_send_verify");
		// With the phone field empty, sending prompts "please enter the phone number" and requests
		// no code.
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		Pwd_Activity screen = codeSent(phone);
		tap(screen, "bt_done");
		// This screen checks the new password before the code, so the prompts come as "please
		// enter the new password", then "please enter the verification code".
		assertEquals("请输入新的密码", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_new_pwd", "newpass");
		tap(screen, "bt_done");
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks whichever of two fixed codes differs from the one just sent, so the code is surely
		// wrong.
		type(screen, "edit_verify", "000000".equals(HostSupport.lastSmsCode()) ? "111111" : "000000");
		tap(screen, "bt_done");
		assertEquals(UIError.R_ERR_VERIFIER, listener.await().error.errorCode);
		assertTrue(screen.isFinishing());

		// A fresh recorder is needed because the previous one has already heard the verifier
		// error.
		listener = new HostSupport.Recorder();
		// A newly made phone has no account, so sending the code fails and the screen closes
		// itself.
		Pwd_Activity unknown = codeSent(HostSupport.newPhone());
		assertEquals(UIError.R_ERR_USER_NO_EXIST, listener.await().error.errorCode);
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void restoredDoneStepResendsForTheKeptPhone() {
		Bundle saved = new Bundle();
		// This saved state puts the screen on its second step for the kept phone, with the
		// countdown at 2.
		saved.putInt("pwd-step", 2);
		saved.putString("pwd-phone", phone);
		saved.putInt("counter-num", 2);
		ActivityController<Pwd_Activity> restored = pwdController().setup(saved);
		Pwd_Activity screen = restored.get();
		assertEquals(phone, text(screen, "txt_phone"));
		HostSupport.resendAfterCountdown(restored, phone, () -> screen.worker == null);
	}

	@Test
	public void backCancelsAndTheLinkOpensTheWebPage() {
		Pwd_Activity screen = pwdController().setup().get();
		assertEquals("请点这里", text(screen, "txt_reg_web2"));
		assertTrue(HostSupport.view(screen, "txt_reg_web2").isShown());
		tap(screen, "txt_reg_web2");
		// This screen opens the link itself, as a view intent for an https page.
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://"));

		screen.onBackPressed();
		assertTrue(listener.cancelled);
	}
}
