/*
 * Shows flow-chart output as a growing text log inside a scroll view. Once the host activity is
 * created, the page registers itself as the session's flow-chart listener, and it unregisters when
 * its view is destroyed. In between, tip messages and data results come in through the callback
 * and each is appended as one line. A loaded flow chart adds nothing to the log.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFlowChartBean;
import com.renvenix.x431.MAX3.R;

import lib.app.main.ui.diagnose.callback.FlowChartCallback;

/**
 * The data a flow chart's steps produced (the VIN write-in page opens it once the data is saved):
 * each data result the diagnostic core sends is added as a line, with its type; tips show too.
 */
public class FlowChartDataShowFragment extends BaseDiagnoseFragment implements FlowChartCallback {
    public TextView dataView;

    @Override
    public String getFragmentTitle() {
        return getString(R.string.flow_chart_fragment_title);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        dataView = new TextView(inflater.getContext());
        // 16 dp of padding, turned into pixels by the density; a density of 1.5 gives 24 px.
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        dataView.setPadding(padding, padding, padding, padding);
        scrollView.addView(dataView);
        return scrollView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a diagnosis session host nothing registers, and the text stays empty.
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().setFlowChartListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before the view goes, so the session no longer holds this page
        // once its text view is gone.
        if (getDiagnoseSession() != null) {
            getDiagnoseSession().setFlowChartListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void showTipMessage(String msg) {
        append(msg);
    }

    @Override
    public void onFlowChartLoaded(BasicFlowChartBean flowChart) {
    }

    @Override
    public void onFlowDataResult(String dataType, String size, String data) {
        // For example, type "VIN" and data "ABC" add the line "VIN: ABC"; the size argument is not
        // shown.
        append(dataType + ": " + data);
    }

    private void append(String line) {
        // Null lines are dropped, and so are calls made before the view exists or after it was
        // replaced.
        if (dataView == null || line == null) {
            return;
        }
        // The newline goes only between lines: "a" then "b" gives "a\nb", with no leading or
        // trailing break.
        dataView.append(dataView.length() == 0 ? line : "\n" + line);
    }
}
