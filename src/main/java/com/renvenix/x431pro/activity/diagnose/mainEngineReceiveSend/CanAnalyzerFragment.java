package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.x431.MAX3.R;

import app.core.main.activity.diagnose.session.DiagnoseSession;

/**
 * The CAN analyser: the settings of the VCI's two CAN channels (CH1, CH2) and the table of frames
 * to send on them. Start hands the checked frames to the VCI (command 82) in the send table's own
 * encoding (CanAnalyzerDditMessageView.encodeMessages); back asks before the analyser is left.
 */
public class CanAnalyzerFragment extends CanAnalyzerBaseFragment {
    public CanAnalyzerParamsSettingView chSettingView, chiiSettingView;
    public CanAnalyzerDditMessageView messageView;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_can_analyzer, container, false);
        chSettingView = (CanAnalyzerParamsSettingView) view.findViewById(R.id.can_analyzer_ch1);
        chiiSettingView = (CanAnalyzerParamsSettingView) view.findViewById(R.id.can_analyzer_ch2);
        messageView = (CanAnalyzerDditMessageView) view.findViewById(R.id.can_analyzer_messages);
        chSettingView.setChTitle("CH1");
        chSettingView.setChannel(0);
        chiiSettingView.setChTitle("CH2");
        chiiSettingView.setChannel(1);
        messageView.setChiSettingParams(chSettingView.getChSettingParams());
        messageView.setChiiSettingParams(chiiSettingView.getChSettingParams());
        messageView.setEditMessageListener(messages -> {
            if (getActivity() instanceof DiagnoseSession) {
                ((DiagnoseSession) getActivity()).sendCommand("82",
                        ByteHexHelper.hexStringToBytes(messageView.encodeMessages(messages)));
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.can_analyzer);
        showBlueTipDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
