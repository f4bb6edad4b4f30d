/*
 * Downloads the packages handed over through HandOverStore under "downloadList", one at a time on
 * a single worker thread. Each package is saved as a zip next to its version folder and unpacked
 * there, and each has a TextView row showing waiting, percent, done or failed. The worker reports
 * through DownloadListener, and each report is posted to the main thread through mainHandler; only
 * there are rows changed and finished counted. downloads and rows are parallel lists, so an item's
 * row sits at the item's index in downloads. The started flag makes the downloads run only once
 * per fragment instance.
 */
package com.renvenix.x431pro.activity.upgrade;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import app.core.pro.ui.upgrade.HandOverStore;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The download page of the upgrade centre: the packages picked (HandOverStore "downloadList") are
 * downloaded one after the other from their download address and unpacked into the serial
 * number's vehicle folder (root/serialNo/DIAGNOSTIC/VEHICLES/package/version), each row showing
 * its progress and outcome. The cloud decides what it serves: a package it refuses (an expired
 * one, an unpaid one) ends as failed.
 */
public class DownloadFragment extends BaseFragment {
    public static final String STATE_WAITING = "waiting";

    /** Hears how far a download got (percent) and how it ended (null: done, else the reason). */
    public interface DownloadListener {
        /**
         * The percent runs from 0 to 100 and is sent only when the server states a content length.
         */
        void onProgress(OrderItem item, int percent);

        /**
         * Sent once per package after it ends, successfully or not.
         */
        void onFinished(OrderItem item, String error);
    }

