package com.renvenix.x431pro.activity.diagnose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.golo.function.GoloFunctionActivity;
import com.renvenix.x431pro.widget.button.IconButton;
import core.app.common.event.EventListener;
import core.app.diagnose.api.result.handler.ActivityResultHandler;
import app.caricon.CarIconAdapter2;
import core.app.diagnose.api.ui.callback.ActivityCallback;
import core.app.diagnose.feature.obd.session.DiagnoseSession;
import core.app.diagnose.helper.info.CarIconInfo;
import app.ui.dialog.ProgressLoadingDialog;
import core.app.module.ModuleManager;

public class CarIconFragmentForBms extends BaseFragment implements ActivityCallback, ActivityResultHandler, EventListener {

    public IconButton btnDiagnoseCarPassengerCar;
    public View rootView;
    public CarIconAdapter2 carIconSelectAdapter;
    public ProgressLoadingDialog progressDialog;
    public CarIconInfo selectedItem;
    public String serialNo;
    public final int defaultPage;
    public boolean cachedFlag;
    public boolean commonlyUsedMode;
    public boolean pendingFlag;
    public final int defaultRows;

    /**
     * Reacts to the system's close-dialogs broadcast, and only for the "recentapps" and "homekey"
     * reasons; any other reason is ignored.
     */
    public class SystemDialogReceiver extends BroadcastReceiver {
        public SystemDialogReceiver() {}

        @Override public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) return;

            String reason = intent.getStringExtra("reason");
            if ("recentapps".equals(reason)) {
                // Cancel the open dialog when the recent apps screen is shown
                if (isDialogDismissedByRecents(CarIconFragmentForBms.this)) return;
                // The dialog reference is cleared and the recents flag set after cancelling, so
                // later recent-apps broadcasts return early at the check above instead of
                // cancelling again.
                if (getConfirmDialog(CarIconFragmentForBms.this) != null
                        && getConfirmDialog(CarIconFragmentForBms.this).isShowing()) {
                    getConfirmDialog(CarIconFragmentForBms.this).cancel();
                    setConfirmDialog(CarIconFragmentForBms.this, null);
                    setDialogDismissedByRecents(CarIconFragmentForBms.this, true);
                }
            } else if ("homekey".equals(reason)) {
                // Handle home key press
                setHomeKeyPressed(CarIconFragmentForBms.this, true);

                // When the fragment is loaded, home closes the flow only if shouldCloseOnHome
                // allows it; otherwise, under the same setting, only the progress dialog is
                // dismissed.
                if (isLoadFragment(CarIconFragmentForBms.this)) {
                    if (GDApplication.shouldCloseOnHome()) {
                        if (isNeedStopModule(CarIconFragmentForBms.this)) {
                            ModuleManager.getInstance().stop();
                        }
                        if (isNeedStopSession(CarIconFragmentForBms.this)) {
                            // Detaches the session listener so this fragment no longer receives
                            // session events.
                            DiagnoseSession.getInstance().setListener(null);
                        }
                        if (getActivity() instanceof GoloFunctionActivity) {
                            getActivity().finish();
                            // Called right after finish so the activity leaves with the
                            // left-to-right animation.
                            getActivity().overridePendingTransition(
                                    com.renvenix.x431.MAX3.R.anim.activity_left_to_right_in,
                                    com.renvenix.x431.MAX3.R.anim.activity_left_to_right_out);
                        }
                    }
                } else if (GDApplication.shouldCloseOnHome()) {
                    getProgressDialog(CarIconFragmentForBms.this).dismiss();
                }
            }
        }
    }
}
