package com.renvenix.x431pro.activity.diagnose;

/**
 * The car picker of the public menu module (CarIconActivity's "publicmenu" entry): the general
 * picker (CarIconFragmentForBms) under the name the diagnosis controller records for that module.
 */
public class CarIconFragmentForPublicMenu extends CarIconFragmentForBms {
}
