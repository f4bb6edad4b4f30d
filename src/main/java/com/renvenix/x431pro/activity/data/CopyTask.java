/*
 * Runs a backup off the UI thread in two passes over the activity's selected entries, in HashMap
 * key order. The first pass sums their sizes while the progress dialog shows calculating. The
 * second pass copies each entry into the picked tree through SerialConstants, passing the summed
 * total and the activity's copyCallback. Between entries it checks the activity's cancelled flag
 * and stops through onCopyInterrupted. On success it posts 100% and then the completion message.
 */
package com.renvenix.x431pro.activity.data;

import android.support.v4.provider.DocumentFile;

import lib.common.app.backup.SerialConstants;

import java.io.File;
import java.util.Iterator;

public class CopyTask implements Runnable {
    public final BackupStartListener listener;

    public CopyTask(BackupStartListener backupStartListener) {
        this.listener = backupStartListener;
    }

    @Override
    public void run() {
        long total = 0;
        boolean isDir = false;

        BackupFolderActivity backupFolderActivity = listener.activity;
        // The first pass only sums sizes. The dialog is reset to 0%, and message 6 shows it in
        // calculating mode.
        Iterator<String> itor = backupFolderActivity.selectedFiles.keySet().iterator();
        backupFolderActivity.progressDialog.getProgressBar().setProgress(0);
        backupFolderActivity.progressDialog.getPercentView().setText("0%");
        backupFolderActivity.handler.sendEmptyMessage(6);
        // 计算选中文件的总大小
        while (itor.hasNext()) {
            if (backupFolderActivity.cancelled) {
                backupFolderActivity.copyCallback.onCopyInterrupted();
                return;
            }
            String file = itor.next();
            File selectedFile = new File(backupFolderActivity.selectedFiles.get(file));
            isDir = selectedFile.isDirectory();
            long temp = isDir ? SerialConstants.getDirectorySize(
                    selectedFile) : SerialConstants.getFileSize(selectedFile);
            // A size of -1 from SerialConstants aborts the whole backup as an interruption.
            if (temp == -1) {
                backupFolderActivity.copyCallback.onCopyInterrupted();
                return;
            }
            total += temp;
        }

        if (backupFolderActivity.cancelled) {
            backupFolderActivity.copyCallback.onCopyInterrupted();
            return;
        }
        // In the second pass, message 3 switches the status to copying and progress restarts at 0.
        backupFolderActivity.handler.sendEmptyMessage(3);
        backupFolderActivity.handler.obtainMessage(4, 0, 0).sendToTarget();
        Iterator<String> iterator = backupFolderActivity.selectedFiles.keySet().iterator();
        int index = 0;
        boolean result = false;
        while (iterator.hasNext()) {
            if (backupFolderActivity.cancelled) {
                backupFolderActivity.copyCallback.onCopyInterrupted();
                return;
            }
            String file = iterator.next();
            index++;
            boolean dir = new File(backupFolderActivity.selectedFiles.
                    get(file)).isDirectory();
            // Before each copy, message 2 shows the source path and its position, for example 2/3
            // for the second of three entries.
            backupFolderActivity.handler.obtainMessage(2, index,
                    backupFolderActivity.selectedFiles.size(),
                    backupFolderActivity.selectedFiles.get(file)).sendToTarget();
            // Directories are copied through a DocumentFile for the picked tree and single files
            // through the tree URI. Both calls receive the grand total and the activity's
            // callback.
            if (dir) {
                DocumentFile df = DocumentFile.fromTreeUri(backupFolderActivity, listener.uri);
                result = SerialConstants.copyDirectory(df, backupFolderActivity.selectedFiles.get(file),
                        backupFolderActivity.destPath, total, backupFolderActivity.copyCallback, backupFolderActivity, file);
            } else {
                result = SerialConstants.copyFile(backupFolderActivity, listener.uri, backupFolderActivity.selectedFiles.get(file),
                        backupFolderActivity.destPath, total, backupFolderActivity.copyCallback);
            }
            // A true result is handled as an interruption and stops the loop, so the final 100%
            // and completion messages are skipped.
            if (result) {
                backupFolderActivity.copyCallback.onCopyInterrupted();
                break;
            }
        }
        if (result) {
            return;
        }
        backupFolderActivity.handler.obtainMessage(4, 100, 0).sendToTarget();
        backupFolderActivity.handler.sendEmptyMessage(5);
    }
}
