package app.core.pro.module.result.callback;

import app.flash.ecuupdate.ActivityResultHandler;

/**
 * An activity that forwards the results of the activities started from it to one handler, usually
 * the fragment or dialog that started them. Null clears the handler.
 */
public interface ActivityResultRegistrar {
    void setActivityResultHandler(ActivityResultHandler handler);

    /**
     * Takes the handler of that id (its System.identityHashCode) off, when it is the one set; a
     * later handler stays. An activity that keeps its handler overrides it.
     */
    default void unregister(long requestId) {
    }

    /** A page of the activity closes (the time it opened, ms); an activity that records how long pages stay open overrides it. */
    default void reportExit(long openTime) {
    }
}
