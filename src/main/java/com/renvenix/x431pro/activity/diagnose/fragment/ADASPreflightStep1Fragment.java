/*
 * Shows the live left and right camera frames as the first preflight screen. Frames reach
 * onLeftFrame and onRightFrame from the base class and are passed straight to two JpegViews. Those
 * views are found in onViewCreated, which also switches camera preview on, and measurement updates
 * are ignored. The single Next button moves the flow to step 4 and starts it.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.module.v3d.JpegView;

import core.base.pro.module.adas.model.AdasData;

public class ADASPreflightStep1Fragment extends V3DADASBaseFragment implements View.OnClickListener {

    public JpegView leftJpeg, rightJpeg;

    @Override
    public void onLeftFrame(byte[] bytes) {
        super.onLeftFrame(bytes);
        leftJpeg.setJpeg(bytes);
    }

    @Override
    public void onRightFrame(byte[] bytes) {
        super.onRightFrame(bytes);
        rightJpeg.setJpeg(bytes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a Next button is added, which rightBottomClickEvent receives as position 0.
        initBottomView(new String[]{}, R.string.adas_btn_next);
        resetRightEnable(PRINT_BUTTON, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adas_preflight_step1, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        leftJpeg = v.findViewById(R.id.adas_jpeg_lf);
        rightJpeg = v.findViewById(R.id.adas_jpeg_rf);
        adasManager.setPreviewEnabled(true);
    }

    @Override
    public void onDataUpdated(AdasData asyData) {

    }

    @Override
    public void rightBottomClickEvent(int position, View view) {
        super.rightBottomClickEvent(position, view);
        if(position == 0) {// 下一步
            // The step is selected before startStep is called, so the start applies to step 4.
            adasManager.gotoStep(4);
            adasManager.startStep();
        }
    }
}
