package app.core.main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.renvenix.x431.MAX3.R;

/**
 * Offers the download of a vehicle software the page needs (its package key): taking the offer
 * opens the upgrade centre (broadcast "show_update"), where the software is downloaded.
 */
public class DownloadTipsDialog {
    private final Activity activity;
    private final String softPackageId;

    public DownloadTipsDialog(Activity activity, String softPackageId) {
        this.activity = activity;
        this.softPackageId = softPackageId;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_title_tips)
                .setMessage(activity.getString(R.string.c2_download_offer, softPackageId))
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.sendBroadcast(new Intent("show_update"));
                    }
                })
                .setNegativeButton(R.string.btn_canlce, null)
                .show();
    }
}
