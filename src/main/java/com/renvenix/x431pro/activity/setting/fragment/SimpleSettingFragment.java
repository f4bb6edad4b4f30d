package com.renvenix.x431pro.activity.setting.fragment;

import com.renvenix.x431pro.activity.BaseFragment;

/**
 * The settings list of the simple layout. Setting pages find it by its class-name tag to learn
 * which list item is selected.
 */
public class SimpleSettingFragment extends BaseFragment {

    public int selectItem = -1;

    @Override
    public int getSelectItem() {
        return selectItem;
    }
}
