/*
 * Checks the error reports the SDK posts. Before each test a local HTTP server starts that records
 * the path and body of every request, and both report URLs are pointed at it. Each test then
 * triggers a failing call and waits for a matching report. Reports are told apart by path,
 * /fallback in test mode and /report otherwise, and by the event field of the JSON carried in the
 * msg form field. The @After stops the server and turns test mode back on, since the second test
 * switches it off.
 */
package com.yy.udbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Errors are posted to the report URL, read here by a small HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

	private HttpServer server;
	/**
	 * Written on the server's handler thread and read on the test thread, hence a copy-on-write
	 * list.
	 */
	private final List<String[]> posts = new CopyOnWriteArrayList<String[]>();
	private Activity host;

	@Before
	public void startReportServer() throws Exception {
		host = HostSupport.startHost();
		// Port 0 lets the system choose a free port, which is read back below to build the URLs.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				posts.add(new String[] { exchange.getRequestURI().getPath(), new String(in.readAllBytes(), "UTF-8") });
			}
			// A length of -1 sends the 200 with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		ServerConnector.fallbackReportUrl = base + "/fallback";
		ServerConnector.reportUrl = base + "/report";
	}

	@After
	public void stopReportServer() {
		server.stop(0);
		UICalls.setTestMode(true);
	}

	private JSONObject report(String path, String event) throws Exception {
		// waitFor returns even on timeout, so find runs once more; a report that never came yields
		// null here.
		HostSupport.waitFor(() -> find(path, event) != null);
		return find(path, event);
	}

	private JSONObject find(String path, String event) {
		try {
			for (String[] post : posts) {
				// Every post must be form-encoded as msg=. The first four characters are that
				// prefix, and the rest is URL-decoded and parsed as JSON.
				assertTrue(post[1].startsWith("msg="));
				JSONObject msg = new JSONObject(URLDecoder.decode(post[1].substring(4), "UTF-8"));
				if (post[0].equals(path) && msg.getString("event").equals(event)) {
					return msg;
				}
			}
			return null;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aFailedLoginIsReportedWithItsName() throws Exception {
		// A fresh name lets the report's uname be tied to this test alone.
		String uname = "report" + System.nanoTime();
		HostSupport.registerWithPicCode(host, uname, "pw");
		// The wrong password makes the login fail and post a report. The assertions pin its step
		// 1, e_code -9, message, the SDK's error string and the user's name.
		HostSupport.loginWithoutScreen(host, uname, "wrong");
		JSONObject msg = report("/fallback", "doLogin");
		assertEquals(UdbSdkCalls.getSdkVersion(), msg.getString("cli_ver"));
		assertEquals(HostSupport.APPID, msg.getString("appid"));
		assertEquals("1", msg.getString("step"));
		assertEquals("-9", msg.getString("e_code"));
		assertEquals("login fail", msg.getString("e_msg"));
		assertEquals(UdbSdkCalls.getErrorStr(), msg.getString("e_detail"));
		assertTrue(msg.getString("env_info").startsWith("sys_ver="));
		assertEquals(uname, msg.getString("uname"));
	}

	@Test
	public void outsideTestModeTheReportUrlIsUsed() throws Exception {
		// With test mode off, connect resolves host and reports go to reportUrl. host is replaced
		// so that the picture-code request fails and is reported with e_code -2.
		UICalls.setTestMode(false);
		ServerConnector.host = "192.0.2.8";
		HostSupport.Recorder listener = new HostSupport.Recorder();
		UICalls.doGetPicCode(host, listener, null);
		listener.await();
		JSONObject msg = report("/report", "doGetPicCode");
		assertEquals("-2", msg.getString("e_code"));
		// No user name is involved in a picture-code request, so uname is empty.
		assertEquals("", msg.getString("uname"));
	}
}
