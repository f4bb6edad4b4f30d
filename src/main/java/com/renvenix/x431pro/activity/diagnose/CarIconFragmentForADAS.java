package com.renvenix.x431pro.activity.diagnose;

/**
 * The car picker of the ADAS diagnosis module (the diagnosis screen's ADAS entry): the general
 * picker (CarIconFragmentForBms) under the name the diagnosis controller records for that module.
 */
public class CarIconFragmentForADAS extends CarIconFragmentForBms {
}
