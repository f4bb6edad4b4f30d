package com.renvenix.x431pro.activity.diagnose.fragment;

/**
 * The background diagnosis that another app asks for (is_normal_background_diagnose): the car is
 * found from the VIN it hands over, as on the auto search page (AutoCodeDiagnoseFragment); the
 * diagnosis controller records it under this name, and BackgroundDiagActivity shows it.
 */
public class AutoBackgroundDiagnoseFragment extends AutoCodeDiagnoseFragment {
}
