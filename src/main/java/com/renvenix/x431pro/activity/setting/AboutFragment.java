/*
 * Builds the about page by inflating fragment_about and, once the activity exists, filling three
 * text views: the app's version name, the device model and the serial numbers kept in preferences.
 * The serial text joins up to three stored numbers into one string, one per line.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;

/** About the app: its name and version, the device model and the serial numbers in use. */
public class AboutFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.setting_about_txt);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) mContentView.findViewById(R.id.tv_about_version)).setText(
                getString(R.string.about_version, AppUtils.getVersionName(mContext)));
        ((TextView) mContentView.findViewById(R.id.tv_about_model)).setText(
                getString(R.string.about_model, Build.MODEL));
        PreferenceStore prefs = PreferenceStore.getInstance(mContext);
        // Stays empty when no key holds a serial, and the view then shows "-".
        StringBuilder serials = new StringBuilder();
        // The keys are read in this order, so a car serial is listed before a heavy-duty one and
        // before serialNo; keys with no value are skipped.
        for (String key : new String[]{"carSerialNo", "heavydutySerialNo", "serialNo"}) {
            String serial = prefs.getString(key);
            // The indexOf test drops a serial already in the builder; for example, carSerialNo and
            // serialNo both "ABC" give a single line. It is a substring test, so a serial found
            // inside an earlier one is dropped as well.
            if (!TextUtils.isEmpty(serial) && serials.indexOf(serial) < 0) {
                // A newline goes in only before the second and later serials, so the text neither
                // starts nor ends with one.
                serials.append(serials.length() > 0 ? "\n" : "").append(serial);
            }
        }
        ((TextView) mContentView.findViewById(R.id.tv_about_serial)).setText(
                getString(R.string.about_serial, serials.length() > 0 ? serials.toString() : "-"));
    }
}
