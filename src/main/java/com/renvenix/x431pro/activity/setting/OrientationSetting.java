/*
 * Lets the user choose horizontal (0), vertical (1) or free (2) screen orientation with three
 * radio buttons, then apply the choice after a confirmation. The saved value is read from the
 * "Orientation" preference, which defaults to 2. Each radio click updates currentOrientation and
 * posts message 0 to mHandler, and the handler enables Apply only when the choice differs from the
 * saved value. On confirm, Apply passes the choice to AppInitializer.applyOrientation; this class
 * itself never writes the preference.
 */
package com.renvenix.x431pro.activity.setting;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.setting.fragment.SimpleSettingFragment;

import app.core.common.prefs.PreferenceStore;
import common.core.app.control.AppInitializer;
import app.ui.dialog.ConfirmDialog;

public class OrientationSetting extends BaseFragment implements View.OnClickListener {
    public int savedOrientation = 2;
    public int currentOrientation = 2;
    public RadioButton horizontalButton, verticalButton, freedomButton;
    public Button applyButton;

    /**
     * A Handler built without a Looper argument runs its messages on the looper of the thread that
     * created the fragment.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // For example, with saved 2, choosing vertical sets current to 1 and enables
                    // Apply; choosing free again makes them equal and disables it.
                    if (currentOrientation == savedOrientation) {
                        applyButton.setEnabled(false);
                    } else {
                        applyButton.setEnabled(true);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public String getFragmentTitle() {
        return getString(R.string.setting_orientation_txt);
    }

    @Override
    public int getSelectItem() {
        // 23 is returned unless a fragment tagged with SimpleSettingFragment's class name exists,
        // in which case its own select item is returned.
        int item = 23;
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(SimpleSettingFragment.class.getName());
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            item = baseFragment.getSelectItem();
        }
        return item;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initOrientationViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting_freedom:
                horizontalButton.setChecked(false);
                verticalButton.setChecked(false);
                freedomButton.setChecked(true);
                currentOrientation = 2;
                break;
            case R.id.btn_setting_horizontal:
                horizontalButton.setChecked(true);
                verticalButton.setChecked(false);
                freedomButton.setChecked(false);
                currentOrientation = 0;
                break;
            case R.id.btn_setting_vertical:
                horizontalButton.setChecked(false);
                verticalButton.setChecked(true);
                freedomButton.setChecked(false);
                currentOrientation = 1;
                break;
            // Apply returns before the handler message, so the button state does not change;
            // cancelling the dialog does nothing.
            case R.id.btn_apply:
                ConfirmDialog confirmDialog = new ConfirmDialog() {

                    @Override
                    public void onConfirm() {
                        AppInitializer.applyOrientation(OrientationSetting.this.getActivity(), currentOrientation);
                    }

                    @Override
                    public void onCancel() {
                    }
                };
                confirmDialog.show(getActivity(), R.string.dialog_title_default, R.string.setting_restart_orientation, false);
                return;
            default:
                return;
        }
        // Only the three radio cases reach this line, so the Apply state is refreshed after every
        // change of choice.
        mHandler.obtainMessage(0).sendToTarget();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_orientation_set, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void initOrientationViews() {
        resetTitleRightMenu(new int[]{R.drawable.select_right_top_btn_home});
        // The views are looked up through the activity rather than mContentView. This needs the
        // fragment's layout to be attached, which holds by the time onActivityCreated runs.
        horizontalButton = (RadioButton) getActivity().findViewById(R.id.btn_setting_horizontal);
        horizontalButton.setOnClickListener(this);
        verticalButton = (RadioButton) getActivity().findViewById(R.id.btn_setting_vertical);
        verticalButton.setOnClickListener(this);
        freedomButton = (RadioButton) getActivity().findViewById(R.id.btn_setting_freedom);
        freedomButton.setOnClickListener(this);
        applyButton = (Button) getActivity().findViewById(R.id.btn_apply);
        applyButton.setOnClickListener(this);
        savedOrientation = PreferenceStore.getInstance(getActivity()).getInt("Orientation", 2);
        currentOrientation = savedOrientation;
        // Any stored value other than 0 or 1 checks the free button, but currentOrientation keeps
        // the raw value. For example, with a stored 5, clicking free sets current to 2, which is
        // not 5, so Apply becomes enabled.
        if (savedOrientation == 0) {
            horizontalButton.setChecked(true);
            verticalButton.setChecked(false);
            freedomButton.setChecked(false);
        } else if (savedOrientation == 1) {
            horizontalButton.setChecked(false);
            verticalButton.setChecked(true);
            freedomButton.setChecked(false);
        } else {
            horizontalButton.setChecked(false);
            verticalButton.setChecked(false);
            freedomButton.setChecked(true);
        }
        // Here current equals saved, so this first message always leaves Apply disabled.
        mHandler.obtainMessage(0).sendToTarget();
    }
}
