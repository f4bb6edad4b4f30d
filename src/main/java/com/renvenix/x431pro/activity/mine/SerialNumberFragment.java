package com.renvenix.x431pro.activity.mine;

/**
 * "My connectors" of the personal centre: the VCI management list under the name the personal
 * centre opens it by.
 */
public class SerialNumberFragment extends VCIManagementFragment {
}
