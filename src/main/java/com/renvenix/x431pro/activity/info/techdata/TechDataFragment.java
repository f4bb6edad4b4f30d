/*
 * Extends the common web fragment with a floating button that opens the current URL in an external
 * browser, plus print and exit buttons in the title bar. setupViews runs after the base
 * onActivityCreated so that mContentView and the title bar already exist. A single listener serves
 * both title buttons and tells them apart by the drawable id stored as each button's tag.
 */
package com.renvenix.x431pro.activity.info.techdata;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;
import com.getbase.floatingactionbutton.FloatingActionButton;

import app.core.common.util.ToastUtils;
import app.modules.main.common.DeviceConfig;
import lib.core.app.listener.ActivityInitListener;
import app.util.AppUtils;
import core.app.base.util.PrintUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.util.StringUtils;

/**
 * 技术资料
 */
public class TechDataFragment extends NormalWebFragment {

  public FloatingActionButton browserButton;

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    setupViews();
  }

  public final void setupViews() {
    browserButton = (FloatingActionButton) mContentView.findViewById(R.id.float_browser);
    browserButton.setVisibility(View.VISIBLE);
    browserButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // With an empty URL a toast naming the missing URL is shown instead of opening a browser.
        if (!TextUtils.isEmpty(getUrl())) {
          DeviceConfig.openBrowser(mContext,
              Uri.parse(TechDataFragment.this.getUrl()));
        } else {
          ToastUtils.showToast(mContext,
              TechDataFragment.this.getString(R.string.not_empty, "URL"));
        }
      }
    });
    // The two drawable ids double as menu ids; print visibility then follows PrintUtils.canPrint,
    // but only when the host is a BaseActivity.
    resetTitleRightMenu(R.drawable.select_right_top_btn_print, R.drawable.select_right_top_btn_exit_diag);
    if (getActivity() instanceof BaseActivity) {
      ((BaseActivity) getActivity()).setRightButtonVisibleByTag(PrintUtils.canPrint(mContext), R.drawable.select_right_top_btn_print);
    }
    setRightTitleClickInterface(new ActivityInitListener() {

      @Override
      public void onMenuItemClick(int flag, View btn) {
        // Any exception in the handler is printed and swallowed, so a failing tap leaves the
        // screen open.
        try {
          if (btn == null) return;
          Object tag = btn.getTag(R.id.view_tag_menu);
          // Taps on views without an Integer tag are ignored.
          if (!(tag instanceof Integer)) return;
          int menuId = (Integer) tag;
          if (menuId == R.drawable.select_right_top_btn_print) {
            // The fast-click guard, keyed by the print id, drops a repeat print tap within 2000
            // ms.
            if (StringUtils.isFastClick(2000, R.drawable.select_right_top_btn_print)) {
              return;
            }
            PrintUtils.print(getActivity(), webView);
          } else if (menuId == R.drawable.select_right_top_btn_exit_diag) {
            BaseDialog dialog = new ConfirmDialog3(mContext, getString(R.string.quit_tip));
            dialog.setNegativeButton(R.string.common_cancel, true, null);
            dialog.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                // Confirming finishes the host activity; cancel only closes the dialog.
                getActivity().finish();
              }
            });
            // In study-diagnosis mode the dialog uses title bar style 0.
            if (DiagnoseConstants.isStudyDiag) {
              dialog.setTitleBarStyle(0);
            }
            dialog.show();
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
