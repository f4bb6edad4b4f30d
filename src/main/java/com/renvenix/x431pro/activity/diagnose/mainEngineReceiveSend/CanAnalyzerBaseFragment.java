/*
 * Supplies shared behaviour for CAN analyzer screens. It sets the global
 * DiagnoseConstants.isCanAnalyzer flag on every resume and clears it only in onDestroy, so the
 * flag stays set while the fragment is paused. It offers a quit confirmation, a Bluetooth warning
 * and a help dialog opened from a title-bar icon. The exit path depends on whether the app runs in
 * standalone mode.
 */
package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.feature.service.helper.VinInputDialog;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.ui.dialog.MessagePictureDialog;
import app.util.AppUtils;
import app.diagnose.session.DiagnoseController;
import app.core.device.DeviceManager;
import app.core.ui.util.DensityUtils;

public class CanAnalyzerBaseFragment extends BaseFragment {
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns null, so this class supplies no content view of its own.
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume rather than once, so the flag is raised again after another screen
        // has cleared it.
        DiagnoseConstants.isCanAnalyzer = true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void showQuitDialog() {
        String title = mContext.getString(R.string.can_analyzer_is_quit);
        final BaseDialog dialog = new ConfirmDialog3(getActivity(), title);
        dialog.setNegativeButton(R.string.common_cancel, true, null);
        // Confirming in standalone mode only closes the activity. Otherwise the diagnose session
        // is cleared and reset before the VIN dialog opens, so that dialog starts from an empty
        // session.
        dialog.setPositiveButton(R.string.common_confirm, true, v -> {
            if (AppUtils.isStandaloneMode(mContext)) {
                getActivity().finish();
            } else {
                DiagnoseController.getInstance().clearDiagInfo();
                DiagnoseController.getInstance().resetDiagnoseState();
                VinInputDialog.show(getActivity(), false);
            }
        });
        // Study-diagnosis sessions use title bar style 0 for this dialog.
        if (DiagnoseConstants.isStudyDiag) {
            dialog.setTitleBarStyle(0);
        }
        dialog.show();
    }

    /**
     * Returns true only when the connection type is Bluetooth and the warning was shown, so a
     * caller can stop its own flow on true.
     */
    public boolean showBlueTipDialog() {
        if (DeviceManager.getInstance().getCommType() == DeviceManager.COMM_BLUETOOTH) {
            final ConfirmDialog3 dialog = new ConfirmDialog3(mContext);
            // Back press and outside touches can't close this dialog, so the user must press the
            // button.
            dialog.setCancelable(false);
            final View.OnClickListener clickListener = v -> {
                if (AppUtils.isStandaloneMode(mContext)) {
                    dialog.dismiss();
                } else {
                    VinInputDialog.show(getActivity(), false);
                }
            };
            dialog.showMessage(mContext.getString(R.string.common_title_tips),
                    mContext.getString(R.string.can_analyzer_blue_tip),
                    mContext.getString(com.renvenix.location.R.string.confirm),
                    clickListener);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the help icon; rightTitleClickEvent recognises it later by this same drawable
        // id stored in the view tag.
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_help_message});
    }

    @Override
    public void rightTitleClickEvent(int menuId, View v) {
        super.rightTitleClickEvent(menuId, v);
        // The instanceof check skips views whose tag is missing or not an Integer, which would
        // otherwise fail when unboxed.
        if (v.getTag(R.id.view_tag_menu) instanceof Integer) {
            int menuResId = (int) v.getTag(R.id.view_tag_menu);
            if (menuResId == R.drawable.select_right_top_btn_help_message) {
                MessagePictureDialog dialog = new MessagePictureDialog(mContext, R.string.help, R.string.can_analyzer_help_title, R.drawable.can_analyzer_help_pic, true);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                // Leaves an 80dp margin on each side, e.g. a 1280px screen with dp_80 at 80px
                // gives 1280 - 160 = 1120px.
                layoutParams.width = DensityUtils.getScreenSize()[0] - getResources().getDimensionPixelOffset(R.dimen.dp_80) * 2;
                layoutParams.gravity = Gravity.CENTER;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.getMessageText().setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_30);
                // Adds the help text below the picture in opaque green at size 20, indented by the
                // 30dp left margin.
                dialog.addMessageView(getString(R.string.can_analyzer_help_message), 0xff1bab30, 20, params);
                dialog.show();
            }
        }
    }

    /**
     * Returns false, meaning the intent is not handled here; subclasses can override it to consume
     * one.
     */
    public boolean handleNewIntent(Intent intent) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here and not in onPause, so the flag covers the fragment's whole life until it
        // is destroyed.
        DiagnoseConstants.isCanAnalyzer= false;
    }


}
