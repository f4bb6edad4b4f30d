/*
 * Hosts ChooseSysConfigSoftFragment and holds the state it reads: the configuration result and the
 * serial number taken from the launching intent. On a fresh start, onCreate reads both extras and
 * then shows the fragment with the full extras bundle. getCheckedSoftVersions filters the
 * configured versions down to the selected ones. The back key pops the fragment back stack before
 * it lets the activity close.
 */
package com.renvenix.x431pro.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.login.fragment.ChooseSysConfigSoftFragment;

import core.shared.pro.module.config.model.DiagSoftVersionDetail;
import core.shared.pro.module.config.model.SysConfResult;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseSysConfigSoftActivity extends BaseActivity {
    /**
     * Set from the intent extra or through setConfSoftResponse; getCheckedSoftVersions
     * dereferences it, so it must be set before that call.
     */
    public SysConfResult confSoftResponse;
    public String serialNo;

    public SysConfResult getConfSoftResponse() {
        return confSoftResponse;
    }

    /**
     * 获取已选中的版本软件
     */
    public List<DiagSoftVersionDetail> getCheckedSoftVersions() {
        // A new list on each call, so callers get a snapshot in source order.
        List<DiagSoftVersionDetail> cheSoftList = new ArrayList<>();
        List<DiagSoftVersionDetail> confResultList = confSoftResponse.getVelreVoVersionDetailLanDTOList();

        for (DiagSoftVersionDetail resInfo : confResultList) {
            // Only a status of exactly 1 counts; statuses [1, 0, 1] yield the first and third
            // entries.
            if (resInfo.getCheckStatus() == 1) {
                cheSoftList.add(resInfo);
            }
        }
        return cheSoftList;
    }

    public String getSerialNo() {
        // A null or empty serial from the intent is derived from context and cached. If that
        // also comes back empty, it is derived again on the next call.
        if (TextUtils.isEmpty(serialNo)) {
            serialNo = AppUtils.getSerialNo(context);
        }
        return serialNo;
    }

    public void setConfSoftResponse(SysConfResult confSoftResponse) {
        this.confSoftResponse = confSoftResponse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            if (getIntent() != null) {
                confSoftResponse = (SysConfResult) getIntent().getSerializableExtra("ConfAllowSoftResponse");
                serialNo = getIntent().getStringExtra("serialNo");
            }
            // The whole extras bundle is forwarded, so the fragment sees the same keys read above.
            showFragment(ChooseSysConfigSoftFragment.class.getName(), getIntent().getExtras(), false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Each back press pops one fragment; when the stack is empty, default handling closes
            // the activity.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
