/*
 * Collects QR code values from pictures the user picks until a target count is reached. onCreate
 * builds a tip and a pick button. Each picked image is read into a bitmap and decoded in photo
 * mode, and onCodes adds any values not yet seen to the codes list. The list survives recreation
 * through onSaveInstanceState. Once it holds the target number, the screen finishes with the codes
 * as its result; until then the tip shows how many of the target have been read.
 */
package com.renvenix.x431pro.activity.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.renvenix.x431.MAX3.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the QR codes of a vehicle inspection certificate, which spreads its data over several
 * codes (extra "target_code_num": 5 for a passenger car, 3 for a light vehicle). Each picture the
 * user picks is decoded (the scanner SDK); every new code is kept, and once all of them are read
 * the screen returns them in the order read (RESULT_OK, extra "strRet").
 */
public class CaptureActivity extends Activity {
    public static final String EXTRA_TARGET = "target_code_num";
    public static final String EXTRA_RESULT = "strRet";
    private static final int PICK_IMAGE = 1;

    private final ArrayList<String> codes = new ArrayList<String>();
    private int target = 1;
    private TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or non-positive extra becomes 1, so when no count is given one code is enough.
        target = Math.max(1, getIntent().getIntExtra(EXTRA_TARGET, 1));
        // Codes read before the activity was recreated are restored, so a rotation does not lose
        // progress.
        if (savedInstanceState != null && savedInstanceState.getStringArrayList(EXTRA_RESULT) != null) {
            codes.addAll(savedInstanceState.getStringArrayList(EXTRA_RESULT));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        tipView = new TextView(this);
        tipView.setGravity(Gravity.CENTER);
        root.addView(tipView);
        Button pick = new Button(this);
        pick.setText(R.string.c2_scan_pick_image);
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        root.addView(pick);
        setContentView(root);
        showProgress();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(EXTRA_RESULT, codes);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an empty result does nothing and keeps the codes
        // read so far.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = readBitmap(data.getData());
        // An unreadable image becomes an empty scan list, so onCodes just shows the same progress
        // again.
        HmsScan[] scans = bitmap == null ? new HmsScan[0]
                : ScanUtil.decodeWithBitmap(this, bitmap, new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
        onCodes(scans);
    }

    /** Keeps the new codes read; returns them all once the certificate is complete. */
    public void onCodes(HmsScan[] scans) {
        for (HmsScan scan : scans) {
            String value = scan.getOriginalValue();
            // Empty values are dropped and duplicates are skipped, so picking the same picture
            // twice does not count its codes twice.
            if (value != null && !value.isEmpty() && !codes.contains(value)) {
                codes.add(value);
            }
        }
        // The test is at least, not equal: a picture holding more codes than are still missing
        // also finishes the screen, and every code read is returned, e.g. 6 against a target of 5.
        if (codes.size() >= target) {
            // A copy of the list is sent, so later changes to the activity's own list do not touch
            // the result.
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, new ArrayList<String>(codes)));
            finish();
        } else {
            showProgress();
        }
    }

    private void showProgress() {
        tipView.setText(getString(R.string.c2_scan_progress, codes.size(), target));
    }

    private Bitmap readBitmap(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A null stream, an I/O error or a denied permission all yield null, which the caller
            // treats as no codes found.
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
