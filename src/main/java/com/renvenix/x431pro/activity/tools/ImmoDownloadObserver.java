/*
 * Handles the result of the immobilizer download check that ToolsSecondFragment runs on an io
 * thread and observes on the main thread. onNext, onComplete and onError each first dismiss the
 * progress dialog that the fragment showed before subscribing. A result of 0 opens the upgrade
 * screen. Any other value shows an ImmoDownloadTask confirm dialog, which later reads this
 * observer's fragment and serial number.
 */
package com.renvenix.x431pro.activity.tools;

import com.renvenix.x431.MAX3.R;

import app.home.HomeMenuController;
import app.ui.dialog.DialogUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ImmoDownloadObserver implements Observer<Integer> {
    /**
     * The owning fragment supplies every Context used here and, through ImmoDownloadTask, the
     * activity for the upgrade screen.
     */
    public final ToolsSecondFragment fragment;
    /**
     * The serial number captured when the check started; ImmoDownloadTask passes it to the renewal
     * shop.
     */
    public final String currentSerialNo;

    public ImmoDownloadObserver(ToolsSecondFragment fragment, String currentSerialNo) {
        this.fragment = fragment;
        this.currentSerialNo = currentSerialNo;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Integer result) {
        DialogUtils.dismissProgressDialog(ToolsSecondFragment.getNextContext(fragment));
        // 0 means the IMMO_PROG icon info for the serial reports downloaded; the fragment emits 1
        // otherwise.
        if (result == 0) {
            HomeMenuController.getInstance().openUpgrade();
        } else {
            new ImmoDownloadTask(this).show(ToolsSecondFragment.getTipContext(fragment),
                    R.string.tip_txt,
                    R.string.tip_immo_download,
                    R.string.btn_downlaod,
                    R.string.buy, true);
        }
    }

    @Override
    public void onComplete() {
        DialogUtils.dismissProgressDialog(ToolsSecondFragment.getCompleteContext(fragment));
    }

    @Override
    public void onError(Throwable e) {
        DialogUtils.dismissProgressDialog(ToolsSecondFragment.getErrorContext(fragment));
    }


}
