/*
 * Fetches vehicle software in two stages on one background thread: a post to the cloud yields the
 * package's url and version, then the zip is streamed into the download folder and unpacked under
 * the serial number's VEHICLES folder. Every step is posted to the main thread through a relay
 * that forwards to whichever observer is set when the event is delivered, so a reopened screen can
 * take over a running download. A generation counter stops an older download from clearing the id
 * of a newer one. The same thread also uploads the device location.
 */
package upgrade.flow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;
import app.core.main.helper.tools.UnzipListener;
import app.core.main.service.soft.listener.SoftDownloadObserver;
import app.core.main.util.FileUtils;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads and installs vehicle software: the vendor cloud (setting "soft_download_action") names
 * the package file and its version for the device; the file is fetched with progress and unpacked
 * into root/serialNo/DIAGNOSTIC/VEHICLES/softPackageId/version/. The observer hears each step on
 * the main thread. One download runs at a time.
 */
public class GpsHelper extends BaseService {
    /**
     * Passed to getActionUrl for the address of the package query.
     */
    public static final String SOFT_DOWNLOAD_ACTION = "soft_download_action";
    /** onFailed codes: the cloud refused or had no package, the transfer failed, unpacking failed. */
    public static final int ERROR_NO_PACKAGE = 1;
    public static final int ERROR_TRANSFER = 2;
    public static final int ERROR_INSTALL = 3;

    /**
     * Replaced by getInstance when the application context changes, so the fields below belong to
     * one context.
     */
    private static GpsHelper instance;
    /**
     * Static and single-threaded, so downloads and location uploads from every instance run one
     * after another in submission order; a second startDownload waits until the first is done.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Id of the package whose download is queued or running; null once the latest one ends.
     */
    private volatile String downloadingSoftId;
    /**
     * Bumped under the lock by each startDownload. A task clears downloadingSoftId only if no
     * later start has bumped it since: with starts A (1) then B (2), A's task ends with 1 != 2, so
     * B stays marked.
     */
    private int downloadGeneration;

    private GpsHelper(Context context) {
        super(context.getApplicationContext());
    }

