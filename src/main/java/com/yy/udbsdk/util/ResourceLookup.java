/*
 * Looks up Android resource IDs by name through reflection on the generated R class of the
 * context's package.
 */
package com.yy.udbsdk.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class ResourceLookup {

	private static int findResourceId(Context context, String className, String name) {
		int r = 0;

		try {
			Class resClass = null;

			int i = 0;
			Log.i("resdebug",context.getPackageName() + ".R");
			Class[] allClass = Class.forName(context.getPackageName() + ".R").getClasses();
			for (i = 0; i < allClass.length; ++i) {
				// Nested class names look like pkg.R$layout, and the part after '$' is compared
				// with className.
				String[] splitStr = allClass[i].getName().split("\\$");
				if (splitStr[1].equals(className)) {
					resClass = allClass[i];
					break;
				}
			}

			if (resClass != null) {
				Field field = resClass.getField(name);
				r = field.getInt(resClass);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("yyudbsdk", String.format("className [%s], name[%s] find error case by [%s]", className, name, e.getMessage()), e);
		}
		// Returns 0 when the class or field is not found or reflection fails. Errors are logged,
		// not thrown.
		return r;
	}

	public static int getLayoutId(Context context, String name) {
		return findResourceId(context, "layout", name);
	}

	public static int getViewId(Context context, String name) {
		return findResourceId(context, "id", name);
	}
}
