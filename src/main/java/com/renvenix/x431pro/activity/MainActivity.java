package com.renvenix.x431pro.activity;

import android.app.Activity;

/**
 * The launcher's host activity. For now a plain host holding the app-wide diagnosing state.
 */
public class MainActivity extends Activity {

    /**
     * True while a diagnose session runs.
     */
    public static boolean diagnosing;

    public static boolean isDiagnosing() {
        return diagnosing;
    }
}
