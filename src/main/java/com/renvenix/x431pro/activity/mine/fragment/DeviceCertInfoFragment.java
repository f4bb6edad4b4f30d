/*
 * Displays the stored certificate read-only: cert id, the phone or email, country, expiry date and
 * serial numbers. onResume calls initViews, which binds the views, loads DeviceCertData through
 * CertDataUtils.loadCertData and fills the views in. Because this runs on every resume, changes
 * saved on the edit screen show when the user comes back. The edit button passes the loaded
 * certInfo under "data" to DeviceCertEditFragment, which reads that key.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.DeviceCertBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.pro.logic.adapter.mine.SerialNumAdapter;
import app.cert.online.CertDataUtils;
import e.i.v.f.o0.certmodel.DeviceCertData;
import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;

import java.util.List;
import java.util.Locale;

/**
 * 我的-证书
 */
public class DeviceCertInfoFragment extends BaseFragment implements View.OnClickListener {
    public Button editButton;

    public TextView certIdText;
    public TextView phoneText;
    public TextView emailText;
    public TextView areaText;
    public TextView expireTimeText;
    public SerialNumAdapter serialNumAdapter;
    public View phoneLayout;
    public View emailLayout;
    public RecyclerView serialNumList;

    public DeviceCertBean deviceCertBean;
    // 证书信息，用于发送在线认证
    public DeviceCertData certInfo;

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
    }

    /**
     * Views and the edit listener are bound before the data load, so with no cert data or no bean
     * the method returns early and the labels keep their layout defaults.
     */
    public final void initViews() {
        certIdText = (TextView) mContentView.findViewById(R.id.tv_cert_id);
        phoneLayout = mContentView.findViewById(R.id.layout_phone);
        phoneText = (TextView) mContentView.findViewById(R.id.tv_phone);

        emailLayout = mContentView.findViewById(R.id.layout_email);
        emailText = (TextView) mContentView.findViewById(R.id.tv_email);

        areaText = (TextView) mContentView.findViewById(R.id.tv_area);
        expireTimeText = (TextView) mContentView.findViewById(R.id.tv_expired_time);
        editButton = (Button) mContentView.findViewById(R.id.btn_cert_edit);
        editButton.setOnClickListener(this);

        serialNumList = (RecyclerView) mContentView.findViewById(R.id.rl_serialnum);

        // Reloaded on every resume instead of cached, so edits saved in DeviceCertEditFragment
        // appear here.
        certInfo = CertDataUtils.loadCertData();
        if (certInfo == null) {
            return;
        }
        deviceCertBean = certInfo.getDeviceCertBean();
        if (deviceCertBean == null) {
            return;
        }
        certIdText.setText(deviceCertBean.getCertId());
        phoneText.setText(deviceCertBean.getPhone());
        emailText.setText(deviceCertBean.getEmail());
        // 只显示手机号码或邮箱其中一项
        if (AppUtils.usePhoneContact(mContext)) {
            // Same rule as the edit screen, so both screens show the same contact field.
            emailLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }

        Locale area = deviceCertBean.getLocale();
        areaText.setText(area.getDisplayCountry());
        // Only the date part of the expiry time is shown, since the pattern has no time fields.
        expireTimeText.setText(DateFormatter.format("yyyy-MM-dd", deviceCertBean.getExpireTime()));

        List<String> snList = deviceCertBean.getSnList();
        // Unlike the edit screen, no item click listener is set, and false is passed where the
        // edit screen passes true.
        serialNumAdapter = new SerialNumAdapter(mContext, snList, false);
        serialNumList.setAdapter(serialNumAdapter);
        serialNumList.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_cert_info, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cert_edit:
                // 打开编辑界面
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", certInfo);
                // This screen is replaced by the edit screen; onResume reloads the data when the
                // user returns.
                replaceFragment(DeviceCertEditFragment.class.getName(), bundle);
                break;
        }
    }

    /**
     * Title bar navigation, matched by the drawable id in the R.id.view_tag_menu tag; a null view
     * or another tag does nothing.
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
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
