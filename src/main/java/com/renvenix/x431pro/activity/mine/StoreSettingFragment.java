/*
 * Edits the store's name, address and telephone number, kept as one JSON string in the preferences
 * under StoreInfoLoader.STORE_INFO_KEY. onCreateFragmentView fills the fields from the stored
 * JSON. onClick checks that a name is present, builds a new JSON object from the three trimmed
 * fields and saves it in place of the old one.
 */
package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import app.diagnose.report.form.StoreInfoLoader;

/**
 * The setting of the store the tester belongs to (personal centre's row, StoreSettingActivity when a work
 * order finds no store): its name, address and telephone, kept as the JSON StoreInfoLoader reads
 * ("ecology_store_info"), so the work orders and pick-ups find the store. A store needs a name.
 */
public class StoreSettingFragment extends BaseFragment implements View.OnClickListener {

    public EditText nameEdit;
    public EditText addressEdit;
    public EditText phoneEdit;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_store_setting);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mine_fragment_store_setting, container, false);
        nameEdit = (EditText) view.findViewById(R.id.et_store_name);
        addressEdit = (EditText) view.findViewById(R.id.et_store_address);
        phoneEdit = (EditText) view.findViewById(R.id.et_store_phone);
        view.findViewById(R.id.btn_store_save).setOnClickListener(this);
        // Existing values are loaded when the view is created, so the fields start with what was
        // last saved.
        JSONObject store = stored(PreferenceStore.getInstance(inflater.getContext()).getString(StoreInfoLoader.STORE_INFO_KEY));
        nameEdit.setText(store.optString("store_name"));
        addressEdit.setText(store.optString("store_address"));
        phoneEdit.setText(store.optString("store_phone"));
        return view;
    }

    /**
     * Empty or malformed JSON gives an empty object, and optString then returns "" for each field,
     * so the form opens blank instead of failing.
     */
    private static JSONObject stored(String json) {
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    @Override
    public void onClick(View v) {
        String name = nameEdit.getText().toString().trim();
        // A blank or whitespace-only name marks the field with an error, and nothing is saved.
        if (name.isEmpty()) {
            nameEdit.setError(getString(R.string.mine_store_name_needed));
            return;
        }
        // The stored value is replaced with just these three keys. Any other key in the earlier
        // JSON is not carried over.
        JSONObject store = new JSONObject();
        try {
            store.put("store_name", name);
            store.put("store_address", addressEdit.getText().toString().trim());
            store.put("store_phone", phoneEdit.getText().toString().trim());
        } catch (JSONException e) {
            // If building the object fails, nothing is saved and no toast appears.
            return;
        }
        // Saves under the same key the loader reads, then confirms with a toast.
        PreferenceStore.getInstance(mContext).putString(StoreInfoLoader.STORE_INFO_KEY, store.toString());
        ToastUtils.showToast(mContext, R.string.mine_setting_saved);
    }
}
