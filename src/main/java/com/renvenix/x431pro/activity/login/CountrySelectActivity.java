package com.renvenix.x431pro.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.common.util.locale.LocaleUtils;
import app.core.common.net.exception.ServiceException;
import app.core.main.feature.user.api.RegisterApi;
import lib.common.app.network.user.model.CountryInfo;
import lib.common.app.network.user.model.CountryListResponse;
import lib.core.app.ui.country.adapter.CountryAdapter;

/**
 * Picks the country of the user being registered. The list is the cloud's (country_list, named in
 * the app's language); without it, the countries kept in the app (wallet_countries). The pick goes
 * back as strings in the result extras: display, ncode, is_sms and pre_code.
 */
public class CountrySelectActivity extends BaseActivity {
    private static final int REQUEST_COUNTRY_LIST = 1;
    private final List<CountryInfo> countries = new ArrayList<CountryInfo>();
    private CountryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new CountryAdapter(this, countries);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(countries.get(position));
            }
        });
        setContentView(listView);
        setTitle(R.string.mine_tv_country);
        startRequest(REQUEST_COUNTRY_LIST);
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        if (requestCode == REQUEST_COUNTRY_LIST) {
            return new RegisterApi(this).getCountryList(LocaleUtils.getLanguage());
        }
        return super.doInBackground(requestCode);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode == REQUEST_COUNTRY_LIST) {
            CountryListResponse response = (CountryListResponse) result;
            if (response != null && isSuccess(response.getCode()) && response.getData() != null
                    && !response.getData().isEmpty()) {
                show(response.getData());
            } else {
                show(CountryInfo.getAll(this));
            }
            return;
        }
        super.onSuccess(requestCode, result);
    }

    @Override
    public void onFailure(int requestCode, int code, Object result) {
        if (requestCode == REQUEST_COUNTRY_LIST) {
            show(CountryInfo.getAll(this));
        }
        super.onFailure(requestCode, code, result);
    }

    private void show(List<CountryInfo> list) {
        countries.clear();
        countries.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void pick(CountryInfo country) {
        Intent data = new Intent();
        data.putExtra("display", country.getDisplay());
        data.putExtra("ncode", country.getNcode());
        data.putExtra("is_sms", String.valueOf(country.getIs_sms()));
        data.putExtra("pre_code", String.valueOf(country.getPre_code()));
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
