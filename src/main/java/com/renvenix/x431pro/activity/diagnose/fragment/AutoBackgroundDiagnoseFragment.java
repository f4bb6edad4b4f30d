package com.renvenix.x431pro.activity.diagnose.fragment;

/**
 * The background diagnosis that another app asks for (is_normal_background_diagnose): the car is
 * found from the VIN it hands over, as on the auto search page (AutoCodeDiagnoseFragment), while
 * the diagnosis screen stays where it is; the diagnosis controller records it under this name.
 */
public class AutoBackgroundDiagnoseFragment extends AutoCodeDiagnoseFragment {
}
