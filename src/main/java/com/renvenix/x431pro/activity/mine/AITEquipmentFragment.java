package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.diagnose.service.base.BaseResponse;
import app.module.ait.model.AitSerialInfo;
import app.module.ait.model.AitSerialResponse;
import app.report.pdf.ReportApi;
import app.ui.dialog.AitBindingDialog;

/**
 * The user's AIT (Roxie) equipment (personal centre's row, the VCI page's Roxie entry): the AIT devices the
 * cloud knows for the user, by serial number. The button binds another one (AitBindingDialog: its serial
 * number and the code on its screen, or its account and password); the list is read again once it is bound.
 */
public class AITEquipmentFragment extends BaseFragment implements View.OnClickListener {
    private static final int LOAD = 1;
    private static final int BIND = 2;

    public ListView listView;
    public View emptyView;
    public AitBindingDialog bindingDialog;
    /** language, serial number, code, account, password of the binding asked for. */
    public String[] binding;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_a_i_t_equipment);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_ait_equipment, container, false);
        listView = (ListView) view.findViewById(R.id.lv_ait);
        emptyView = view.findViewById(R.id.tv_ait_empty);
        view.findViewById(R.id.btn_ait_bind).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        request(LOAD);
    }

    @Override
    public void onClick(View v) {
        bindingDialog = new AitBindingDialog(mContext, false) {
            @Override
            public void onSnBind(String language, String sn, String code) {
                binding = new String[]{language, sn, code, "", ""};
                request(BIND);
            }

            @Override
            public void onAccountBind(String account, String password) {
                binding = new String[]{"", "", "", account, password};
                request(BIND);
            }
        };
        bindingDialog.show();
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        ReportApi api = new ReportApi(mContext);
        return requestCode == BIND ? api.bindAit(binding[0], binding[1], binding[2], binding[3], binding[4])
                : api.searchAitSerials("");
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == BIND) {
            BaseResponse response = (BaseResponse) result;
            if (response != null && response.isSuccess()) {
                bindingDialog.dismiss();
                request(LOAD);
            } else {
                ToastUtils.showToast(mContext, response == null || TextUtils.isEmpty(response.getMsg())
                        ? getString(R.string.g0_request_failed) : response.getMsg());
            }
            return;
        }
        AitSerialResponse response = (AitSerialResponse) result;
        List<String> serials = new ArrayList<>();
        if (response != null && response.getData() != null) {
            for (AitSerialInfo info : response.getData()) {
                serials.add(info.getSerial_number());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, serials));
        emptyView.setVisibility(serials.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
