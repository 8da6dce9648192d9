/*
 * Activity operations that OpenActivityCommand calls: start for a result with a request code, or
 * finish.
 */
package com.alravan.jy.ui.command;

import android.content.Intent;

public interface ActivityHost {

	void startActivity2(Intent intent, int requestCode);

	void finish2();

}
