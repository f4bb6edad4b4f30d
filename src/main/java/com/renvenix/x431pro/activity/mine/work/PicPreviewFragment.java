/*
 * Shows an image file passed in as the "file_path" argument and offers a single print button for
 * it. onActivityCreated looks up the views, loads the image and disables printing when no path was
 * given. Pressing print shows a progress dialog, then decodes and prints the file on a pool
 * thread, which posts the printer's result code back through messageHandler; that handler closes
 * the dialog and reports the result on the thread that created the fragment.
 */
package com.renvenix.x431pro.activity.mine.work;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.fragment.EmissionCheckResultFragment;
import com.google.android.flexbox.FlexboxLayout;
import com.launch.core.R;

import app.core.common.prefs.PreferenceStore;
import app.core.common.util.ToastUtils;
import core.app.base.util.PrintUtils;
import app.base.pro.utils.printer.PrinterHelper;
import app.core.main.listener.ItemClickListener;
import app.config.AppConfig;
import app.ui.dialog.PrintFailureDialog;
import app.ui.dialog.DialogUtils;

import common.core.concurrent.pool.ThreadPools;

/**
 * 预览图片
 */
public class PicPreviewFragment extends BaseFragment {
    public ImageView previewImage;
    public FlexboxLayout bottomLayout;
    public String filePath;

    /**
     * Created with no Looper argument, so it is bound to the creating thread's looper, the main
     * thread for a fragment; its messages run there, which lets the UI be updated after printing
     * finishes on a worker thread.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Only what 1 is handled; arg1 holds the code returned by PrinterHelper.printBitmap.
            if (msg.what == 1) {
                int result = msg.arg1;

                DialogUtils.dismissProgressDialog(mContext);

                PrintUtils.showPrintResult(mContext, Integer.valueOf(result));
                // For code 4095 a follow-up is shown: a print-failure dialog when the stored
                // preference says a printer is connected (default false), otherwise a toast asking
                // the user to connect one.
                if (Integer.valueOf(result) == 4095) {
                    if (PreferenceStore.getInstance(mContext).getBoolean(AppConfig.PRINTER_CONNECTED_KEY, false)) {
                        new PrintFailureDialog(mContext).show();
                    } else {
                        ToastUtils.showToast(mContext, R.string.print_connect_printer);
                    }
                }
            }
        }
    };


    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.renvenix.x431.MAX3.R.layout.fragment_pic_preview_layout, null);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        resetTitleRightMenu(new int[]{com.renvenix.x431.MAX3.R.drawable.select_right_top_btn_home});
        previewImage = (ImageView) getActivity().findViewById(com.renvenix.x431.MAX3.R.id.iv_preview);
        bottomLayout = (FlexboxLayout) getActivity().findViewById(com.renvenix.x431.MAX3.R.id.bottom_layout);

        if (getArguments() != null) {
            // A missing argument defaults to an empty string, which skips loading the image and
            // later disables the print button.
            filePath = getArguments().getString("file_path", "");
            if (!TextUtils.isEmpty(filePath)) {
                previewImage.setImageURI(Uri.parse(filePath));
            }
        }

        resetBottomRightMenuByFragment(bottomLayout, printMenuListener, new int[]{com.renvenix.x431.MAX3.R.string.btn_print});

        if (TextUtils.isEmpty(filePath)) {
            resetBottomRightEnableByText(bottomLayout, getString(com.renvenix.x431.MAX3.R.string.btn_print), false);

        }


    }

    public ItemClickListener printMenuListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, View ModuleItem) {
            // Position 0 is the only menu entry, the print button created in onActivityCreated.
            switch (position) {
                case 0:
                    DialogUtils.showProgressDialog(mContext, com.renvenix.x431.MAX3.R.string.printing_progress);
                    // Decoding and printing run off the UI thread; the pool is looked up by
                    // another fragment's class name, so this job shares that pool.
                    ThreadPools.get(EmissionCheckResultFragment.class.getName()).execute(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap srcBitcmp = BitmapFactory.decodeFile(filePath);
                            int result = PrinterHelper.printBitmap(mContext, srcBitcmp);
                            // The result goes into arg1 with what 1, matching the handler above,
                            // which dismisses the progress dialog shown before the job started.
                            messageHandler.obtainMessage(1, result, 0).sendToTarget();
                        }
                    });
                    break;
            }


        }
    };
}
