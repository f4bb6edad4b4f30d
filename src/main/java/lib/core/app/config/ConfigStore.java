package lib.core.app.config;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.x431.MAX3.R;

import app.base.main.network.http.BaseService;
import app.core.common.net.exception.ServiceException;
import app.core.common.network.http.RequestParams;
import app.core.common.prefs.PreferenceStore;

/**
 * The remote reminder of the vehicle pickers: the cloud may hold a notice for the device in use
 * (setting "remote_remind": {"code":0,"data":"text"}, such as a device that was taken over by
 * another account). checkRemind asks for it in the background; showRemind shows it once it is
 * there. Confirming the notice ends the picker (onFinish, which the picker overrides).
 */
public class ConfigStore extends BaseService {
    public static final String REMOTE_REMIND = "remote_remind";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context screen;
    private String notice;
    private boolean showWanted;
    private AlertDialog dialog;

    public ConfigStore(Context context) {
        super(context);
        this.screen = context;
    }

    /** Asks the cloud whether it holds a notice for the device in use. */
    public void checkRemind() {
        final String serialNo = PreferenceStore.getInstance(context).getString("serialNo");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = query(serialNo);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        notice = text;
                        if (showWanted) {
                            showRemind();
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows the notice the cloud held (once checkRemind heard it); nothing when there is none. */
    public void showRemind() {
        showWanted = true;
        if (notice == null || notice.isEmpty() || (dialog != null && dialog.isShowing())) {
            return;
        }
        showWanted = false;
        dialog = new AlertDialog.Builder(screen)
                .setTitle(R.string.common_title_tips)
                .setMessage(notice)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notice = null;
                        onFinish();
                    }
                })
                .show();
    }

    /** The notice was confirmed; the picker ends here. */
    public void onFinish() {
    }

    private String query(String serialNo) {
        String url = getActionUrl(REMOTE_REMIND);
        if (url.isEmpty() || serialNo == null || serialNo.isEmpty()) {
            return null;
        }
        RequestParams params = new RequestParams();
        params.put("serial_no", serialNo);
        try {
            Remind remind = fromJson(httpManager.post(url, params), Remind.class);
            return remind != null && remind.code == 0 ? remind.data : null;
        } catch (ServiceException e) {
            return null;
        }
    }

    /** The cloud's answer: code 0 and the notice (none when empty). */
    public static class Remind {
        public int code = -1;
        public String data;
    }
}
