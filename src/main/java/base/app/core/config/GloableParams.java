package base.app.core.config;

import android.content.Context;

/**
 * Values the whole app shares; the Application sets its context here at start.
 */
public class GloableParams {
    public static Context appContext;
}
