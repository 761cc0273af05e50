/*
 * Exercises the UICalls entry points that run without a screen. These are appid checks, how
 * ServerConnector picks an address, ticket login, uplink SMS registration by SIM operator,
 * picture-code registration and password change, and the SMS verify tasks. Each call is made from
 * a host activity, and its outcome is awaited on a HostSupport.Recorder. Test mode, orientation
 * and the appid are static and carry over between tests, so tests that change them put them back.
 */
package com.yy.udbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The calls without screens, as a host makes them on its main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class UICallsTest {

	private Activity host;
	private HostSupport.Recorder listener;

	@Before
	public void startHost() {
		host = HostSupport.startHost();
		listener = new HostSupport.Recorder();
	}

	/**
	 * Test mode and orientation outlive a test, so both are reset after each one.
	 */
	@After
	public void backToTestMode() {
		UICalls.setTestMode(true);
		UICalls.setUIOrientation(UICalls.UIOrientation_AUTO);
	}

	@Test
	public void serverCallsNeedAnAppid() {
		// An empty appid is refused, and the call below then fails on the appid check rather than
		// on the network.
		assertFalse(UICalls.setAppid(""));
		UICalls.doGetPicCode(host, listener, null);
		assertEquals(UIError.R_ERR_INVALID_APPID, listener.await().error.errorCode);

		// Restoring the test appid lets the later calls in this test, and later tests, reach the
		// server.
		assertTrue(UICalls.setAppid(HostSupport.APPID));
		listener = new HostSupport.Recorder();
		UICalls.doGetPicCode(host, listener, null);
		assertNotNull(listener.await().done.getString("pic_id"));
	}

	@Test
	public void testModeConnectsToTheFallbackEndpoint() {
		// This address does not belong to this machine, so the failure shows the call went to the
		// fallback.
		ServerConnector.fallbackIp = "192.0.2.7";
		UICalls.doGetPicCode(host, listener, null);
		assertEquals(UIError.R_CONN_SERVER_FAIL, listener.await().error.errorCode);
	}

	@Test
	public void withoutTestModeTheHostIsResolvedAndTriedAgain() {
		UICalls.setTestMode(false);
		ServerConnector.host = "localhost";
		ServerConnector.currentIp = "192.0.2.7";
		ServerConnector.ipList = null;
		assertEquals(0, ServerConnector.connect());
		assertTrue(ServerConnector.currentIp.equals("127.0.0.1") || ServerConnector.currentIp.contains(":"));

		// A host whose every address fails is tried twice, then the last error comes back
		ServerConnector.host = "192.0.2.8";
		ServerConnector.currentIp = null;
		ServerConnector.ipList = new String[] { "192.0.2.9" };
		assertEquals(UIError.R_CONN_SERVER_FAIL, ServerConnector.connect());
		// Once both rounds have failed, the cached address list is dropped.
		assertNull(ServerConnector.ipList);
	}

	@Test
	public void onlyTheThreeOrientationsAreTakenAndTheScreensApplyThem() {
		// Any value other than the three UICalls constants is refused.
		assertFalse(UICalls.setUIOrientation("sideways"));
		assertTrue(UICalls.setUIOrientation(UICalls.UIOrientation_LANDSCAPE));
		Login_Activity screen = HostSupport.loginScreen(host, listener, null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
	}

	@Test
	public void ticketLogsInOnce() {
		String uname = "ticket" + System.nanoTime();
		HostSupport.registerWithPicCode(host, uname, "pw");
		// No ticket is held for an account that has not logged in yet.
		assertNull(UICalls.getTokens(uname));
		HostSupport.loginWithoutScreen(host, uname, "pw");
		byte[] ticket = UICalls.getTokens(uname);

		// doYYTicketLogin returns true once the login has started, and the result comes on the
		// listener.
		assertTrue(UICalls.doYYTicketLogin(host, uname, ticket, listener));
		Bundle done = listener.await().done;
		assertEquals("doYYTicketLogin", done.getString("event"));
		assertEquals(uname, done.getString("uname"));
		assertEquals(done.getLong("yyuid"), AccountDb.findAccount(uname).yyuid);
		// A ticket login also stores the name as last_uname in the loginTag preferences.
		assertEquals(uname, host.getSharedPreferences(ServerConnector.loginTag, Context.MODE_PRIVATE)
				.getString("last_uname", null));

		listener = new HostSupport.Recorder();
		UICalls.doYYTicketLogin(host, uname, ticket, listener);
		// A ticket works once, so the same bytes a second time fail to decode.
		assertEquals(UIError.R_ERR_DECODE_TOKEN, listener.await().error.errorCode);
	}

	@Test
	public void ticketLoginRunsOneAtATimeAndAnswersItsOwnListener() {
		YYTicketLogin login = new YYTicketLogin(host, listener);
		assertTrue(login.login("nobody", new byte[] { 1 }));
		// A second login on the same object while the first is running is refused with false.
		// Another object started through UICalls runs alongside it, and each listener gets its own
		// failure.
		assertFalse(login.login("nobody", new byte[] { 1 }));
		HostSupport.Recorder other = new HostSupport.Recorder();
		assertTrue(UICalls.doYYTicketLogin(host, "nobody", new byte[] { 1 }, other));
		assertEquals(UIError.R_ERR_DECODE_TOKEN, listener.await().error.errorCode);
		assertEquals(UIError.R_ERR_DECODE_TOKEN, other.await().error.errorCode);
		assertTrue(login.login("nobody", new byte[] { 1 }));
		// Waiting for the thread to clear stops it from running past the test.
		HostSupport.waitFor(() -> login.loginThread == null);
	}

	private void simOperator(String operator) {
		// SmsUtils reads this SIM operator code to choose the operator.
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
	}

	@Test
	public void uplinkSmsInTestModeWaitsForContinueThenRegisters() {
		// 46000 is a CMCC code. In test mode the registration waits for the dialog's negative
		// button before going on.
		simOperator("46000");
		assertTrue(UICalls.doSmsRegister(host, listener, null));
		HostSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Bundle done = listener.await().done;
		assertEquals("doSmsRegister", done.getString("event"));
		// The result carries a generated user name and password, and these log in.
		assertNotNull(HostSupport.loginWithoutScreen(host, done.getString("uname"), done.getString("password")).done);
	}

	@Test
	public void uplinkSmsIsSentToTheOperatorsGateway() {
		UICalls.setTestMode(false);
		ServerConnector.host = "localhost";
		simOperator("46001");
		UICalls.doSmsRegister(host, listener, null);
		Bundle done = listener.await().done;
		// The user name ends with the suffix built from the appid.
		assertTrue(done.getString("uname").endsWith(UdbSdkCalls.getUNameSuffix()));
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(UdbSdkCalls.getSmsGateway("UNICOM"), sms.getDestinationAddress());
		// The SMS text has the form "udbsdk", then the suffix, then 32 upper-case hex digits, then
		// a number.
		assertTrue(sms.getText().matches("udbsdk " + UdbSdkCalls.getUNameSuffix() + " [0-9A-F]{32} [0-9]+"));
	}

	@Test
	public void twoUplinkRegistrationsAnswerTheirOwnListeners() {
		UICalls.setTestMode(false);
		ServerConnector.host = "localhost";
		simOperator("46001");
		HostSupport.Recorder second = new HostSupport.Recorder();
		assertTrue(UICalls.doSmsRegister(host, listener, null));
		assertTrue(UICalls.doSmsRegister(host, second, null));
		String first = listener.await().done.getString("uname");
		// Two registrations in flight each get their own account.
		assertNotEquals(first, second.await().done.getString("uname"));
	}

	@Test
	public void unknownOperatorFails() {
		simOperator("31026");
		UICalls.doSmsRegister(host, listener, null);
		assertEquals(UIError.RR_ERR_GetOperatorId, listener.await().error.errorCode);
	}

	@Test
	public void operatorsAreToldByTheirPrefixes() {
		// Each pair is an operator code and the name it must map to, and an empty code maps to
		// UNKNOWN.
		String[][] cases = { { "46003", "CTL" }, { "46005", "CTL" }, { "46001", "UNICOM" }, { "46006", "UNICOM" },
				{ "46000", "CMCC" }, { "46002", "CMCC" }, { "46007", "CMCC" }, { "46020", "CMCC" }, { "", "UNKNOWN" } };
		for (String[] c : cases) {
			simOperator(c[0]);
			assertEquals(c[0], c[1], SmsUtils.getOperatorName(host));
		}
	}

	private Bundle picCode() {
		HostSupport.Recorder pic = new HostSupport.Recorder();
		assertTrue(UICalls.doGetPicCode(host, pic, null));
		return pic.await().done;
	}

	@Test
	public void wrongPicCodeHandsBackANewPicture() {
		// Without params the call is refused at once with false.
		assertFalse(UICalls.doPicRegister(host, listener, null));
		Bundle pic = picCode();
		Bundle reg = new Bundle();
		reg.putString("passport", "pic" + System.nanoTime());
		reg.putString("password", "pw");
		reg.putString("pic_id", pic.getString("pic_id"));
		// This code never matches, so the call fails with R_ERR_VERIFIER and carries a new
		// picture.
		reg.putString("pic_code", "????");
		UICalls.doPicRegister(host, listener, reg);
		UIError error = listener.await().error;
		assertEquals(UIError.R_ERR_VERIFIER, error.errorCode);
		assertNotNull(error.extras.getByteArray("pic_data"));

		reg.putString("pic_id", error.extras.getString("pic_id"));
		// In these tests the picture bytes are the code's text. Lower-casing it shows that the
		// match ignores case.
		reg.putString("pic_code", new String(error.extras.getByteArray("pic_data")).toLowerCase());
		listener = new HostSupport.Recorder();
		UICalls.doPicRegister(host, listener, reg);
		// A picture-code registration reports step 2 when it is done.
		assertEquals(2, listener.await().done.getInt("step"));
	}

	@Test
	public void picCodeModifiesThePassword() {
		String uname = "modify" + System.nanoTime();
		HostSupport.registerWithPicCode(host, uname, "old");
		Bundle pic = picCode();
		Bundle params = new Bundle();
		params.putString("passport", uname);
		params.putString("password_old", "old");
		params.putString("password_new", "new");
		params.putString("pic_id", pic.getString("pic_id"));
		// The picture bytes, read as text, give the right code.
		params.putString("pic_code", new String(pic.getByteArray("pic_data")));
		assertTrue(UICalls.doPicModifyPwd(host, listener, params));
		assertNotNull(listener.await().done);
		assertNotNull(HostSupport.loginWithoutScreen(host, uname, "new").done);

		// A host's own manager takes the next change once the last one has ended
		LoginManager manager = new LoginManager(host, listener);
		String old = "new";
		for (String next : new String[] { "newer", "newest" }) {
			pic = picCode();
			// Clearing done stops the previous change's result from passing the check below for
			// this one.
			listener.done = null;
			// startLogin returns true only when no change is already running on this manager. Each
			// pass uses a fresh picture code, with the previous new password as the old one.
			assertTrue(manager.startLogin(uname, old, next, pic.getString("pic_id"), new String(pic.getByteArray("pic_data"))));
			assertNotNull(listener.await().done);
			old = next;
		}
		assertNotNull(HostSupport.loginWithoutScreen(host, uname, "newest").done);
	}

	private Bundle smsTask(int type, Bundle params) {
		HostSupport.Recorder task = new HostSupport.Recorder();
		// type picks the task: 1 and 2 send a code for registration or for the password, 3
		// registers, and 4 changes the password. A return of 0 means the task started.
		int started = type == 1 ? UICalls.sendSmsVerifyForReg(host, task, params)
				: type == 2 ? UICalls.sendSmsVerifyForPwd(host, task, params)
				: type == 3 ? UICalls.doSmsReg(host, task, params)
				: UICalls.doSmsModifyPwd(host, task, params);
		assertEquals(0, started);
		task.await();
		return task.done;
	}

	@Test
	public void smsTasksRegisterAndChangeThePassword() {
		String phone = HostSupport.newPhone();
		Bundle params = new Bundle();
		params.putString("mobile", phone);
		// smsText is the prefix placed before the code in the message.
		params.putString("smsText", "code: ");
		assertEquals("sendSmsVerifyForReg", smsTask(1, params).getString("event"));
		params.putString("password", "first");
		// Each step uses the code from the latest SMS.
		params.putString("verifyCode", HostSupport.lastSmsCode());
		Bundle reg = smsTask(3, params);
		assertEquals("doSmsReg", reg.getString("event"));
		assertEquals(phone, reg.getString("uname"));

		assertEquals("sendSmsVerifyForPwd", smsTask(2, params).getString("event"));
		params.putString("password", "second");
		params.putString("verifyCode", HostSupport.lastSmsCode());
		assertEquals("doSmsModifyPwd", smsTask(4, params).getString("event"));
		assertNotNull(HostSupport.loginWithoutScreen(host, phone, "second").done);

		params.putString("password", "third");
		// The last change used up the reset code, so reusing it gives no done result.
		assertNull(smsTask(4, params));
	}

	@Test
	public void smsTaskArgumentsAndBusyRunner() {
		// Null params fail at once with RR_ERR_ARGS, before any task starts.
		assertEquals(UIError.RR_ERR_ARGS, UICalls.doSmsReg(host, listener, null));
		Bundle params = new Bundle();
		params.putString("mobile", HostSupport.newPhone());
		SmsTaskRunner runner = new SmsTaskRunner(host, listener, params);
		// Holding the stand-in server keeps the first task running
		synchronized (UdbSdkCalls.class) {
			assertEquals(0, runner.execute(1));
			// A second execute on the same runner while the first is blocked is refused as busy.
			assertEquals(UIError.RR_ERR_IsBusy, runner.execute(1));
		}
		// Once the lock is released, the first task finishes normally.
		assertNotNull(listener.await().done);
	}

	@Test
	public void md5HexIsThirtyTwoUpperCaseDigitsOfTheUtf8Bytes() {
		// These are the digests of "a" and of a two-character Chinese string, and the second shows
		// the text is hashed as UTF-8.
		assertEquals("0CC175B9C0F1B6A831C399E269772661", DeviceUtils.md5Hex("a"));
		assertEquals("A7BAC2239FCDCB3A067903D8077C4A07", DeviceUtils.md5Hex("中文"));
	}
}
