/*
 * Base dialog shown while waiting for a web remote session, with a 900-second countdown, the car
 * name and serial number, and a technician address with its QR code. The title constructor binds
 * the views, hides the address block and QR image on tablets, recolours text in the dark theme and
 * builds the countdown whose timeout closes the dialog. showRemoteInfo fills the fields, starts
 * the countdown and shows the dialog with an exit button. Subclasses supply sendRefuseMessage,
 * which exit and a background timeout call while needSendRefuseMessage is true; only the title
 * constructor prepares the views and timer that showRemoteInfo uses.
 */
package app.diag.webremote;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;

import app.core.module.ModuleManager;
import app.ui.dialog.BaseDialog;
import app.ui.widget.CountdownTimer;
import app.util.AppUtils;
import app.core.client.util.qrcode.QrCodeUtils;
import app.core.common.util.Logger;
import app.cache.CacheManager;

/**
 * 等待WEB远程对话框
 */

public abstract class WebRemoteDialog extends BaseDialog {

    public Context context;
    public View rootView = null;
    public TextView messageTip;
    public TextView techUrl;
    public TextView carSn;
    public TextView carName;
    public TextView timeTips;
    public TextView timeCounter;
    public TextView techUrlTitle;
    public TextView carSnTitle;
    public TextView carNameTitle;
    public ImageView warningImage;
    public ImageView urlImage;
    public ProgressBar progressBar;
    public LinearLayout techUrlContainer;

    /**
     * Read and written through the static helpers; the timeout path sets it back to true after
     * closing the connection.
     */
    public boolean needSendRefuseMessage = true;
    public CountdownTimer countdownTimer;
    /**
     * Countdown length passed to the timer in showRemoteInfo: 900 seconds, that is 15 minutes.
     */
    public final int timeoutSeconds = 900;

    public WebRemoteDialog(Context context) {
        super(context);
        this.context = context;
        // Only inflates the layout; views and timer stay null unless the title constructor runs on
        // top of this.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_diaglog_web_remote_waiting, null);
    }

    public WebRemoteDialog(Context context, String title) {
        this(context);
        this.context = context;
        messageTip = (TextView) rootView.findViewById(R.id.tv_web_remote_message_tip);
        messageTip.setLineSpacing(12, 1);
        timeCounter = (TextView) rootView.findViewById(R.id.tv_time_counter);
        carName = (TextView) rootView.findViewById(R.id.tv_car_name_web);
        techUrlContainer = (LinearLayout) rootView.findViewById(R.id.tech_url_container);
        // On tablets the technician address block and its QR image are hidden.
        if (AppUtils.isTabletDevice(context))
            techUrlContainer.setVisibility(View.GONE);
        techUrl = (TextView) rootView.findViewById(R.id.tv_tech_url);
        carSn = (TextView) rootView.findViewById(R.id.tv_car_sn);
        techUrlTitle = (TextView) rootView.findViewById(R.id.tv_title_tech_url);
        carSnTitle = (TextView) rootView.findViewById(R.id.tv_title_car_sn);
        carNameTitle = (TextView) rootView.findViewById(R.id.tv_title_car_name);
        timeTips = (TextView) rootView.findViewById(R.id.time_tips);
        warningImage = (ImageView) rootView.findViewById(R.id.img_warning);
        if (GDApplication.isWarningHidden()) {
            warningImage.setVisibility(View.GONE);
        }
        urlImage = (ImageView) rootView.findViewById(R.id.image_url);
        if (AppUtils.isTabletDevice(context))
            urlImage.setVisibility(View.GONE);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_web_remote_waiting);
        // On timeout the diagnosing flag is cleared; if the app is in the background and the
        // dialog still shows, the cache is cleared and the refusal sent when flagged. The dialog
        // is dismissed in every case.
        countdownTimer = new CountdownTimer(timeCounter) {
            @Override
            public void onTimeout() {
                Logger.info("WebRemote", "--waiting WEB Remote time out --");
                ModuleManager.getInstance().setDiagnosing(false);
                if (!MainActivity.isInForeground()) { // 当应用在后台，且对话框显示时，关闭连接
                    if (isShowing()) {
                        CacheManager.getInstance().clear();
                        Logger.info("WebRemote", "关闭连接---------isNeedSendRefuseMessage:" + isNeedSendRefuseMessage(WebRemoteDialog.this));
                        if (isNeedSendRefuseMessage(WebRemoteDialog.this)) {
                            sendRefuseMessage();
                        }
                        updateNeedSendRefuseMessage(WebRemoteDialog.this, true);
                    }
                }
                dismiss();
            }
        };

