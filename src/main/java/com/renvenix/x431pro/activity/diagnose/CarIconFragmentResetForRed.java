package com.renvenix.x431pro.activity.diagnose;

/**
 * The maintenance-reset picker of the red theme (the diagnosis screen's reset entry there): the
 * reset picker (CarIconFragmentForReset) under the name the diagnosis controller records for it.
 */
public class CarIconFragmentResetForRed extends CarIconFragmentForReset {
}
