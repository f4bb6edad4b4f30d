package com.renvenix.x431pro.activity.setting;

import app.core.pro.util.PathUtils;

/**
 * The data collections kept on the device: the zips of collected diagnoses in the collection
 * folder, waiting to be uploaded. A long press deletes one.
 */
public class LocalDataCollectFileFragment extends FeedbackOfflineManagerFragment {
    @Override
    protected String getFolder() {
        return PathUtils.getCollectZipPath();
    }
}
