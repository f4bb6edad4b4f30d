package com.renvenix.x431pro.activity.login.fragment;

public class ChooseSysConfigSoftFragment {
}
