package com.renvenix.x431pro.activity.diagnose.fragment;

/**
 * The data-stream page that draws the streams as a grid of graphs. The range its graphs' value axis
 * spans is set by the user in RangeSettingDialog.
 */
public class GraphGridFragment extends BaseDiagnoseFragment {
    /** The value range the graphs show, as last set. */
    public double maxValue;
    public double minValue;

    public void setMaxMin(double max, double min) {
        maxValue = max;
        minValue = min;
    }
}
