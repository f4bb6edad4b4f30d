/*
 * Shows a dialog of firmware fix guide images, sized to most of the screen and laid out side by
 * side in landscape or stacked in portrait. onCreate sets a dialog theme and keeps the activity
 * context, and onCreateView inflates the layout. onActivityCreated binds the title and four
 * images, swapping in brand-specific drawables when GDApplication.isCustomBrand() returns true.
 * onStart and each ConfigChangeLayout callback run onConfigChange, which resizes the window and
 * sets the layout orientation.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.ConfigChangeLayout;

import app.core.device.display.DisplayUtils;

/**
 * 主机固件修复指南弹框
 */
public class FirmwareFixGuideFragment extends DialogFragment  implements ConfigChangeLayout.OnConfigChangeListener {

    /**
     * Set in onCreate; onConfigChange and adjustDialogSize read orientation and display metrics
     * from it.
     */
    public Context context;
    public ImageView fixImage1;
    public ImageView fixImage2;
    public ImageView fixImage3;
    public ImageView fixImage4;
    public TextView titleText;
    public View titleLayout;
    public View rootView;
    /**
     * Registered in initViews so orientation changes call back into onConfigChange.
     */
    public ConfigChangeLayout configChangeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置style样式
        setStyle(STYLE_NORMAL,android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setCancelable(true);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_firmware_fix_guide, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    public final void initViews() {
        titleLayout = rootView.findViewById(R.id.layout_title);
        titleLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        titleText.setText(R.string.fix_guide_title);
        configChangeLayout = (ConfigChangeLayout) rootView.findViewById(R.id.config_change_layout);
        configChangeLayout.setListener(this);

        fixImage1 = (ImageView) rootView.findViewById(R.id.iv_fix1);
        fixImage2 = (ImageView) rootView.findViewById(R.id.iv_fix2);
        fixImage3 = (ImageView) rootView.findViewById(R.id.iv_fix3);
        fixImage4 = (ImageView) rootView.findViewById(R.id.iv_fix4);

        if (GDApplication.isCustomBrand()) {
            fixImage1.setImageResource(R.drawable.icon_fix_guide1_matco);
            fixImage2.setImageResource(R.drawable.icon_fix_guide2_matco);
            fixImage3.setImageResource(R.drawable.icon_fix_guide3_matco);
            fixImage4.setImageResource(R.drawable.icon_fix_guide4_matco);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The passed Configuration is empty and unused. Calling onConfigChange here sizes the
        // window once the dialog exists and sets the first orientation.
        onConfigChange(new Configuration());
    }

    @Override
    public void onConfigChange(Configuration newConfig) {
        // Orientation comes from DisplayUtils and the context, not from newConfig, so any
        // Configuration argument works.
        boolean isLandscape = DisplayUtils.isLandscape(context);
        adjustDialogSize();
        configChangeLayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * 设置 Dialog宽 and 高
     */
    public void adjustDialogSize() {
        // Sizes follow the current display metrics, so after rotation the computed width and
        // height swap with the screen.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int with = dm.widthPixels;
        int height = dm.heightPixels;
        // getDialog() must already exist, which holds from onStart onward.
        Window win =  getDialog().getWindow();
        WindowManager.LayoutParams params =  win.getAttributes();
        win.setGravity(Gravity.CENTER);
        // 使用比例方式
        params.width =   (with * 98 / 100);
        params.height =   (height * 9 / 10);
        win.setAttributes(params);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
