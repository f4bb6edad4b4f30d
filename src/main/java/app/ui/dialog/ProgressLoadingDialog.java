/*
 * Shows a shared loading spinner whose static helpers track a single instance in currentDialog.
 * showLoadingDialog picks the titled or untitled layout from a NetworkUtils flag. Both show
 * helpers ignore a null or finishing activity context and create nothing while the tracked dialog
 * is showing. dismissDialog closes the tracked dialog and clears the reference, or only clears it
 * when the caller's or the dialog's activity is finishing. Both constructors make the window
 * background transparent, and showLoadingAnimation can swap the spinner for a GIF.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.progress.ProgressBarCircularIndeterminate;

import pl.droidsonroids.gif.GifImageView;

import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;

public class ProgressLoadingDialog extends BaseDialog {

    /**
     * Set only by the static helpers. A new dialog is built only when this is null or no longer
     * showing.
     */
    private static ProgressLoadingDialog currentDialog;
    private TextView messageView;

    public ProgressLoadingDialog(Context context, boolean cancelable,
                                 String message, boolean simulationTitle) {
        super(context);
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);

        setContentView(R.layout.layout_dialog_loading);
        setCancelable(!cancelable);

        messageView = (TextView) findViewById(android.R.id.message);

        // The header background reflects simulationTitle only when the app enables the custom
        // head.
        if (GDApplication.useCustomDialogHead()) {
            LinearLayout llHead = (LinearLayout) findViewById(R.id.ll_head);
            int bg = simulationTitle ? R.drawable.simulation_title_bg : R.drawable.title_bar_bg;
            llHead.setBackgroundResource(bg);
        }
        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        // Alpha 0 out of 255 makes the window's own background fully transparent, leaving only the
        // layout's content visible.
        getWindow().getDecorView().getBackground().setAlpha(0);
        showLoadingAnimation();
    }

    public ProgressLoadingDialog(Context context, String message, boolean cancelable) {
        super(context);
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        setContentView(R.layout.layout_dialog_loading_without_title);

        setCancelable(!cancelable);
        // This layout's progress view is null-checked; the white background applies unless the app
        // asks to keep the existing one.
        ProgressBarCircularIndeterminate loading_progress = findViewById(R.id.loading_progress);
        if (loading_progress != null) {
            if (!GDApplication.keepProgressBackground()) loading_progress.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        messageView = (TextView) findViewById(abbi.io.abbisdk.R.id.message);

        if (!StringUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        getWindow().getDecorView().getBackground().setAlpha(0);
        showLoadingAnimation();
    }

    public static void showLoadingDialog(Context context, String message) {
        if (NetworkUtils.useTitledLoadingDialog()) showDialog(context, message, false);
        else showLoadingWithOptions(context, message, false);
    }


    public static void showLoadingWithOptions(Context context, String message, boolean cancelable) {
        if (context == null) {
            return;
        }

        // A finishing activity cannot host a new dialog, so the stale reference is cleared and
        // nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            currentDialog = null;
            return;
        }

        // When a dialog is already showing, the new message is dropped rather than applied to it.
        if (null != currentDialog && currentDialog.isShowing()) return;

        currentDialog = new ProgressLoadingDialog(context, message, cancelable);
        currentDialog.show();
    }

    public static void showDialog(Context context, String message, boolean cancelable) {

        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            currentDialog = null;
            return;
        }
        if (null != currentDialog && currentDialog.isShowing()) {
            return;
        }
        currentDialog = new ProgressLoadingDialog(context, cancelable, message, false);
        currentDialog.show();
    }

    /**
     * Every early exit and any exception clear currentDialog, so a stale instance cannot block the
     * next show call.
     */
    public static void dismissDialog(Context context) {
        try {
            if (context == null) {
                currentDialog = null;
                return;
            }
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    currentDialog = null;
                    return;
                }
            }
            if (null != currentDialog && currentDialog.isShowing()) {
                // Also checks the dialog's own context, because it can belong to a different
                // activity from the caller's.
                Context dialogContext = currentDialog.getContext();
                if (dialogContext != null && dialogContext instanceof Activity) {
                    Activity activity = (Activity) dialogContext;
                    if (activity.isFinishing()) {
                        currentDialog = null;
                        return;
                    }
                }
                currentDialog.dismiss();
                currentDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            currentDialog = null;
        }
    }

    /**
     * In GIF style the circular spinner is hidden, a GIF resolved from a theme attribute is shown,
     * and the message is re-laid-out full width with centred text.
     */
    private void showLoadingAnimation() {
        if (GDApplication.isGifLoadingStyle()) {
            findViewById(R.id.loading_progress).setVisibility(View.GONE);
            GifImageView gifImageView = findViewById(R.id.view_gif_anim);
            gifImageView.setVisibility(View.VISIBLE);
            gifImageView.setImageResource(AppUtils.resolveAttrResourceId(hostContext, R.attr.ai_demo_car_small_gif));
            TextView message = (TextView) findViewById(android.R.id.message);
            if (message != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margin and padding values are raw pixels, not dp.
                params.setMargins(0, 20, 0, 0);
                message.setLayoutParams(params);
                message.setGravity(Gravity.CENTER);
                message.setPadding(0,20,0,0);

            }
        }
    }

    @Override
    public View createCustomView() {
        // Returns no custom view; both constructors set the whole content view themselves.
        return null;
    }

    /**
     * Null or empty text is ignored, so the previous message stays.
     */
    public void setMessage(String msg) {
        if (messageView != null && !StringUtils.isEmpty(msg)) {
            messageView.setText(msg);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Blocks closing by an outside touch each time the dialog is created.
        setCanceledOnTouchOutside(false);
    }

}
