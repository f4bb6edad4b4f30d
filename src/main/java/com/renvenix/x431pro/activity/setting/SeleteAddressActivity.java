package com.renvenix.x431pro.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import app.core.pro.model.shop.bean.ShopInfo;

/**
 * The workshop's address in the Chinese form: province, city, district and street. Confirm
 * answers RESULT_OK with a ShopInfo holding them (extra "data"); back answers nothing.
 */
public class SeleteAddressActivity extends Activity implements View.OnClickListener {
    private EditText provinceEdit;
    private EditText cityEdit;
    private EditText districtEdit;
    private EditText streetEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        provinceEdit = (EditText) findViewById(R.id.et_address_province);
        cityEdit = (EditText) findViewById(R.id.et_address_city);
        districtEdit = (EditText) findViewById(R.id.et_address_district);
        streetEdit = (EditText) findViewById(R.id.et_address_street);
        findViewById(R.id.btn_address_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ShopInfo info = new ShopInfo();
        info.setProvince(provinceEdit.getText().toString().trim());
        info.setCity(cityEdit.getText().toString().trim());
        info.setDistrict(districtEdit.getText().toString().trim());
        info.setCompany_address(streetEdit.getText().toString().trim());
        setResult(RESULT_OK, new Intent().putExtra("data", info));
        // A page that started this one without waiting for a result (the report's institution form) hears it as "location".
        msg.center.RequestDispatcher.getInstance().dispatch("location", info);
        finish();
    }
}
