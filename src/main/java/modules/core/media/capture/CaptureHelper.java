package modules.core.media.capture;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

/**
 * The vendor's own camera (editions with a custom camera): it takes a photo or a video and answers
 * the request with the extras "resulType" ("0" a photo, "1" a video) and "resultPath" (the file).
 */
public class CaptureHelper {
    /** The action the vendor's camera app answers. */
    public static final String ACTION_CAPTURE = "com.renvenix.camera.action.CAPTURE";

    /**
     * Opens the vendor's camera for the request; false (and a short notice) when it is not
     * installed on the tablet.
     */
    public static boolean startCapture(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_CAPTURE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, "The camera app is not installed", Toast.LENGTH_SHORT).show();
            return false;
        }
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
