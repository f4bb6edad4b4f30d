package com.renvenix.x431pro.activity.diagnose;

/**
 * The HD reset picker of the reset-server edition (CarIconActivity's "hdreset" entry there): the
 * HD reset picker (CarIconFragmentForResetForHD), whose cells the car icon adapter sizes 780 by 200.
 */
public class CarIconFragmentForResetServer extends CarIconFragmentForResetForHD {
}
