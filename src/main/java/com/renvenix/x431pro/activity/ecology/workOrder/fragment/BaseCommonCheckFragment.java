package com.renvenix.x431pro.activity.ecology.workOrder.fragment;

import com.renvenix.x431pro.activity.BaseFragment;

/** The base of the work order's inspection pages. */
public class BaseCommonCheckFragment extends BaseFragment {
}