    public final List<OrderItem> downloads = new ArrayList<OrderItem>();
    /**
     * Holds one row per entry of downloads, in the same order; show relies on the two lists
     * matching index for index.
     */
    public final List<TextView> rows = new ArrayList<TextView>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String serialNo;
    /**
     * Counts packages that ended, failed ones included. It changes only on the main thread, and it
     * still counts after the fragment is detached.
     */
    public int finished;
    /**
     * Stops a second onActivityCreated on the same instance from starting a second worker.
     */
    private boolean started;

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is taken out of the store with remove. Any value that is not a List leaves
        // downloads empty and the page blank.
        Object list = HandOverStore.getInstance().remove("downloadList");
        if (list instanceof List) {
            downloads.addAll((List<OrderItem>) list);
        }
        serialNo = PreferenceStore.getInstance(mContext).getString("serialNo");
        ScrollView scroll = new ScrollView(mContext);
        LinearLayout table = new LinearLayout(mContext);
        table.setId(R.id.download_list);
        table.setOrientation(LinearLayout.VERTICAL);
        // Rows are rebuilt every time the view is created, so their indices keep matching
        // downloads.
        rows.clear();
        for (OrderItem item : downloads) {
            TextView row = new TextView(mContext);
            // These padding values are raw pixels, not dp.
            row.setPadding(16, 12, 16, 12);
            table.addView(row);
            rows.add(row);
            show(item, getString(R.string.download_waiting));
        }
        scroll.addView(table);
        return scroll;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.upgrade_download_txt);
        if (!started) {
            started = true;
            startDownloads();
        }
    }

    private void show(OrderItem item, String state) {
        // indexOf uses equals, so an item listed twice updates only its first row, and an unknown
        // item changes nothing.
        int index = downloads.indexOf(item);
        if (index >= 0 && index < rows.size()) {
            rows.get(index).setText(item.getSoftName() + " " + item.getVersionNo() + "  " + state);
        }
    }

    /** Downloads the packages one after the other on a worker thread. */
    public void startDownloads() {
        // The application context outlives the activity, so the worker thread does not hold on to
        // the screen.
        final Context context = mContext.getApplicationContext();
        // The worker loops over a snapshot, so later changes to downloads do not affect the
        // running loop.
        final List<OrderItem> items = new ArrayList<OrderItem>(downloads);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final OrderItem item : items) {
                    downloadPackage(context, serialNo, item, new DownloadListener() {
                        @Override
                        public void onProgress(final OrderItem item, final int percent) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posts can arrive after the fragment has been detached, and
                                    // getString throws on a detached fragment, so updates are
                                    // dropped then.
                                    if (isAdded()) {
                                        show(item, percent + "%");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFinished(final OrderItem item, final String error) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The count goes up before the isAdded check, so it also
                                    // covers packages that finish after the page has gone.
                                    finished++;
                                    if (isAdded()) {
                                        show(item, error == null ? getString(R.string.download_done)
                                                : getString(R.string.download_failed, error));
                                    }
                                }
                            });
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Downloads one package for the serial number (GET on its download address, with the serial,
     * package id, version and version detail id) and unpacks it into its version folder. Runs on
     * the caller's thread; the listener hears the progress and the end.
     */
    public static void downloadPackage(Context context, String serialNo, OrderItem item, DownloadListener listener) {
        // The CDN address is preferred, with getUrl as the fallback; when both are empty the
        // package fails without any network call.
        String base = item.getCdnAllURL() != null && !item.getCdnAllURL().isEmpty() ? item.getCdnAllURL() : item.getUrl();
        if (base == null || base.isEmpty()) {
            listener.onFinished(item, "no download address");
            return;
        }
        // The login token from the preferences is added as a query parameter beside the package
        // fields.
        String url = NetworkUtils.UrlBuilder.build(base, "serialNo", serialNo, "softPackageId", item.getSoftPackageID(),
                "versionNo", item.getVersionNo(), "versionDetailId", item.getVersionDetailId(),
                "token", PreferenceStore.getInstance(context).getString("token"));
        File versionDir = new File(FileUtils.joinPath(FileUtils.getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES",
                item.getSoftPackageID(), item.getVersionNo()));
        // The zip sits beside the version folder; package "ABC" at version "V1.00" gives
        // VEHICLES/ABC/ABC_V1.00.zip next to VEHICLES/ABC/V1.00.
        File zip = new File(versionDir.getParentFile(), item.getSoftPackageID() + "_" + item.getVersionNo() + ".zip");
        try {
            // Only the package folder is created here; the version folder is made after the
            // download has completed.
            versionDir.getParentFile().mkdirs();
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                // A non-2xx answer ends the package as, for example, "HTTP 404" before any file is
                // written.
                if (!response.isSuccessful() || response.body() == null) {
                    listener.onFinished(item, "HTTP " + response.code());
                    return;
                }
                long total = response.body().contentLength();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(zip);
                try {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        read += n;
                        // contentLength is -1 when the size is unknown, and then no progress is
                        // sent. With a size of 16384, reading 4096 bytes gives 4096 * 100 / 16384
                        // = 25, computed in long so large files do not overflow.
                        if (total > 0) {
                            listener.onProgress(item, (int) (read * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                }
            } finally {
                // Closing the response in finally frees the connection even when writing the file
                // throws.
                response.close();
            }
        } catch (IOException e) {
            listener.onFinished(item, e.getMessage());
            return;
        }
        // Reached only after the whole body has been written to the zip.
        versionDir.mkdirs();
        String result = FileUtils.unzip(zip.getPath(), versionDir.getPath(), true, null);
        // The unzip result "success" is reported as null, meaning done; any other result becomes
        // the failure text.
        listener.onFinished(item, "success".equals(result) ? null : result);
    }

    /** An app (APK package) of a download was installed (added) or removed: its row says so. */
    public void onPackageChanged(String packageName, boolean added) {
        for (OrderItem item : downloads) {
            // The package name is compared without regard to case against each package id, and a
            // null name matches nothing.
            if (packageName != null && packageName.equalsIgnoreCase(item.getSoftPackageID())) {
                show(item, getString(added ? R.string.download_installed : R.string.download_removed));
            }
        }
    }
}
