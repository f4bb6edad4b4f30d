package com.renvenix.x431pro.activity.diagnose;

/**
 * The car picker of the VIN diagnosis module (CarIconActivity's "msvin" entry): the general
 * picker (CarIconFragmentForBms) under the name the diagnosis controller records for that module.
 */
public class CarIconFragmentForMsVIN extends CarIconFragmentForBms {
}
