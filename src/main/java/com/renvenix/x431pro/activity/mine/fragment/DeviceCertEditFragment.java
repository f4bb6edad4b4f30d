/*
 * Lets the user change the certificate's contact phone or email, country and serial numbers, then
 * submits the change online. onActivityCreated reads the DeviceCertData passed under "data" and
 * registers for event 10066329 so a country picked in CountryLocalActivity comes back through
 * onEvent. It then fills the views from the cert bean. The modify button validates the visible
 * contact field, copies input and locale into certInfo, and calls submitCertChange with the first
 * serial number and type 2; tapping a serial number calls it with that number and type 3. A
 * successful response updates stored cert data and rebuilds the views.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.DeviceCertBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.mine.CountryLocalActivity;

import app.core.common.util.ToastUtils;
import app.core.event.type.ActivityEvent;
import app.core.event.bus.EventBus;
import app.core.event.listener.EventListener;
import app.cert.online.CertDataUtils;
import app.cert.online.OnlineCertLogic;
import e.i.v.f.o0.certmodel.DeviceCertData;
import e.i.v.f.o0.certmodel.SoftCertificateResponse;
import app.util.AppUtils;
import app.util.StringUtils;
import app.core.pro.logic.adapter.mine.SerialNumAdapter;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * 诊断主机证书管理编辑界面
 */
public class DeviceCertEditFragment extends BaseFragment implements View.OnClickListener, EventListener {
    public Button modifyButton;
    public View phoneLayout;
    public View emailLayout;
    public EditText phoneEdit;
    public EditText emailEdit;
    public TextView areaText;
    public SerialNumAdapter serialNumAdapter;
    public RecyclerView serialNumList;
    /**
     * The same list object is handed to the adapter, so removing an entry here and rebuilding the
     * views in initViews drops it from the screen.
     */
    public List<String> snList;
    public DeviceCertBean deviceCertBean;
    // 证书信息，用于发送在线认证
    public DeviceCertData certInfo;
    // 用户选择的国家地区
    public Locale locale;

    @Override
    public int getSelectItem() {
        return 98;
    }

    @Override
    public String getFragmentTitle() {
        return  getString(R.string.cert_manager);
    }

    /**
     * Must run before initViews, which reads deviceCertBean and snList; certInfo must already be
     * set or the first line throws NullPointerException.
     */
    public void loadCertBean() {
        deviceCertBean = certInfo.getDeviceCertBean();
        snList = deviceCertBean.getSnList();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // DeviceCertInfoFragment puts the certificate under this same "data" key before replacing
        // itself with this screen.
        certInfo = (DeviceCertData) getBundle().getSerializable("data");
        // Listens only for event 10066329, the one onEvent handles; onDestroy removes this
        // registration.
        EventBus.getInstance(ActivityEvent.class).register(this, new int[]{10066329});
        loadCertBean();
        initViews();
    }

