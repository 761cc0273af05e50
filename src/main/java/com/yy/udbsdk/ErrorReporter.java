package com.yy.udbsdk;

public class ErrorReporter {

	private final String tag = "ErrorFeedback";

	/**
	 * Uses reportUrl unless testMode is set, then fallbackReportUrl. Each report starts its own
	 * thread and returns at once.
	 */
	public static void report(UIError error) {
		String reportUrl = ServerConnector.fallbackReportUrl;
		if ( ServerConnector.testMode == false ) {
			reportUrl = ServerConnector.reportUrl;

		}

		String deviceInfo = DeviceUtils.getDeviceInfo();
		ErrorFeedbackTask feedbackTask = new ErrorFeedbackTask(new ErrorReporter());
		feedbackTask.setFeedback(reportUrl, error, deviceInfo, "");
		feedbackTask.start();

	}

	/**
	 * Same as the one-argument form, but sends uname as the user name; that form sends "".
	 */
	public static void report(UIError error, String uname) {
		String reportUrl = ServerConnector.fallbackReportUrl;
		if ( ServerConnector.testMode == false ) {
			reportUrl = ServerConnector.reportUrl;

		}

		String deviceInfo = DeviceUtils.getDeviceInfo();
		ErrorFeedbackTask feedbackTask = new ErrorFeedbackTask(new ErrorReporter());
		feedbackTask.setFeedback(reportUrl, error, deviceInfo, uname);
		feedbackTask.start();

	}

}