        // Dark theme: titles and the tip turn grey, values and the counter white, and the progress
        // bar gets a themed drawable.
        if (GDApplication.isDarkTheme()) {
            int color999999 = context.getResources().getColor(R.color.color_999999);
            int colorWhite = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
            timeCounter.setTextColor(colorWhite);
            messageTip.setTextColor(color999999);
            timeTips.setTextColor(color999999);
            techUrlTitle.setTextColor(color999999);
            techUrl.setTextColor(colorWhite);
            carSnTitle.setTextColor(color999999);
            carSn.setTextColor(colorWhite);
            carNameTitle.setTextColor(color999999);
            carName.setTextColor(colorWhite);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(AppUtils.resolveAttrResourceId(context, R.attr.vin_scan_progress)));
        }
        setTitleText(title);
    }

    @Override
    public View createCustomView() {
        return rootView;
    }

    public void restartCountdown() {
        if (countdownTimer != null) countdownTimer.restart();
    }

    @Override
    public void dismiss() {
        // The window is closed only for an Activity context that is not finishing; the timer is
        // still stopped and the diagnosing flag cleared whenever a timer exists.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            super.dismiss();
        }
        if (countdownTimer != null) {
            countdownTimer.stop();
            ModuleManager.getInstance().setDiagnosing(false);
        }
    }

    @Override
    public void onConfigChanged(Configuration newConfig) {
        // Re-applies the default size for the new orientation.
        boolean isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? true
                : false;
        applyDefaultSize(isLandScape);
    }


    /**
     * Used by the timer and exit listeners with WebRemoteDialog.this to read and set the enclosing
     * dialog's flag.
     */
    public static boolean isNeedSendRefuseMessage(WebRemoteDialog dialog) {
        return dialog.needSendRefuseMessage;
    }

    public static boolean updateNeedSendRefuseMessage(WebRemoteDialog dialog, boolean is) {
        dialog.needSendRefuseMessage = is;
        return is;
    }

    public static CountdownTimer getCountdownTimer(WebRemoteDialog dialog) {
        return dialog.countdownTimer;
    }

    public abstract void sendRefuseMessage();

    public void setNeedSendRefuseMessage(boolean needSendRefuseMessage) {
        this.needSendRefuseMessage = needSendRefuseMessage;
    }

    public void showRemoteInfo(String carSeries, String serialNum, String techUrl) {
        // Needs the title constructor; starting the countdown here makes the 900 seconds run from
        // when the info is shown.
        countdownTimer.start(timeoutSeconds);
        messageTip.setText(context.getString(R.string.web_remote_message_tip_new, context.getString(R.string.help_for_remote)));
        carName.setText(carSeries);
        carSn.setText(serialNum);
        this.techUrl.setText(techUrl);
        try {
            // The QR encodes the address with the serial number as seriesId at 120 by 120; if
            // building it throws, the dialog shows without the image.
            urlImage.setBackground(new BitmapDrawable(context.getResources(), QrCodeUtils
                    .createQrBitmap(120, 120, techUrl + "/?seriesId=" + serialNum)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener on this button sends the refusal when needed and closes the dialog.
        this.setPositiveButton(R.string.btn_exit, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedSendRefuseMessage(WebRemoteDialog.this)) {
                    sendRefuseMessage();
                }
                dismiss();
            }
        });
        // Back and outside touches cannot close it, leaving the exit button and the timeout.
        setCancelable(false);
        show();
    }
}
