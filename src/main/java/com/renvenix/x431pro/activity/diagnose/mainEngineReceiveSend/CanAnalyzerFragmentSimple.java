package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The CAN analyser of a VCI without either analyser variant: one CAN channel, on the OBD socket's
 * CAN pins (6/14); the second channel's settings are not shown and its frames take the first's.
 */
public class CanAnalyzerFragmentSimple extends CanAnalyzerFragment {
    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateFragmentView(inflater, container, savedInstanceState);
        chiiSettingView.setVisibility(View.GONE);
        chSettingView.setFixPin(true);
        chSettingView.canHCheck.setText("6");
        chSettingView.canLCheck.setText("14");
        messageView.setChiiSettingParams(chSettingView.getChSettingParams());
        return view;
    }
}
