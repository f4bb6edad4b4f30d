package common.base.app.activity.diagnose.callback;

/**
 * An activity whose page (a fragment) takes the key presses first: the page hands itself over
 * with onResult when its views are ready and calls onComplete when they go.
 */
public interface ActivityCallbackHost {
    /** From now on key presses go to callback first. */
    void onResult(ActivityCallback callback);

    /** The page that took the key presses is gone. */
    void onComplete();

    /** An activity told when its page is ready, to start its own work with it. */
    interface ReadyListener {
        void onActivityReady(ActivityCallback page);
    }
}
