package lib.base.diag.module.feedback.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.core.main.module.photo.model.PhotoInfo;
import app.core.main.ui.setting.util.SelectHelper;

/**
 * Opens the photo picker for the feedback form. The screen that resumed last takes the photos
 * picked (through SelectHelper); at most pickLimit may be picked.
 */
public class ImagePicker {
    /** The picker screen, named by class so that this class builds on its own. */
    public static final String PICKER_ACTIVITY = "com.renvenix.x431pro.activity.setting.PhotoSelectActivity";

    public static int pickLimit = SelectHelper.maxPhotoCount;
    public static SelectHelper.SelectCallback currentActivity;

    /**
     * Starts the picker. Its pick replaces the photos already in the form (current), so the limit
     * counts them all.
     */
    public static void openPicker(Context context, int requestCode, List<PhotoInfo> current) {
        SelectHelper.maxPhotoCount = pickLimit;
        SelectHelper.callbackActivity = currentActivity;
        Intent intent = new Intent().setClassName(context, PICKER_ACTIVITY);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
