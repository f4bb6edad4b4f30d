/*
 * Shows why no usable certificate is available and offers a button that starts the diagnose flow.
 * onActivityCreated reads the error type from the fragment's bundle. onResume then calls
 * updateTips, which binds the views and picks the message, so the text is set again each time the
 * fragment resumes.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.BaseFragment;

import app.home.HomeMenuController;

/**
 * 诊断主机证书为空的情况
 */
public class DeviceCertEmptyFragment extends BaseFragment implements View.OnClickListener{
    public TextView tipsText;
    public Button certButton;
    /**
     * Stays 0 when there is no bundle or it lacks "cert_error_type"; only 1 and 2 change the tip
     * text.
     */
    public int errorType;

    @Override
    public int getSelectItem() {
        return 98;
    }

    @Override
    public String getFragmentTitle() {
        return  getString(R.string.cert_manager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getBundle() != null && getBundle().containsKey("cert_error_type")) {
            errorType = getBundle().getInt("cert_error_type", 0);
        }
    }

    /**
     * Looks the views up on every call, so it can safely run on each resume. For errorType 0 or
     * any value other than 1 and 2, the layout's default tip text stays.
     */
    public final void updateTips() {
        tipsText = (TextView) mContentView.findViewById(R.id.tv_tips);
        certButton = (Button) mContentView.findViewById(R.id.btn_cert);
        certButton.setOnClickListener(this);
        switch (errorType) {
            // 证书为空
            case 1:
                tipsText.setText(R.string.device_cert_empty);
                break;
            // 证书已绑定其他设备
            case 2:
                tipsText.setText(R.string.device_cert_bind_other_device);
                break;
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_cert_empty, container, false);
    }

    @Override
    public void onClick(View view) {
        // The cast requires the host activity to be a BaseActivity; diagnosis is started through
        // HomeMenuController with false.
        if (view.getId() == R.id.btn_cert) {
            (new HomeMenuController((BaseActivity)getActivity())).startDiagnose(false);
        }
    }

    /**
     * Same tag-based handling as the other certificate screens: exit finishes the activity and
     * home returns to the home page.
     */
    @Override
    public void rightTitleClickEvent(int index, View view) {
        int i;
        if (view != null) {
            try {
                Object tag = view.getTag(R.id.view_tag_menu);
                if (tag instanceof Integer) {
                    i = (Integer) tag;
                    switch (i) {
                        case R.drawable.select_right_top_btn_exit_diag:
                            getActivity().finish();
                            break;
                        case R.drawable.select_right_top_btn_home:
                            gotoHomePage();
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTips();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
