/*
 * Checks the web registration screen. Registration parameters given as a JSON string are appended
 * to the page URL. Whatever the page reports through its JavaScript interface is handed to the
 * listener: raw when parameters were given, and parsed into user name and yyid when they were not.
 * Bad JSON and load errors are reported as errors, and the back button as cancellation.
 */
package com.yy.udbsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegWebActivityTest {

	/**
	 * Holds every key the URL needs, and the expected URL tail lists them in this order.
	 */
	private static final String PARAMS = "{\"regType\":\"1\",\"id1\":\"a\",\"id2\":\"b\",\"id3\":\"c\",\"sig\":\"s\",\"stat\":\"t\"}";

	private Activity host;
	private HostSupport.Recorder listener;

	@Before
	public void startHost() {
		host = HostSupport.startHost();
		listener = new HostSupport.Recorder();
	}

	private RegWeb_Activity webScreen(String regParams) {
		// Null params mean no extras at all, which is the case where the page result is parsed.
		Bundle extras = null;
		if (regParams != null) {
			extras = new Bundle();
			extras.putString("web_reg_params", regParams);
		}
		UICalls.doRegisterWeb(host, listener, extras);
		return HostSupport.started(host, RegWeb_Activity.class).get();
	}

	/** What the page does when it is done: calls the OnRegistListener object with its result. */
	private void pageReports(RegWeb_Activity screen, String result) {
		// Calls the interface the screen registered under this name, as the page's script would.
		RegJsInterface page = (RegJsInterface) shadowOf(screen.webView).getJavascriptInterface("OnRegistListener");
		page.onRegistResult(result);
		listener.await();
	}

	@Test
	public void paramsGoIntoTheUrlAndThePageResultIsHandedOn() {
		RegWeb_Activity screen = webScreen(PARAMS);
		assertTrue(shadowOf(screen.webView).getLastLoadedUrl()
				.endsWith("&regType=1&id1=a&id2=b&id3=c&sig=s&stat=t"));
		pageReports(screen, "{\"ok\":1}");
		assertEquals("{\"ok\":1}", listener.done.getString("web_reg_result"));
		assertEquals("doRegisterWeb", listener.done.getString("event"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutParamsThePageResultIsParsed() {
		RegWeb_Activity screen = webScreen(null);
		pageReports(screen, "{\"username\":\"webuser\",\"yyid\":\"12345\"}");
		assertEquals("webuser", listener.done.getString("uname"));
		// The yyid string "12345" comes back as the long 12345.
		assertEquals(12345L, listener.done.getLong("yyid"));
	}

	@Test
	public void badJsonAndPageErrorsAreReported() {
		// A params string with only regType is reported as a JSON parse error at once, with no
		// await.
		webScreen("{\"regType\":\"1\"}");
		assertEquals(UIError.RR_ERR_JSONParse, listener.error.errorCode);

		listener = new HostSupport.Recorder();
		RegWeb_Activity screen = webScreen(null);
		pageReports(screen, "not json");
		assertEquals(UIError.RR_ERR_JSONParse, listener.error.errorCode);

		listener = new HostSupport.Recorder();
		screen = webScreen(PARAMS);
		// Error -2 is WebViewClient.ERROR_HOST_LOOKUP, and a load error ends the screen with
		// RR_ERR_OPENWebRegPage.
		screen.webView.getWebViewClient().onReceivedError(screen.webView, -2, "no network", "https://x");
		assertEquals(UIError.RR_ERR_OPENWebRegPage, listener.error.errorCode);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backCancels() {
		RegWeb_Activity screen = webScreen(PARAMS);
		HostSupport.tap(screen, "bt_back");
		assertTrue(listener.cancelled);
		assertTrue(screen.isFinishing());
	}
}
