/*
 * createBitmap picks random characters, keeps them as the current code and paints them on a white
 * bitmap of the size last passed to getInstance. getInstance returns one shared instance and
 * overwrites its width and height on every call, so all callers share both the size and the code.
 * getCode returns an empty string until createBitmap has run.
 */
package com.yy.udbsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Draws a code of random letters and digits on a Bitmap. One instance is shared, so getCode()
 * gives the code of the last createBitmap.
 */
public class CaptchaGenerator {
	/**
	 * Leaves out I, O, i, l, o, 0 and 1.
	 */
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
	private static CaptchaGenerator instance = null;

	private int width;
	private int height;
	private String code = "";
	private final Random random = new Random();

	public static synchronized CaptchaGenerator getInstance(int width, int height) {
		if (instance == null) {
			instance = new CaptchaGenerator();
		}
		instance.width = width;
		instance.height = height;
		return instance;
	}

	public Bitmap createBitmap(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(height * 0.6f);
		// Splits the width into length+1 slots and places each glyph half a slot into its own.
		// Example: width 100 and length 4 give step 20, so x is 10, 30, 50 and 70.
		float step = (float) width / (length + 1);
		for (int i = 0; i < length; i++) {
			// Keeping each channel below 150 makes every character darker than the white
			// background.
			paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
			canvas.drawText(code.substring(i, i + 1), step * (i + 0.5f), height * 0.7f, paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
