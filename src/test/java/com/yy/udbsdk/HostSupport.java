/*
 * Lets tests act as a host app. startHost points the SDK at local endpoints and returns a bare
 * Activity. Recorder keeps whichever callback it got, and type, tap, view and text drive screens
 * by resource name. Work that ends on other threads is observed through waitFor, which sleeps and
 * idles the main looper until a condition holds or ten seconds pass. started takes the next intent
 * the host asked for and builds that activity, so loginScreen calls doLogin first.
 * resendAfterCountdown, newPhone and lastSmsCode read SMS traffic from the log under the
 * UdbSdkServer tag.
 */
package com.yy.udbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yy.udbsdk.util.ResourceLookup;

import java.util.List;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests share as a host app: the stand-in server on this machine, a listener that keeps
 * what it got, and a user's hands on the screens.
 */
class HostSupport {

	/**
	 * ErrorReportTest expects this value in the appid field of every report.
	 */
	static final String APPID = "hosttest";
	private static final Random random = new Random();

	/** Points every address that the SDK names at this machine and sets the appid. */
	static Activity startHost() {
		// fallbackReportUrl is set on its own, because it was built from fallbackIp at class load
		// and does not follow later changes.
		ServerConnector.fallbackIp = "127.0.0.1";
		ServerConnector.fallbackReportUrl = "http://127.0.0.1:7080/udbsdk/err_feedback.php";
		ServerConnector.reportUrl = "http://127.0.0.1:7080/err_feedback.php";
		// Test mode makes connect use fallbackIp instead of resolving host.
		UICalls.setTestMode(true);
		UICalls.setAppid(APPID);
		// setup() takes the activity through create, start and resume, so it can start other
		// activities.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Registers an account through UICalls, with the picture code that the server handed out. */
	static void registerWithPicCode(Activity host, String uname, String password) {
		Recorder pic = new Recorder();
		// The done bundle supplies the picture id, and its pic_data bytes are used as the code
		// text below.
		UICalls.doGetPicCode(host, pic, null);
		pic.await();
		Bundle reg = new Bundle();
		reg.putString("passport", uname);
		reg.putString("password", password);
		reg.putString("pic_id", pic.done.getString("pic_id"));
		reg.putString("pic_code", new String(pic.done.getByteArray("pic_data")));
		Recorder registered = new Recorder();
		UICalls.doPicRegister(host, registered, reg);
		// await returns the Recorder itself; a null done means onError or onCancel arrived
		// instead.
		if (registered.await().done == null) {
			throw new AssertionError("register failed: " + registered.error);
		}
	}

	/** doLogin as a host calls it, then the Login_Activity that it asked for. */
	static Login_Activity loginScreen(Activity host, UIListener listener, Bundle extras) {
		UICalls.doLogin(host, listener, extras);
		// Must follow doLogin, whose startActivity supplies the intent that started() takes.
		return started(host, Login_Activity.class).get();
	}

	/** Logs in through the login screen's noUIMode, as a host that shows no screen does. */
	static Recorder loginWithoutScreen(Activity host, String uname, String password) {
		Bundle extras = new Bundle();
		// With noUIMode, username and userpwd are used to log in without anyone typing.
		extras.putBoolean("noUIMode", true);
		extras.putString("username", uname);
		extras.putString("userpwd", password);
		Recorder login = new Recorder();
		loginScreen(host, login, extras);
		return login.await();
	}

	/**
	 * Keeps only the latest value of each callback and never resets, so each call needs a new
	 * Recorder.
	 */
	static class Recorder implements UIListener {
		Bundle done;
		UIError error;
		boolean cancelled;

		public void onDone(Bundle infos) {
			done = infos;
		}

		public void onError(UIError e) {
			error = e;
		}

		public void onCancel() {
			cancelled = true;
		}

		boolean heard() {
			return done != null || error != null || cancelled;
		}

		/** Lets the workers end and the main looper run until the listener hears something. */
		Recorder await() {
			waitFor(this::heard);
			return this;
		}
	}

	interface Condition {
		boolean holds();
	}

	static void waitFor(Condition condition) {
		// Returns without error after 10000 ms; the caller's next check shows whether the
		// condition came true.
		long end = System.currentTimeMillis() + 10000;
		do {
			try {
				// The do-while sleeps and idles at least once even when the condition already
				// holds, so posted messages run before the first check.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			// Runs the messages posted to the main looper, such as handler messages sent from
			// worker threads.
			shadowOf(Looper.getMainLooper()).idle();
		} while (!condition.holds() && System.currentTimeMillis() < end);
	}

	/** Starts the activity that the host's last startActivity asked for. */
	static <T extends Activity> ActivityController<T> started(Activity host, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next one in
		// order.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends View> T view(Activity activity, String name) {
		// Ids are found by name at run time through ResourceLookup.
		return activity.findViewById(ResourceLookup.getViewId(activity, name));
	}

	/** Types text on a keyboard into the field, which takes the focus first. */
	static void type(Activity activity, String name, String text) {
		TextView field = view(activity, name);
		field.requestFocus();
		// Robolectric keeps the activity's focus apart from the window's
		shadowOf(activity).setCurrentFocus(field);
		// Cleared first so the new text replaces the old instead of being appended to it.
		field.setText("");
		// Virtual-keyboard events make each character arrive as a keystroke, so key listeners on
		// the field run as they do for a user.
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
			field.dispatchKeyEvent(key);
		}
	}

	static String text(Activity activity, String name) {
		return ((TextView) view(activity, name)).getText().toString();
	}

	static void tap(Activity activity, String name) {
		// performClick runs the click listener at once, on the calling thread.
		view(activity, name).performClick();
	}

	/**
	 * Saves a done step restored with seconds left while its countdown runs, waits for that
	 * countdown to end, taps resend, and checks that the code goes to the kept phone and that the
	 * new countdown starts at 60 seconds, not at the restored or saved value.
	 */
	static void resendAfterCountdown(ActivityController<? extends Activity> restored, String phone, Condition workerDone) {
		Activity screen = restored.get();
		Bundle saved = new Bundle();
		restored.saveInstanceState(saved);
		// A positive counter-num proves the countdown was still running when the state was saved.
		assertTrue(saved.getInt("counter-num") > 0);
		String again = "重新获取短信验证码";
		// The label shows the resend text again only after the countdown ends.
		waitFor(() -> text(screen, "txt_resend_verify_code").equals(again));
		assertTrue(view(screen, "txt_resend_verify_code").isEnabled());
		tap(screen, "txt_resend_verify_code");
		// The tap must disable the button before any countdown tick.
		assertFalse(view(screen, "txt_resend_verify_code").isEnabled());
		// Waits both for the caller's worker and for the label to show the seconds left again.
		waitFor(() -> workerDone.holds() && text(screen, "txt_resend_verify_code").endsWith("s后可重发"));
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("UdbSdkServer");
		assertTrue(sms.get(sms.size() - 1).msg.startsWith("SMS to " + phone));
		String left = text(screen, "txt_resend_verify_code");
		// Reads the digits before 's'. A label starting 59s gives 59, which is above 50, so the
		// countdown started fresh near 60.
		assertTrue(left, Integer.parseInt(left.substring(0, left.indexOf('s'))) > 50);
	}

	static String newPhone() {
		// Eleven digits: 138 followed by eight zero-padded ones, so 4521 gives 13800004521.
		return "138" + String.format("%08d", random.nextInt(100000000));
	}

	/** The code in the last SMS that the stand-in sent, as the user reads it on the phone. */
	static String lastSmsCode() {
		List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("UdbSdkServer");
		String text = sms.get(sms.size() - 1).msg;
		// The code is the last six characters of the message.
		return text.substring(text.length() - 6);
	}
}
