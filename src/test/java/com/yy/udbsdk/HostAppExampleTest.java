package com.yy.udbsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example: a host app registers an account with a picture code, then logs in with it on the
 * login screen and prints what its listener got.
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExampleTest {

	@Test
	public void registersThenLogsInOnTheLoginScreen() {
		Activity host = HostSupport.startHost();

		HostSupport.Recorder pic = new HostSupport.Recorder();
		UICalls.doGetPicCode(host, pic, null);
		pic.await();
		System.out.println("doGetPicCode onDone: " + pic.done);

		String uname = "example" + System.nanoTime();
		Bundle reg = new Bundle();
		reg.putString("passport", uname);
		reg.putString("password", "secret1");
		reg.putString("pic_id", pic.done.getString("pic_id"));
		reg.putString("pic_code", new String(pic.done.getByteArray("pic_data")));
		HostSupport.Recorder registered = new HostSupport.Recorder();
		UICalls.doPicRegister(host, registered, reg);
		registered.await();
		System.out.println("doPicRegister onDone: " + registered.done);

		HostSupport.Recorder login = new HostSupport.Recorder();
		UICalls.doLogin(host, login, null);
		Login_Activity screen = HostSupport.started(host, Login_Activity.class).get();
		HostSupport.type(screen, "edit_uname", uname);
		HostSupport.type(screen, "edit_pwd", "secret1");
		HostSupport.tap(screen, "bt_login");
		login.await();
		System.out.println("doLogin onDone: " + login.done);

		Bundle done = login.done;
		assertEquals("doLogin", done.getString("event"));
		assertEquals(uname, done.getString("uname"));
		Ret_DoLogin again = UdbSdkCalls.doLoginBySavedTicket(uname, done.getByteArray("session_key"),
				done.getLong("yyuid"), done.getLong("udbuid"));
		assertEquals(0, again.r_code);
		assertArrayEquals(done.getByteArray("session_key"), AccountDb.findAccount(uname).sessionKey);
	}
}
