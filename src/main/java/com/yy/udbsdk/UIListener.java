/*
 * Callbacks for SDK flows: onDone with a result bundle, onError, or onCancel.
 */
package com.yy.udbsdk;

import android.os.Bundle;

public interface UIListener {

	void onDone(Bundle infos);
	void onError(UIError error);
	void onCancel();

}
