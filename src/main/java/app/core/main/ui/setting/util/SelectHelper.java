package app.core.main.ui.setting.util;

import java.util.List;

import app.core.main.module.datastream.model.DataStreamFileInfo;
import app.core.main.module.photo.model.PhotoInfo;
import app.diagnose.session.CollectFileUtil;

/**
 * Hands the files picked in the feedback pickers (photos, logs, data streams) back to the screen
 * that opened them.
 */
public class SelectHelper {

    /** At most this many photos go with one feedback. */
    public static int maxPhotoCount = 5;

    /** The screen waiting for the picks; null when none waits. */
    public static SelectCallback callbackActivity;

    public interface SelectCallback {
        void setPhotos(List<PhotoInfo> photos);

        void onPhotoSelectError(String message);

        void setLogFiles(List<CollectFileUtil.CollectFileInfo> files);

        void setSelectedDataStreams(List<DataStreamFileInfo> files);
    }

    public static void reset() {
        callbackActivity = null;
    }
}
