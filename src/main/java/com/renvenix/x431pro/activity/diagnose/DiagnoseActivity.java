package com.renvenix.x431pro.activity.diagnose;

import android.app.Activity;

import app.core.client.feature.soft.bean.SoftFileInfo;

/**
 * Host of a diagnosis session: the screens of the running vehicle software are shown here. For now
 * a plain host that keeps the software being run and the session title.
 */
public class DiagnoseActivity extends Activity {
    /**
     * Intent extra holding the SoftFileInfo of the vehicle software to run.
     */
    public static final String EXTRA_SOFT_INFO = "softInfo";

    /**
     * The vehicle software this session runs, from the starting intent; an empty one when none
     * was given.
     */
    public SoftFileInfo getCurrentSoftInfo() {
        Object info = getIntent() == null ? null : getIntent().getSerializableExtra(EXTRA_SOFT_INFO);
        return info instanceof SoftFileInfo ? (SoftFileInfo) info : new SoftFileInfo();
    }

    /**
     * Shows the title the vehicle software gives its current screen.
     */
    public void setDiagnoseTitle(String title) {
        setTitle(title);
    }
}