    public static synchronized GpsHelper getInstance(Context context) {
        // A new application context replaces the instance, and the old instance's queued work
        // still runs on the shared executor.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GpsHelper(context);
        }
        return instance;
    }

    private volatile String downloadingSerialNo;
    private volatile SoftDownloadObserver currentObserver;

    /** The serial number whose software is being downloaded; "" when none is. */
    public String getDownloadingSerialNo() {
        String serialNo = downloadingSerialNo;
        // The field is read once into a local, so the value checked is the one returned; when no
        // download runs this gives "" even if a serial number is still kept.
        return downloadingSoftId == null || serialNo == null ? "" : serialNo;
    }

    /** The screen that shows the running download now hears it (a screen opened again takes it over). */
    public void setCallback(SoftDownloadObserver observer) {
        currentObserver = observer;
    }

    /** Hands each step of the running download to the observer set now. */
    private final SoftDownloadObserver relay = new SoftDownloadObserver() {
        @Override
        public void onDownloadStart(String softId) {
            // Read when the event is delivered on the main thread, so an event posted before
            // setCallback still reaches the new observer; with no observer set, the event is
            // dropped. The other relay methods follow the same pattern.
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onDownloadStart(softId);
            }
        }

        @Override
        public void onDownloadProgress(String softId, int progress) {
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onDownloadProgress(softId, progress);
            }
        }

        @Override
        public void onInstallStart(String softId) {
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onInstallStart(softId);
            }
        }

        @Override
        public void onInstallProgress(String softId, int progress) {
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onInstallProgress(softId, progress);
            }
        }

        @Override
        public void onFinished(String softId, int errorCode) {
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onFinished(softId, errorCode);
            }
        }

        @Override
        public void onFailed(String softId, int errorCode) {
            SoftDownloadObserver o = currentObserver;
            if (o != null) {
                o.onFailed(softId, errorCode);
            }
        }
    };

    public boolean isDownloading(String softPackageId) {
        // A null id never matches, so it is not reported as downloading.
        return softPackageId != null && softPackageId.equals(downloadingSoftId);
    }

    /** Downloads and installs the package for the device; the observer hears how it goes. */
    public void startDownload(final String serialNo, final String softPackageId, final SoftDownloadObserver observer) {
        final int generation;
        synchronized (this) {
            // Set before the task is queued, so isDownloading is true while the task waits behind
            // another download.
            downloadingSoftId = softPackageId;
            generation = ++downloadGeneration;
        }
        downloadingSerialNo = serialNo;
        currentObserver = observer;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The relay is passed rather than the caller's observer, so setCallback can
                    // redirect this run's events.
                    download(serialNo, softPackageId, relay);
                } finally {
                    // The finally runs after success, after every failure path and after any
                    // exception download does not catch.
                    synchronized (GpsHelper.this) {
                        if (generation == downloadGeneration) {
                            downloadingSoftId = null;
                        }
                    }
                }
            }
        });
    }

    private void download(String serialNo, final String softPackageId, final SoftDownloadObserver observer) {
        String url;
        String version;
        try {
            RequestParams params = new RequestParams();
            params.put("serialNo", serialNo);
            params.put("softPackageId", softPackageId);
            params.put("user_id", PreferenceStore.getInstance(context).getString("user_id"));
            params.put("token", PreferenceStore.getInstance(context).getString("token"));
            JSONObject answer = new JSONObject(httpManager.post(getActionUrl(SOFT_DOWNLOAD_ACTION), params));
            JSONObject data = answer.optJSONObject("data");
            // A non-zero code, a missing code (read as -1) or a missing data object fails with
            // ERROR_NO_PACKAGE before anything is written.
            if (answer.optInt("code", -1) != 0 || data == null) {
                failed(observer, softPackageId, ERROR_NO_PACKAGE);
                return;
            }
            // getString throws JSONException when url or version is absent, and the catch below
            // turns that into ERROR_NO_PACKAGE as well.
            url = data.getString("url");
            version = data.getString("version");
        } catch (ServiceException | JSONException | RuntimeException e) {
            failed(observer, softPackageId, ERROR_NO_PACKAGE);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                observer.onDownloadStart(softPackageId);
            }
        });
        // The name joins id and version, so id ABC with version V1.00 gives ABC_V1.00.zip; an
        // existing file of that name is overwritten.
        File zip = new File(FileUtils.getDownloadDir(), softPackageId + "_" + version + ".zip");
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body counts as a transfer failure; try-with-resources
            // closes the response on every path.
            if (!response.isSuccessful() || body == null) {
                failed(observer, softPackageId, ERROR_TRANSFER);
                return;
            }
            // This is -1 when the server sends no length, and progress then stays 0.
            long total = body.contentLength();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Multiplying before dividing keeps the whole percent in long arithmetic:
                    // 49152 of 200000 bytes gives 4915200 / 200000 = 24.
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posting only on a change caps progress events at 101 for a known length, and
                    // at a single 0 when the length is unknown.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                observer.onDownloadProgress(softPackageId, percent);
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            // Errors from opening the file, reading or writing all map to ERROR_TRANSFER.
            failed(observer, softPackageId, ERROR_TRANSFER);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                observer.onInstallStart(softPackageId);
            }
        });
        String target = FileUtils.joinPath(FileUtils.getRootPath(), serialNo, "DIAGNOSTIC", "VEHICLES", softPackageId, version);
        // unzip returns its result on this worker thread; only its progress callback forwards
        // anything, and the other callbacks are empty.
        String result = FileUtils.unzip(zip.getAbsolutePath(), target, true, new UnzipListener() {
            @Override
            public void start() {
            }

            @Override
            public void onProgress(final int percent, int speed) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        observer.onInstallProgress(softPackageId, percent);
                    }
                });
            }

            @Override
            public void onError(int code, Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
        // Installation is reported through onFinished only: 0 when unzip returns UNZIP_SUCCESS,
        // otherwise ERROR_INSTALL, and never through onFailed.
        final int code = FileUtils.UNZIP_SUCCESS.equals(result) ? 0 : ERROR_INSTALL;
        post(new Runnable() {
            @Override
            public void run() {
                observer.onFinished(softPackageId, code);
            }
        });
    }

    private void failed(final SoftDownloadObserver observer, final String softPackageId, final int code) {
        // Failures are posted like other events, so onFailed arrives on the main thread after any
        // event posted earlier.
        post(new Runnable() {
            @Override
            public void run() {
                observer.onFailed(softPackageId, code);
            }
        });
    }

    private void post(Runnable event) {
        main.post(event);
    }

    public static final String UPLOAD_LOCATION = "upload_location";

    /**
     * Tells the cloud where the device is (the serial number in use, longitude, latitude and
     * address), in the background; a position the cloud can not take is dropped.
     */
    public void updateLocation(final app.core.location.model.LocationInfo location) {
        // A null location is ignored before anything is queued.
        if (location == null) {
            return;
        }
        // Runs on the download thread, so an upload waits for any download queued before it.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String url = getActionUrl(UPLOAD_LOCATION);
                // With an empty address, nothing is sent and no error is logged.
                if (url.isEmpty()) {
                    return;
                }
                app.core.common.network.http.RequestParams params = new app.core.common.network.http.RequestParams();
                // The serial number comes from the stored setting, not from any running download.
                params.put("serial_no", app.core.common.prefs.PreferenceStore.getInstance(context).getString("serialNo"));
                params.put("lon", String.valueOf(location.getLon()));
                params.put("lat", String.valueOf(location.getLat()));
                params.put("address", location.getLocationAddress() == null ? "" : location.getLocationAddress());
                try {
                    httpManager.post(url, params);
                } catch (app.core.common.net.exception.ServiceException e) {
                    // A failed post is only logged; there is no retry and no callback.
                    app.core.common.util.Logger.error("GpsHelper", e);
                }
            }
        });
    }
}
