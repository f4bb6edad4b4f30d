package com.renvenix.x431pro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.im.OnlineServiceActivity;
import com.renvenix.x431.MAX3.R;

import lib.core.chat.ChatManager;
import app.common.chat.listener.ContactCallback;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.host.KeyDownHost;
import e.diag.app.task.request.ActivateTaskListener;
import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.diagnose.report.form.RemoteControlUploader;
import app.diagnose.report.form.RepairModel;
import app.diagnose.report.form.RepairSolutionDialog;
import app.diag.webremote.RemoteAssistHelper;
import app.flash.ecuupdate.ActivityResultHandler;
import app.core.pro.module.result.callback.ActivityResultRegistrar;
import app.util.AppUtils;
import app.ui.dialog.ConfirmDialog3;

/**
 * Hosts one web or fragment page chosen by the launch extras. It forwards activity results and key
 * events to handlers that the hosted page registers.
 */
public class MineModelActivity extends BaseActivity implements View.OnClickListener, KeyDownHost, ActivityResultRegistrar {
    public RepairSolutionDialog repairDialog = null;
    public TextView remoteMessageTip;
    public FrameLayout openImButton;
    public KeyDownHost.KeyListener keyEventHandler = null;
    public ActivityResultHandler activityResultListener = null;
    public LinearLayout rightButtons, repairButton;
    public boolean aitWebMode = false;
    public boolean remoteWebMode = false;
    public ConfirmDialog3 confirmDialog;
    public ContactCallback messageCountListener;

    /**
     * With the custom title style the title text is blanked instead of hiding the bar, so the
     * visibility argument is ignored.
     */
    public final void showTip(int visibility) {
        if (GDApplication.isCustomTitleStyle()) {
            setTitleString("");
        } else {
            setTitleBarVisible(visibility == View.VISIBLE);
        }
    }

