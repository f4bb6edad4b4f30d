package com.renvenix.x431pro.activity.diagnose;

/** The broadcast receiver handle the vehicle picker (CarIconFragmentForBms) keeps; the picker calls none of its members. */
public class IconFragmentReceiver {
}
