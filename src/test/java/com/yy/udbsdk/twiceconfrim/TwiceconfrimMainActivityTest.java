/*
 * Checks the screen that shows a four-character picture code. The drawn code must fill the image
 * view, and a typed code is accepted, ignoring case, only when it is the one last drawn. A tap on
 * the picture draws a new code, and a choice dialog and a back button each answer with a toast.
 */
package com.yy.udbsdk.twiceconfrim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.yy.udbsdk.util.ResourceLookup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwiceconfrimMainActivityTest {

	/**
	 * The screen is built fresh for each test, since JUnit makes a new instance per test method.
	 */
	private final TwiceconfrimMainActivity screen = Robolectric.buildActivity(TwiceconfrimMainActivity.class).setup().get();

	private View view(String name) {
		// Views are found by resource name through ResourceLookup.
		return screen.findViewById(ResourceLookup.getViewId(screen, name));
	}

	private String submit(String typed) {
		((EditText) view("IdentifyCode_input")).setText(typed);
		// The screen answers each check with a toast, "正确" (correct) or "重新输入" (enter again).
		view("bt_login").performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void showsACodeAndChecksWhatIsTyped() {
		ImageView image = (ImageView) view("IdentifyCode_img");
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(image.getLayoutParams().width, bitmap.getWidth());
		assertEquals(image.getLayoutParams().height, bitmap.getHeight());
		String first = screen.expectedCode;
		assertTrue(first.matches("[A-Za-z0-9]{4}"));
		assertEquals("正确", submit(first));

		// A tap draws a new code, and only the code just drawn is right, in either case
		image.performClick();
		// The new code comes with a new bitmap object, not a redraw of the old one.
		assertNotSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
		String second = screen.expectedCode;
		assertEquals("正确", submit(second.toLowerCase()));
		assertEquals("重新输入", submit(second + "x"));
		// The two random codes can match when case is ignored, and then the old one would still be
		// right, so this check is skipped.
		if (!second.equalsIgnoreCase(first)) {
			assertEquals("重新输入", submit(first));
		}
	}

	@Test
	public void choiceDialogAndBack() {
		ArrayList<View> links = new ArrayList<View>();
		// Finds the link by its text, "choose a verification method".
		screen.getWindow().getDecorView().findViewsWithText(links, "选择验证方式", View.FIND_VIEWS_WITH_TEXT);
		links.get(0).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(2);
		// Choosing an item toasts its index.
		assertEquals("2", ShadowToast.getTextOfLatestToast());

		view("bt_back").performClick();
		// The back button toasts "返回" (back) and closes the screen.
		assertEquals("返回", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
