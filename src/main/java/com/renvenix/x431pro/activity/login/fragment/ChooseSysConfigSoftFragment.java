package com.renvenix.x431pro.activity.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.login.ChooseSysConfigSoftActivity;
import com.renvenix.x431pro.activity.upgrade.UpgradeActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.diagnose.service.base.BaseResponse;
import app.util.AppUtils;
import core.shared.pro.module.config.model.DiagSoftVersionDetail;
import core.shared.pro.module.config.model.SysConfResult;
import velrevo.service.VelreVoService;

/**
 * The choice of the diagnostic softwares that come with the device's system configuration: the
 * softwares the cloud offers (checkProductSysConf) are listed with a box each, at most
 * getAllowSelectSoftSize of them may be ticked, and the ticked ones are sent (chooseSysConfsoft).
 * Once the cloud takes the choice, the "choose the config soft" reminder is cleared and the
 * upgrade centre opens to download them.
 */
public class ChooseSysConfigSoftFragment extends BaseFragment {
    private static final int REQUEST_CONFIG = 1;
    private static final int REQUEST_CHOOSE = 2;
    private LinearLayout listLayout;
    private TextView tipView;
    private String softIds;

    private ChooseSysConfigSoftActivity host() {
        return (ChooseSysConfigSoftActivity) getActivity();
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        tipView = new TextView(mContext);
        tipView.setPadding(16, 12, 16, 12);
        root.addView(tipView);
        ScrollView scroll = new ScrollView(mContext);
        listLayout = new LinearLayout(mContext);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(listLayout);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button confirm = new Button(mContext);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(confirm);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.choose_sys_config_soft);
        if (host().getConfSoftResponse() == null) {
            request(REQUEST_CONFIG);
        } else {
            showSofts();
        }
    }

    /** The softwares offered, each ticked as the cloud has it (checkStatus 1). */
    private void showSofts() {
        SysConfResult config = host().getConfSoftResponse();
        listLayout.removeAllViews();
        if (config == null || config.getVelreVoVersionDetailLanDTOList() == null) {
            return;
        }
        tipView.setText(getString(R.string.choose_config_soft, config.getAllowSelectSoftSize()));
        for (final DiagSoftVersionDetail soft : config.getVelreVoVersionDetailLanDTOList()) {
            CheckBox box = new CheckBox(mContext);
            box.setText(soft.getSoftName() + " " + (soft.getVersionNo() == null ? "" : soft.getVersionNo()));
            box.setChecked(soft.getCheckStatus() == 1);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    onTicked(button, soft, checked);
                }
            });
            listLayout.addView(box);
        }
    }

    private void onTicked(CompoundButton button, DiagSoftVersionDetail soft, boolean checked) {
        int allowed = host().getConfSoftResponse().getAllowSelectSoftSize();
        if (checked && soft.getCheckStatus() != 1 && host().getCheckedSoftVersions().size() >= allowed) {
            button.setChecked(false);
            ToastUtils.showToast(mContext, getString(R.string.choose_config_soft, allowed));
            return;
        }
        soft.setCheckStatus(checked ? 1 : 0);
    }

    private void confirm() {
        List<DiagSoftVersionDetail> checked = host().getCheckedSoftVersions();
        if (checked.isEmpty()) {
            ToastUtils.showToast(mContext, getString(R.string.choose_config_soft,
                    host().getConfSoftResponse().getAllowSelectSoftSize()));
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (DiagSoftVersionDetail soft : checked) {
            ids.add(soft.getSoftId());
        }
        softIds = TextUtils.join(",", ids);
        request(REQUEST_CHOOSE);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        VelreVoService service = new VelreVoService(mContext);
        String serialNo = host().getSerialNo();
        switch (requestCode) {
            case REQUEST_CONFIG:
                String country = LocaleUtils.getLocale().getCountry();
                String lan = TextUtils.isEmpty(country) ? LocaleUtils.getLocale().getLanguage() : country;
                return service.checkProductSysConf(serialNo, lan.toUpperCase(), "V1", "newApk", "32");
            case REQUEST_CHOOSE:
                return service.chooseSysConfSoft(serialNo, softIds, "newApk", "32");
            default:
                return super.doInBackground(requestCode);
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CONFIG:
                if (result instanceof SysConfResult && ((SysConfResult) result).isSuccess()) {
                    host().setConfSoftResponse((SysConfResult) result);
                    showSofts();
                } else {
                    ToastUtils.showToast(mContext, R.string.g0_request_failed);
                }
                break;
            case REQUEST_CHOOSE:
                BaseResponse response = (BaseResponse) result;
                if (response != null && response.isSuccess()) {
                    PreferenceStore store = PreferenceStore.getInstance(mContext);
                    store.putBoolean("is_need_choose_config_soft" + host().getSerialNo(), false);
                    store.putBoolean("is_need_choose_config_soft" + AppUtils.getCurrentUserId(mContext), false);
                    Activity activity = getActivity();
                    activity.startActivity(new Intent(activity, UpgradeActivity.class));
                    activity.finish();
                } else {
                    ToastUtils.showToast(mContext, response != null && !TextUtils.isEmpty(response.getMsg())
                            ? response.getMsg() : getString(R.string.g0_request_failed));
                }
                break;
            default:
                super.onSuccess(requestCode, result);
        }
    }
}
