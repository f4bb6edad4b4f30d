/*
 * Contract for handing an activity result's request code, result code and data intent to a
 * handler.
 */
package app.flash.ecuupdate;

import android.content.Intent;

public interface ActivityResultHandler {
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
