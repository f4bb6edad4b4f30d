/*
 * Hosts the management screen as a child of MainActivity, selecting tab 1 in the parent on
 * creation and on every resume. onCreate sets up a common fragment layout titled with the
 * management string. It adds ManagentModuleFragment only on a fresh start, since a restored
 * instance gets its fragment back from the system. The back key pops the fragment back stack when
 * it has entries; otherwise it asks for exit confirmation before logging out and ending the
 * process.
 */
package com.renvenix.x431pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.newgolo.manager.GoloLightManager;
import com.renvenix.x431.MAX3.R;

import app.core.common.prefs.PreferenceStore;
import app.core.device.DeviceManager;
import app.core.common.log.LogBuffer;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;
import app.core.pro.utils.date.DateFormatter;
import app.ui.dialog.ConfirmDialog;
import app.listener.UserManager;

/**
 * The activity for managent module
 */
public class ManagentModuleActivity extends BaseActivity {

    public final void initModules() {

    }

    @Override
    public void onTitleClick(int action, View key) {
        super.onTitleClick(action, key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ((MainActivity) getParent()).selectTab(1);
        initContentView(R.string.management, 0, R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragment(ManagentModuleFragment.class.getName());
        }
        initModules();
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else {
                new ConfirmDialog() {
                    @Override
                    public void onConfirm() {
                        // An exception in the logout, log-writing, preference or broadcast steps
                        // skips the rest of this block, but the device connection is still reset
                        // and the process still exits.
                        try {
                            UserManager.getInstance().logout(ManagentModuleActivity.this.context, "");
                            GoloLightManager.release();
                            // Appended before the buffer is read, so the saved log ends with this
                            // marker.
                            LogBuffer.getInstance().append("-------Exit App-------");
                            String log = "" + LogBuffer.getInstance().getContent();
                            FileUtils.writeFile(log, FileUtils.getLogDir() + "Golo_"
                                    + DateFormatter.format("YYYYMMDD_hh")
                                    + ".txt");

                            PreferenceStore config = PreferenceStore
                                    .getInstance(ManagentModuleActivity.this.context);
                            config.putBoolean("isRemindedAppUsageNum", false);
                            Intent broadcast = new Intent(
                                    "com.renvenix.golo.action.seller.pro.logout");
                            ManagentModuleActivity.this.sendBroadcast(broadcast);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DeviceManager.getInstance().resetConnection();
                        // Terminates the whole process after the connection reset, rather than
                        // only finishing this activity.
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }.show(context, R.string.common_exit_dialog_title,
                        R.string.common_exit_dialog_content, true);
            }
            // Back is consumed in both branches, so the default handling never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getParent()).selectTab(1);
    }

}
