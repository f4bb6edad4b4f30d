package app.cert.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.base.pro.module.upgrade.model.OrderItem;
import app.config.ApiUrls;
import app.config.ConfigStore;
import app.core.common.net.exception.ServiceException;
import app.core.common.util.ToastUtils;
import app.core.common.util.locale.LocaleUtils;
import app.core.base.util.locale.LocaleCodes;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.upgrade.DownloadFragment;
import velrevo.model.VelreVoLatestInfo;
import velrevo.service.VelreVoService;

/**
 * Downloads the newest car system software (the package the diagnostic softwares of a serial
 * number run on) for the serial number, on a worker thread, as the upgrade centre's download page
 * does; the user is told how it ended. The cloud serves the package only to a device whose
 * licence allows it.
 */
public class CarDownloadTask {
    /** The package id of the car system software. */
    public static final String SOFT_PACKAGE_ID = "CARSYSTEM";
    /** The package id of the CAN FD line check software (the HTT M check diagnosis). */
    public static final String CHECK_TYPE_CANFD = "CANFD_CHECK";
    /** Download the newest version. */
    public static final int TYPE_DEFAULT = 0;

    private final Context context;
    private final String serialNo;
    private final Object listener;

    public CarDownloadTask(Context context, String serialNo, Object listener) {
        this.context = context.getApplicationContext();
        this.serialNo = serialNo;
        this.listener = listener;
    }

    public void start() {
        execute(serialNo, TYPE_DEFAULT);
    }

    public void execute(final String serialNo, int type) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    VelreVoLatestInfo latest = new VelreVoService(context).getVelreVoLatestInfoBySoftName(serialNo,
                            SOFT_PACKAGE_ID, LocaleUtils.getLanguageId(LocaleUtils.getLanguage()),
                            LocaleUtils.getLanguageId(LocaleCodes.DEFAULT_LANGUAGE));
                    OrderItem item = latest == null || !latest.isSuccess() ? null : latest.getLatestInfo();
                    if (item == null) {
                        error = latest == null || latest.getMsg() == null ? "" : latest.getMsg();
                    } else {
                        item.setUrl(ConfigStore.getInstance(context).getUrl(ApiUrls.SOFT_DOWNLOAD));
                        final String[] outcome = new String[1];
                        DownloadFragment.downloadPackage(context, serialNo, item, new DownloadFragment.DownloadListener() {
                            @Override
                            public void onProgress(OrderItem item, int percent) {
                            }

                            @Override
                            public void onFinished(OrderItem item, String reason) {
                                outcome[0] = reason;
                            }
                        });
                        error = outcome[0];
                    }
                } catch (ServiceException e) {
                    error = e.getMessage();
                }
                final String reason = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (reason == null) {
                            ToastUtils.showToast(context, R.string.download_done);
                        } else {
                            ToastUtils.showToast(context, context.getString(R.string.download_failed, reason));
                        }
                    }
                });
            }
        }).start();
    }
}