    /**
     * Any earlier dialog is dismissed first so only one exit prompt is ever on screen.
     */
    public final void showExitDialog(int contentId) {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new ConfirmDialog3(context,
                context.getString(R.string.dialog_title_default),
                context.getString(contentId), true);
        confirmDialog.setPositiveButton(R.string.yes, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // The flag is stored before finish() so it is already written when the next screen
                // reads preferences.
                PreferenceStore.getInstance(context).putBoolean("is_need_refresh_ait_sn", true);
                finish();
            }
        });
        confirmDialog.setNegativeButton(R.string.cancel, false, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    public RepairModel repairModel;

    /**
     * The model is marked not uploaded before the upload starts. Progress and result callbacks are
     * ignored, so nothing here reacts to success or failure.
     */
    public final void uploadModel() {
        repairModel.setUpload(false);
        new RemoteControlUploader(context).upload(repairModel, new ActivateTaskListener() {
            @Override
            public void onFailure(int i) {
            }

            @Override
            public void onSuccess(Bundle bundle) {

            }
        });
    }

    @Override
    public void setActivityResultHandler(ActivityResultHandler handler) {
        activityResultListener = handler;
    }

    @Override
    public void setKeyListener(KeyDownHost.KeyListener handler) {
        keyEventHandler = handler;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_open_im) {
            Intent intent = new Intent(this, OnlineServiceActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_repair_function) {
            // A second click while the dialog is open does nothing.
            if (repairDialog != null && repairDialog.isShowing())
                return;
            // The dialog is built once and reused on later clicks, always bound to the current
            // repairModel.
            if (repairDialog == null) {
                repairDialog = new RepairSolutionDialog(context, repairModel) {
                    @Override
                    public void onSolutionSaved(String description, String filling, String solution) {
                        RepairModel model = MineModelActivity.this.repairModel;
                        // flag stays true only if all three fields match what is stored. Any
                        // change is written into the model and triggers one upload.
                        boolean flag = true;
                        if (!model.getmDescription().equals(description)) {
                            model.setmDescription(description);
                            flag = false;
                        }
                        if (!model.getmFillting().equals(filling)) {
                            model.setmFillting(filling);
                            flag = false;
                        }
                        if (!model.getmSolution().equals(solution)) {
                            model.setmSolution(solution);
                            flag = false;
                        }
                        if (!flag) {
                            uploadModel();
                        }
                    }
                };
                repairDialog.setTitleBarStyle(2);
            }
            repairDialog.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecology_activity_main_contaner);
        // Edition setup runs before the extras are read, so the branches below see the adjusted
        // UI.
        if (GDApplication.needsEditionSetup()) {
            applyEditionSetup();
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String urlString = bundle.getString("fragmentName");
                String titleS = bundle.getString("title");
                setTitleString(titleS);
                // Key order matters: "urlkey" wins if several keys are present.
                if (bundle.containsKey("urlkey")) {
                    addFragment(urlString, bundle, false);
                    repairModel = DiagnoseDataManager.getInstance().getCurrentRepairModel();
                    // The repair button is only wired when a current repair model exists, so the
                    // repair click path always has a non-null model.
                    if (repairModel != null) {
                        rightButtons = (LinearLayout) findViewById(R.id.view_right_btns);
                        repairButton = (LinearLayout) findViewById(R.id.btn_repair_function);
                        rightButtons.setVisibility(View.VISIBLE);
                        repairButton.setOnClickListener(this);
                        if (GDApplication.isCustomTitleStyle()) {
                            repairButton.setBackgroundResource(AppUtils.resolveAttrResourceId(this, R.attr.history_item_btn_bg));
                        }
                    }
                } else if (bundle.containsKey("ait_web_urlkey")) {
                    // The fragment reads its address from "urlkey", so the AIT address is copied
                    // there before the fragment is added.
                    bundle.putString("urlkey", bundle.getString("ait_web_urlkey"));
                    addFragment(urlString, bundle, false);
                    showTip(View.GONE);
                    // From now on the back key asks for confirmation instead of leaving (see
                    // onKeyDown).
                    aitWebMode = true;
                } else if (bundle.containsKey("web_remote_urlkey")) {
                    addFragment(urlString, bundle, false);
                    showTip(View.GONE);
                    remoteWebMode = true;
                    // Registers this activity with RemoteAssistHelper. onDestroy clears it only
                    // for this remote mode.
                    RemoteAssistHelper.getInstance().setHost(this);
                    openImButton = (FrameLayout) findViewById(R.id.btn_open_im);
                    remoteMessageTip = (TextView) findViewById(R.id.tv_remote_message_tip);
                    // Sets the unread badge from the current count now, then the listener keeps it
                    // in step as counts change.
                    remoteMessageTip.setVisibility(ChatManager.getInstance(context).getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                    openImButton.setVisibility(View.VISIBLE);
                    openImButton.setOnClickListener(this);
                    messageCountListener = new ContactCallback() {
                        @Override
                        public void onContactEvent(int total, int... counts) {
                            remoteMessageTip.setVisibility(ChatManager.getInstance(context).getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
                        }
                    };
                    ChatManager.getInstance(this).addCallback(messageCountListener);
                } else if (bundle.containsKey("common_url")) {
                    RemoteAssistHelper.getInstance().setHost(this);
                    // Same key remapping as the AIT branch so the fragment finds the address under
                    // "urlkey".
                    bundle.putString("urlkey", bundle.getString("common_url"));
                    addFragment(urlString, bundle, false);
                    showTip(View.GONE);
                } else {
                    // Without a known URL key the named fragment replaces the content instead of
                    // being added.
                    showFragment(urlString, bundle, false);
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (remoteWebMode) {
            RemoteAssistHelper.getInstance().setHost(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In AIT mode every key is consumed; only back opens the exit prompt.
        if (aitWebMode) {
            if (keyCode == KeyEvent.KEYCODE_BACK)
                showExitDialog(aitWebMode ? R.string.ait_exit_web_manger_tip : R.string.web_exit_web_manger_tip);
            return true;
        } else {
            // A registered handler gets the key first; returning true stops default handling.
            if (keyEventHandler != null) {
                if (keyEventHandler.onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onProgress(long downloadSize) {

    }

}
