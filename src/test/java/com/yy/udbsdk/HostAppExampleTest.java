/*
 * Walks through what a host app does end to end. After registering, it opens the login screen,
 * types the name and password, taps login and waits for the listener. It then checks the onDone
 * bundle's event, step and name, and that the screen is finishing. Finally it checks that the
 * returned session key logs in again through doLoginBySavedTicket and that AccountDb holds the
 * same key.
 */
package com.yy.udbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a host app registers an account with a picture code (doGetPicCode, doPicRegister),
 * then logs in with it on the login screen and prints what its listener got.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExampleTest {

	@Test
	public void registersThenLogsInOnTheLoginScreen() {
		Activity host = HostSupport.startHost();

		// nanoTime makes the name unique on each run.
		String uname = "example" + System.nanoTime();
		HostSupport.registerWithPicCode(host, uname, "secret1");

		HostSupport.Recorder login = new HostSupport.Recorder();
		Login_Activity screen = HostSupport.loginScreen(host, login, null);
		HostSupport.type(screen, "edit_uname", uname);
		HostSupport.type(screen, "edit_pwd", "secret1");
		HostSupport.tap(screen, "bt_login");
		login.await();
		// Printed so a reader sees the whole bundle a host listener receives.
		System.out.println("doLogin onDone: " + login.done);

		Bundle done = login.done;
		assertEquals("doLogin", done.getString("event"));
		assertEquals(1, done.getInt("step"));
		assertEquals(uname, done.getString("uname"));
		assertTrue(screen.isFinishing());
		// Passes the bundle's session_key, yyuid and udbuid straight back to the SDK; the test
		// expects r_code 0.
		Ret_DoLogin again = UdbSdkCalls.doLoginBySavedTicket(uname, done.getByteArray("session_key"),
				done.getLong("yyuid"), done.getLong("udbuid"));
		assertEquals(0, again.r_code);
		// Remember is left at its default here, and the key the listener got must equal the one
		// AccountDb saved.
		assertArrayEquals(done.getByteArray("session_key"), AccountDb.findAccount(uname).sessionKey);
	}
}
