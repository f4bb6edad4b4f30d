package com.renvenix.x431pro.activity.diagnose;

/**
 * The heavy-duty picker of the online programming and calibration modules (CarIconActivity's
 * "hdjson" entry): the HD picker (CarIconFragmentForHDPRO) under the name the diagnosis controller
 * records for those modules.
 */
public class CarIconFragmentForHDJson extends CarIconFragmentForHDPRO {
}
