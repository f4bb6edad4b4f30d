package com.renvenix.x431pro.activity.diagnose.fragment;

/**
 * The data-stream page that lists the streams as text rows. The range a value is taken as normal
 * within is set by the user in RangeSettingDialog.
 */
public class TextListFragment extends BaseDiagnoseFragment {
    /** The normal range of the values, as last set. */
    public double maxValue;
    public double minValue;

    public void setMaxMin(double max, double min) {
        maxValue = max;
        minValue = min;
    }
}
