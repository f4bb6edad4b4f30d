package com.renvenix.x431pro.activity.setting.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

/**
 * The screenshot settings page. A row of the personal centre or the settings opens it; it shows its
 * title and that it holds nothing here.
 */
public class ScreenShotFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_screen_shot);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a9_fragment_plain_page, container, false);
    }
}
