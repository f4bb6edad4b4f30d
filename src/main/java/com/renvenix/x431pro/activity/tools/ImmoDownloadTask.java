/*
 * Confirm dialog for an immobilizer program that is not yet downloaded: confirming opens the
 * upgrade screen for the observer's fragment activity, and cancelling opens the renewal shop for
 * the observer's serial number.
 */
package com.renvenix.x431pro.activity.tools;

import com.renvenix.x431pro.activity.BaseActivity;

import app.home.HomeMenuController;
import app.ui.dialog.ConfirmDialog;

public class ImmoDownloadTask extends ConfirmDialog {
    public final ImmoDownloadObserver observer;

    public ImmoDownloadTask(ImmoDownloadObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onCancel() {
        HomeMenuController.getInstance().openRenewalShop(observer.currentSerialNo);
    }

    @Override
    public void onConfirm() {
        new HomeMenuController((BaseActivity) observer.fragment.getActivity()).openUpgrade();
    }
}
