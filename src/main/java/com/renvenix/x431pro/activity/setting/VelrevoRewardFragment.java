/*
 * Loads the software list for the stored user and serial number and shows it in a list that has an
 * empty-state text. onCreateFragmentView sets up the list and calls request(1). doInBackground
 * queries VelreVoService, and onSuccess puts the returned page's items into the adapter or shows a
 * message in the empty view. The request code is passed to both methods, but neither reads it.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.base.util.locale.LocaleCodes;
import app.core.common.net.exception.ServiceException;
import app.core.common.prefs.PreferenceStore;
import app.core.common.util.locale.LocaleUtils;
import app.core.pro.module.soft.model.SoftListPage;
import e.i.v.a.pay.adapter.SoftExpiredAdapter;
import velrevo.service.VelreVoService;

/**
 * The free upgrade period: each software of the device's serial number with the end of its free
 * use, as the software service lists it (VelreVoService.getAllIncreSoftsOfSerialNo), shown by
 * SoftExpiredAdapter.
 */
public class VelrevoRewardFragment extends BaseFragment {
    /**
     * Set in onCreateFragmentView and written by onSuccess, so a result must arrive only after the
     * view exists.
     */
    public SoftExpiredAdapter adapter;
    public TextView emptyView;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_velrevo_reward);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.a9_fragment_soft_free_period, container, false);
        ListView list = (ListView) view.findViewById(R.id.lv_soft_free_period);
        // The ListView shows this view while the adapter has no items, and onSuccess puts the
        // failure message into it.
        emptyView = (TextView) view.findViewById(R.id.tv_soft_free_period_empty);
        list.setEmptyView(emptyView);
        // Starts with no data until onSuccess hands it the page's list.
        adapter = new SoftExpiredAdapter(getActivity(), null, null);
        list.setAdapter(adapter);
        // Called last, after adapter and emptyView are assigned, because onSuccess writes to both.
        request(1);
        return view;
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        // The user id and serial come from the stored "user_id" and "serialNo" values, and the
        // service also gets the ids of the current language and of the default language.
        PreferenceStore store = PreferenceStore.getInstance(mContext);
        return new VelreVoService(mContext).getAllIncreSoftsOfSerialNo(store.getString("user_id"), store.getString("serialNo"),
                LocaleUtils.getLanguageId(LocaleUtils.getLanguage()), LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE), null, null);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        SoftListPage page = (SoftListPage) result;
        // Only code 0 fills the list. Any other code, or a null page, shows the server's message,
        // or the generic failure text when the message is null.
        if (page != null && page.getCode() == 0) {
            adapter.setItems(page.getX431PadSoftIncrList());
        } else {
            emptyView.setText(page != null && page.getMsg() != null ? page.getMsg() : getString(R.string.g0_request_failed));
        }
    }
}
