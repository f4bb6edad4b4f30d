package app.core.pro.module.result.callback;

import app.flash.ecuupdate.ActivityResultHandler;

/**
 * An activity that forwards the results of the activities started from it to one handler, usually
 * the fragment or dialog that started them. Null clears the handler.
 */
public interface ActivityResultRegistrar {
    void setActivityResultHandler(ActivityResultHandler handler);
}
