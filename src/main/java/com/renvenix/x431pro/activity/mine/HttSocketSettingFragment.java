package com.renvenix.x431pro.activity.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;

/**
 * The socket link setting of the HTT tester. A row of the personal centre or the settings opens it; it shows its
 * title and that it holds nothing here.
 */
public class HttSocketSettingFragment extends BaseFragment {

    @Override
    public String getFragmentTitle() {
        return getString(R.string.a9_title_htt_socket_setting);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.a9_fragment_plain_page, container, false);
    }
}
