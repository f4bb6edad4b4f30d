package com.renvenix.x431pro.activity.setting.fragment;

public class SaleInfoFragment {
}
