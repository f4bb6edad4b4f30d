/*
 * Opens the saved-report screen, sending US, US brand and US dealer editions to
 * ReportShowUSActivity and every other edition to this activity, both marked as a new report.
 * Brand editions apply edition setup on create and release it on destroy.
 */
package com.renvenix.x431pro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvenix.x431.MAX3.R;

import app.util.AppUtils;
import app.core.diag.common.MessageDialog;

/**
 * 显示保存的诊断报告
 */
public class ReportShowActivity extends ReportShowBaseActivity {

    public static void startReportShow(Context context) {
        if (GDApplication.isUsEdition() || GDApplication.isUsBrandEdition() || GDApplication.isUsDealerEdition()) {
            Intent intent = new Intent(context, ReportShowUSActivity.class);
            // The US path also asks to move to back, starts in a new task, and shows a save-PDF
            // message over the launching context.
            intent.putExtra("report_new", true);
            intent.putExtra("is_move_to_back", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            new MessageDialog(context).showMessage(context.getString(R.string.save_pdf_report),
                    null);
        } else {
            Intent intent = new Intent(context, ReportShowActivity.class);
            intent.putExtra("report_new", true);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.isBrandEdition(this)) {
            // Runs after super.onCreate so the base screen exists first; it is paired with
            // releaseEditionSetup in onDestroy.
            applyEditionSetup();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppUtils.isBrandEdition(this)) {
            releaseEditionSetup();
        }
    }

}
