package com.renvenix.x431pro.activity.diagnose;

/**
 * The Matco picker on the motorcycle tab of the diagnosis module screen (DiagModuleActivity),
 * under the type the car icon adapter lays its motorcycle grid out by.
 */
public class CarIconFragmentForMoto extends CarIconFragmentForMatco {
}