    /**
     * Runs at setup and again after each successful submission, so each run re-reads phone, email
     * and locale from deviceCertBean, overwriting unsaved text and a newly picked country, and
     * builds a new adapter over snList.
     */
    public final void initViews() {
        phoneLayout = mContentView.findViewById(R.id.layout_phone);
        phoneEdit = (EditText) mContentView.findViewById(R.id.et_phone);

        emailLayout = mContentView.findViewById(R.id.layout_email);
        emailEdit = (EditText) mContentView.findViewById(R.id.et_email);

        areaText = (TextView) mContentView.findViewById(R.id.tv_area);
        modifyButton = (Button) mContentView.findViewById(R.id.btn_modify);
        modifyButton.setOnClickListener(this);

        serialNumList = (RecyclerView) mContentView.findViewById(R.id.rl_serialnum);

        phoneEdit.setText(deviceCertBean.getPhone());
        emailEdit.setText(deviceCertBean.getEmail());
        // 只显示手机号码或邮箱其中一项
        if (AppUtils.usePhoneContact(mContext)) {
            // Phone mode: the email layout is hidden, so submitModify validates and sends only the
            // phone.
            emailLayout.setVisibility(View.GONE);
        } else {
            // Email mode: the phone layout is hidden, so submitModify validates and sends only the
            // email.
            phoneLayout.setVisibility(View.GONE);
        }

        // Kept apart from certInfo so a country picked later changes only this field until
        // submitModify writes it into certInfo.
        locale = deviceCertBean.getLocale();
        areaText.setText(locale.getDisplayCountry());
        areaText.setOnClickListener(this);

        serialNumAdapter = new SerialNumAdapter(mContext, snList, true);
        serialNumAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a serial number submits operation type 3 for that number alone, without
                // the contact checks that submitModify performs.
                String serialNo = snList.get(position);
                submitCertChange(serialNo, certInfo, 3);
            }
        });
        serialNumList.setAdapter(serialNumAdapter);
        serialNumList.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void onEvent(Object sender, int what, Object... args) {
        // 设置国家地区
        if (what == 10066329 && args != null) {
            // args[0] is cast to Locale, so the sender must pass the picked locale as the first
            // argument.
            updateArea((Locale) args[0]);
        }
    }

    /**
     * The locale is stored even when it has no display country, but the label only changes when
     * that name is non-empty, so the previous name stays visible in that case.
     */
    public final void updateArea(Locale area) {
        locale = area;
        if (!TextUtils.isEmpty(area.getDisplayCountry())) {
            areaText.setText(locale.getDisplayCountry());
        }
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_cert_edit, container, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_modify:
                submitModify();
                break;
            case R.id.tv_area:
                openCountryPicker();
                break;
        }
    }

    /**
     * The current country code goes out as "area_code"; the picker is started with startActivity,
     * so the choice returns through onEvent rather than an activity result.
     */
    public final void openCountryPicker() {
        Intent intent = new Intent(mContext, CountryLocalActivity.class);
        intent.putExtra("area_code", locale.getCountry());
        mContext.startActivity(intent);
    }

    /**
     * Checks in order: a serial number exists, then the visible contact field is non-empty and
     * well formed. The first failure shows a toast and returns before anything is sent.
     */
    public final void submitModify() {
        if (snList == null || snList.isEmpty()) {
            ToastUtils.showToast(mContext, R.string.connector_product_notexists);
            return;
        }
        if (phoneLayout.getVisibility() == View.VISIBLE) {
            String phone = phoneEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(mContext, R.string.mine_et_mobile_phone_Prompt);
                return;
            } else if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.showToast(mContext, R.string.mine_bind_phone_error);
                return;
            }
            // certInfo is changed only after both checks pass, so a rejected entry never reaches
            // the request.
            certInfo.setPhone(phone);
        }

        if (emailLayout.getVisibility() == View.VISIBLE) {
            String email = emailEdit.getText().toString();
            if (TextUtils.isEmpty(email)) {
                ToastUtils.showToast(mContext, R.string.mine_et_email_prompt);
                return;
            } else if (!StringUtils.isEmail(email)) {
                ToastUtils.showToast(mContext, R.string.mine_bind_email_error);
                return;
            }
            certInfo.setEmail(email);
        }

        // Country and language both come from the selected locale; with a null locale certInfo
        // keeps its previous codes.
        if (locale != null) {
            certInfo.setAreaCode(locale.getCountry());
            certInfo.setLanCode(locale.getLanguage());
        }

        // The modification goes out under the first serial number only, as operation type 2; with
        // the list [A, B] the request uses A.
        submitCertChange(snList.get(0), certInfo, 2);
    }

    /**
     * Shows a loading dialog, which is dismissed in onNext or onError while the fragment is
     * attached. A failed request (or a null result) shows a toast.
     */
    public void submitCertChange(final String serialNo, final DeviceCertData cert, final int operationType) {
        DialogUtils.showProgressDialog(mContext);
        // 提交证书变更信息
        OnlineCertLogic.create()
                .buildCertRequest(serialNo, cert, operationType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SoftCertificateResponse>() {

                    @Override
                    public void onError(Throwable throwable) {
                        if (isAdded()) {
                            DialogUtils.dismissProgressDialog(mContext);
                            ToastUtils.showToast(mContext, R.string.get_data_fail);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(SoftCertificateResponse result) {
                        if (!isAdded()) {
                            return;
                        }
                        DialogUtils.dismissProgressDialog(mContext);
                        if (result != null && result.isSuccess()) {
                            // Persists the server's data for this serial number before the local
                            // list is changed.
                            CertDataUtils.updateCertData(serialNo, cert, result.getData());
                            // 删除序列号操作
                            if (3 == operationType) {
                                // 在列表界面删除当前选中的条目
                                snList.remove(serialNo);
                            }
                            // Rebuilding resets phone, email and area to deviceCertBean's values
                            // and shows the list after any removal.
                            initViews();
                        } else if (result != null) {
                            // A non-null failure shows the server's message; a null result falls
                            // through both branches, so only the dialog closes.
                            ToastUtils.showToast(mContext, result.getShowMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }

    /**
     * The pressed title button is identified by the drawable id stored in its R.id.view_tag_menu
     * tag. Exit finishes the host activity and home calls gotoHomePage; a null view or any other
     * tag does nothing.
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
                // Exceptions from the tag lookup or navigation are printed and swallowed.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated so the bus no longer holds this
        // fragment.
        EventBus.getInstance(ActivityEvent.class).unregister(this);
    }
}
