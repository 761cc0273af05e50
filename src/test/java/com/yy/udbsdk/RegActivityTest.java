/*
 * Drives the registration screen that UICalls.doRegister opens from a host activity. It covers the
 * two-step flow with a phone and an SMS code, and the mode in which extras alone run each step
 * with no screen. Every result lands on a HostSupport.Recorder. A finished registration is checked
 * by logging in with the chosen password and comparing the yyuid the two calls report.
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
public class RegActivityTest {

	private Activity host;
	private String phone;
	private HostSupport.Recorder listener;

	@Before
	public void startHost() {
		host = HostSupport.startHost();
		phone = HostSupport.newPhone();
		listener = new HostSupport.Recorder();
	}

	/**
	 * HostSupport.started returns the activity the host just launched, already set up.
	 */
	private Reg_Activity regScreen(Bundle extras) {
		UICalls.doRegister(host, listener, extras);
		return HostSupport.started(host, Reg_Activity.class).get();
	}

	/** Sends the phone number on the first step and waits for the done step's countdown. */
	private Reg_Activity codeSent() {
		Reg_Activity screen = regScreen(null);
		type(screen, "edit_phone", phone);
		tap(screen, "bt_send_verify");
		// Unlike the password screen, this one never refuses a fresh phone, so only the countdown
		// text is awaited.
		HostSupport.waitFor(() -> screen.resendText != null && text(screen, "txt_resend_verify_code").length() > 0);
		return screen;
	}

	@Test
	public void smsCodeRegistersAnAccountThatLogsIn() {
		Reg_Activity screen = codeSent();
		assertEquals(phone, text(screen, "txt_phone"));
		assertEquals("60s后可重发", text(screen, "txt_resend_verify_code"));
		assertFalse(screen.resendText.isEnabled());

		type(screen, "edit_verify", HostSupport.lastSmsCode());
		type(screen, "edit_new_pwd", "newpass");
		tap(screen, "bt_done");
		Bundle done = listener.await().done;
		assertEquals("doRegister", done.getString("event"));
		// The done result reports step 2, the phone as the user name, and a positive yyid.
		assertEquals(2, done.getInt("step"));
		assertEquals(phone, done.getString("uname"));
		assertTrue(done.getLong("yyid") > 0);
		assertTrue(screen.isFinishing());

		// The yyuid from registration must equal the one a login with the new password reports,
		// which shows both calls name the same account.
		assertEquals(done.getLong("yyuid"), HostSupport.loginWithoutScreen(host, phone, "newpass").done.getLong("yyuid"));
	}

	@Test
	public void emptyFieldsPromptAndAWrongCodeFails() {
		Reg_Activity first = regScreen(null);
		tap(first, "bt_send_verify");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

		Reg_Activity screen = codeSent();
		tap(screen, "bt_done");
		// Here the code is checked first ("please enter the code you got by SMS") and the new
		// password only after it ("please enter the new password"), the reverse of the order on
		// the password-change screen.
		assertEquals("请输入从短信中获取到的验证码", ShadowToast.getTextOfLatestToast());
		// Chooses a code that cannot match the one sent, so the registration must fail on the
		// verifier.
		type(screen, "edit_verify", "000000".equals(HostSupport.lastSmsCode()) ? "111111" : "000000");
		tap(screen, "bt_done");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		type(screen, "edit_new_pwd", "newpass");
		tap(screen, "bt_done");
		assertEquals(UIError.R_ERR_VERIFIER, listener.await().error.errorCode);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backCancelsAndTheWebLinkOpensWebRegistration() {
		regScreen(null).onBackPressed();
		assertTrue(listener.cancelled);

		Reg_Activity screen = regScreen(null);
		tap(screen, "txt_reg_web2");
		// The web registration is started through the host, and this screen finishes as it hands
		// over.
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(RegWeb_Activity.class.getName(), web.getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noUIModeRunsEachStepFromExtras() {
		Bundle step1 = new Bundle();
		step1.putBoolean("noUIMode", true);
		step1.putString("phone", phone);
		// Step 1 with no screen sends the code to the phone and reports back the phone and step 1.
		regScreen(step1);
		assertEquals(phone, listener.await().done.getString("phone"));
		assertEquals(1, listener.done.getInt("step"));

		Bundle step2 = new Bundle();
		step2.putBoolean("noUIMode", true);
		step2.putInt("step", 2);
		step2.putString("phone", phone);
		step2.putString("userpwd", "pw");
		step2.putString("verifier", HostSupport.lastSmsCode());
		listener = new HostSupport.Recorder();
		regScreen(step2);
		// Step 2 needs the phone, the password and the code from step 1's SMS, and it reports the
		// phone as the user name.
		assertEquals(phone, listener.await().done.getString("uname"));

		for (String missing : new String[] { "phone", "userpwd", "verifier" }) {
			// Copying the bundle keeps step2 whole, so each pass drops only one key.
			Bundle extras = new Bundle(step2);
			extras.remove(missing);
			listener = new HostSupport.Recorder();
			regScreen(extras);
			// The error is read without await, so a missing argument must already be reported by
			// the time regScreen returns.
			assertEquals(missing, UIError.R_ERR_ARGS, listener.error.errorCode);
		}
		// Step 1 without a phone is refused the same way.
		step1.remove("phone");
		listener = new HostSupport.Recorder();
		regScreen(step1);
		assertEquals(UIError.R_ERR_ARGS, listener.error.errorCode);
	}

	@Test
	public void restoredDoneStepResumesItsCountdownAndResendsAfterIt() {
		Bundle saved = new Bundle();
		saved.putInt("reg-step", 2);
		saved.putString("reg-phone", phone);
		// This saved state is for the second step, with 2 left on the countdown. The restored
		// screen shows the kept phone, and once the countdown ends and its worker is gone it
		// resends the code to that phone.
		saved.putInt("counter-num", 2);
		UICalls.doRegister(host, listener, null);
		ActivityController<Reg_Activity> restored = Robolectric
				.buildActivity(Reg_Activity.class, shadowOf(host).getNextStartedActivity()).setup(saved);
		Reg_Activity screen = restored.get();
		assertEquals(phone, text(screen, "txt_phone"));
		HostSupport.resendAfterCountdown(restored, phone, () -> screen.worker == null);
	}
}
