/*
 * Shows a fixed panel of tool help entries (battery, scope, sensor, video) and hides some of them
 * according to product flags. Tapping an entry maps the view id to a document key and a title,
 * then opens that PDF through HelpLauncher. If opening fails, the user sees a "not supported"
 * toast instead.
 */
package com.renvenix.x431pro.activity.help;

import app.util.StringUtils;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.GDApplication;

import app.core.common.util.ToastUtils;
import app.util.NetworkUtils;
import app.core.pro.ui.help.HelpLinkKeys;
import app.help.pdf.HelpLauncher;
import app.util.AppUtils;
import app.core.pro.tools.ProductFlags;

public class FunctionNotesFragmentForM4 extends BaseFragment implements View.OnClickListener {
    public View batteryLayout;
    public View scopeLayout;
    public View sensorLayout;
    public View videoLayout;
    public TextView scopeText;

    /**
     * Each visibility check only hides views and nothing here shows them again, so a view hidden
     * by any flag stays hidden. For example, a reduced toolset ends with only the battery entry
     * possibly visible. The flex-scope check renames the scope label, and onClick uses the same
     * check for the title.
     */
    public final void initViews() {
        setTitle(R.string.help_function_display);
        resetTitleRightMenu(new int[] { 0 });
        batteryLayout=mContentView.findViewById(R.id.layout_batter);
        batteryLayout.setOnClickListener(this);
        scopeLayout=mContentView.findViewById(R.id.layout_scope);
        scopeLayout.setOnClickListener(this);
        scopeText = mContentView.findViewById(R.id.text_scope);
        sensorLayout=mContentView.findViewById(R.id.layout_sensor);
        sensorLayout.setOnClickListener(this);
        videoLayout=mContentView.findViewById(R.id.layout_vediospace);
        videoLayout.setOnClickListener(this);
        if(GDApplication.hidesBatteryAndScope()){
            batteryLayout.setVisibility(View.GONE);
            scopeLayout.setVisibility(View.GONE);
        }
        if(NetworkUtils.isFlexScope(mContext)){
            scopeText.setText(R.string.osc_name_maxflex);
        }
        if (ProductFlags.hidesScope()) {
            scopeLayout.setVisibility(View.GONE);
        }
        if (ProductFlags.isReducedToolset()) {
            scopeLayout.setVisibility(View.GONE);
            sensorLayout.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_faqhelp_for_m4, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Returns early when StringUtils.isFastClick flags this view id within its 1000 window, so
        // a double tap does not open the document twice.
        if (StringUtils.isFastClick(1000, view.getId())) {
            return;
        }
        // The defaults apply when the id matches no case: an empty pdfName and an empty title are
        // still passed to openPdf.
        int titleId = -1;
        String pdfName = "";
        switch (view.getId()){
            case R.id.layout_batter:
                pdfName = HelpLinkKeys.BATTERY_TYPE;
                titleId = R.string.tool_item_name_matco_maxbattery;
                break;
            case R.id.layout_scope:
                pdfName = HelpLinkKeys.SCOPE_TYPE;
                titleId = NetworkUtils.isFlexScope(mContext) ?
                        R.string.osc_name_maxflex : R.string.tool_item_name_matco_max4cscope;
                break;
            case R.id.layout_sensor:
                pdfName = HelpLinkKeys.SENSOR_TYPE;
                titleId = R.string.tool_item_name_matco_maxsensor;
                break;
            case R.id.layout_vediospace:
                pdfName = HelpLinkKeys.VIDEO_SPACE_TYPE;
                titleId = R.string.tool_item_name_endoscope;
                break;
            default:
                break;
        }
        String title = titleId != -1 ? getString(titleId) : "";
        // Any exception from openPdf is caught and shown as a toast, so a missing document does
        // not crash the fragment.
        try {
            HelpLauncher.openPdf(getActivity(), pdfName, title);
        } catch (Exception e) {
            ToastUtils.showToast(mContext, R.string.feature_nonsupport);
        }
    }
}
