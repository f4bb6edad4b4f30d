package com.renvenix.x431pro.activity.diagnose.onlineprogramming_qr;

import com.renvenix.x431pro.activity.setting.DiagnosticLogVehicleListFragment;

/**
 * The Chery VDS page of the feedback screens (ErpUtils.isCheryVdsEnabled): the vehicles of the
 * collected diagnose logs, whose logs are sent from there as in the one-key feedback.
 */
public class CheryUploadLogFragment extends DiagnosticLogVehicleListFragment {
}
