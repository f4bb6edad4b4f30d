/*
 * Starts a backup when the confirmation's OK is pressed: it zeroes the library's copy total,
 * creates the activity's progress dialog with its cancel listener on first use, and runs CopyTask
 * on a new thread with this listener's URI.
 */
package com.renvenix.x431pro.activity.data;

import android.net.Uri;
import android.view.View;

import lib.common.app.backup.SerialConstants;
import lib.common.app.widget.EcuInfo;

public class BackupStartListener implements View.OnClickListener {
    public final BackupFolderActivity activity;
    public final Uri uri;

    public BackupStartListener(BackupFolderActivity backupFolderActivity, Uri uri) {
        this.activity = backupFolderActivity;
        this.uri = uri;
    }

    @Override
    public void onClick(View v) {
        SerialConstants.setCopyTotal(0);
        if (null == activity.progressDialog) {
            activity.progressDialog = new EcuInfo(activity.context);
            activity.progressDialog.setOnCancelListener(activity.cancelListener);
        }
        new Thread(new CopyTask(BackupStartListener.this)).start();
    }
}
