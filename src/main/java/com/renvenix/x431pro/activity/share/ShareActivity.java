package com.renvenix.x431pro.activity.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;

/**
 * Shares a report: the file at "FilePath" (a PDF, or a zip of several reports) is handed to
 * Android's share sheet (mail, messengers, drives); with "isContainLink" the value is a web
 * address and is shared as text. The screen closes once the sheet is open.
 */
public class ShareActivity extends Activity {
    public static final String EXTRA_FILE_PATH = "FilePath";
    public static final String EXTRA_IS_LINK = "isContainLink";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent share = buildShareIntent(getIntent());
        if (share == null) {
            Toast.makeText(this, "Nothing to share", Toast.LENGTH_SHORT).show();
        } else {
            try {
                startActivity(Intent.createChooser(share, null));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "No app can share this", Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /** The share intent for the extras; null when the file is missing or the link empty. */
    public Intent buildShareIntent(Intent source) {
        String value = source == null ? null : source.getStringExtra(EXTRA_FILE_PATH);
        if (value == null || value.isEmpty()) {
            return null;
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        if (source.getBooleanExtra(EXTRA_IS_LINK, false)) {
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, value);
            return share;
        }
        File file = new File(value);
        if (!file.isFile()) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        share.setType(mimeType == null ? "application/octet-stream" : mimeType);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, file.getName());
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share;
    }
}
