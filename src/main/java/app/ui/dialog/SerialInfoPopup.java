/*
 * Shows a small anchored popup with device details for a serial number: activation time,
 * downloaded software version, hardware serial, type and PCB version, serial state and a device
 * name. ADAS activation lines and an optional QR code are filled in at construction. The
 * single-argument constructor inflates one layout and builds one focusable PopupWindow that every
 * show method reuses, so text set by an earlier call stays in its TextView. Each show method
 * writes its text, measures the content at natural size and anchors the window under the given
 * view, flipping it above when it would pass the screen bottom.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import app.listener.QrCodeGenerator;
import app.serial.ConfigManager;
import app.core.diagnose.info.DpuHardwareInfo;
import app.core.diagnose.info.ProductDetail;
import app.core.main.util.FileUtils;
import app.core.pro.utils.db.SerialNumberEntity;

import java.io.File;

public class SerialInfoPopup {
    public Context context;
    public PopupWindow popupWindow;
    public View contentView;
    public TextView tvPopText, tvDeviceInfo, tvSoftInfo, tvSerialState, tvAdasState, tvAdasHdStatus;
    public QrCodeGenerator qrGenerator;
    public ImageView ivQrcode;
    public LinearLayout llQrcode;
    public SerialNumberEntity device;

    /**
     * Chains to the view-building constructor first so the TextViews exist. The ADAS lines depend
     * only on marker files named adasinfo and adasinfo_hd inside the serial number's folder. A
     * null device or empty serial number skips both checks, but the QR code step still runs and
     * receives the device as given.
     */
    public SerialInfoPopup(Context context, SerialNumberEntity device) {
        this(context);
        this.device=device;
        if (device!=null&& !TextUtils.isEmpty(device.getSerialNo())) {
            // Replacing "//" with "/" collapses a doubled separator when the folder path already
            // ends in a slash; any other doubled slash in the path is collapsed too.
            File adasFile = new File((FileUtils.getSerialNoPath(context,device.getSerialNo()) + "adasinfo").replace("//", "/"));
            if(adasFile.exists()) {
                String title = context.getString(R.string.adas_title);
                String has = context.getString(R.string.adas_active_already);
                tvAdasState.setVisibility(View.VISIBLE);
                tvAdasState.setText(title + has);
            }
            File adasHdFile = new File((FileUtils.getSerialNoPath(context,device.getSerialNo()) + "adasinfo_hd").replace("//", "/"));
            if (adasHdFile.exists()) {
                String title = context.getString(R.string.adas_hd);
                String hasDefrine = context.getString(R.string.adas_active_already);
                tvAdasHdStatus.setVisibility(View.VISIBLE);
                tvAdasHdStatus.setText(title + hasDefrine);
            }
        }
        qrGenerator = new QrCodeGenerator(context);
        if (qrGenerator.isEnabled()) {
            // The QR image is requested at the pixel size of the dp_140 dimension for the current
            // density. The image and its container stay hidden when the generator is disabled or
            // returns null.
            int qrcodeSize = context.getResources().getDimensionPixelOffset(R.dimen.dp_140);
            Bitmap qrBitmap = qrGenerator.createQrCode(device, qrcodeSize);
            if (qrBitmap != null) {
                ivQrcode.setImageBitmap(qrBitmap);
                ivQrcode.setVisibility(View.VISIBLE);
                llQrcode.setVisibility(View.VISIBLE);
            }
        }
    }

    public SerialInfoPopup(Context context) {
        this.context=context;
        // Inflated without a parent, so the popup's own WRAP_CONTENT size governs the layout;
        // passing true to the PopupWindow makes it focusable from the start.
        contentView = LayoutInflater.from(context).inflate(R.layout.mine_serial_info_pop,null);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
        tvPopText = (TextView)contentView.findViewById(R.id.tv_poptext);
        tvDeviceInfo = (TextView)contentView.findViewById(R.id.tv_deviceInfo);
        tvSoftInfo = (TextView)contentView.findViewById(R.id.tv_softInfo);
        tvSerialState = (TextView)contentView.findViewById(R.id.tv_serialno_state);
        tvAdasState = (TextView)contentView.findViewById(R.id.tv_adas_state);
        tvAdasHdStatus=(TextView)contentView.findViewById(R.id.tv_adas_hd_status);
        ivQrcode = (ImageView)contentView.findViewById(R.id.iv_qrcode);
        llQrcode = (LinearLayout) contentView.findViewById(R.id.ll_qrcode);

        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty BitmapDrawable still gives the window a background, which older platform
        // versions of PopupWindow need before outside touches and the back key can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),(Bitmap)null));
    }

    /**
     * Shows the activation time after its label. Example of the flip: anchor top at 1800 px,
     * height 100, popup 300 tall, screen 2000. Then 1800+100+300 = 2200 > 2000, so y = -400 and
     * the popup's bottom sits at the anchor's top instead of hanging below it.
     */
    public void showActivateTime(View view,String str) {
        if(view==null) return;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredHeight reports the content's
        // natural height before the window is shown.
        popupWindow.getContentView().measure(0, 0);

        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }

        tvPopText.setText(context.getResources().getString(R.string.mine_activate_time) +str);
        popupWindow.showAsDropDown(view,0,y);
    }

    /**
     * Uses the same placement rule as showActivateTime, but the version text is set before the
     * content is measured.
     */
    public void showSoftVersion(View view,String str) {
        if(view==null) return;
        tvSoftInfo.setText(context.getResources().getString(R.string.mine_download_version) +str);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.getContentView().measure(0, 0);

        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }

        popupWindow.showAsDropDown(view,0,y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * Exceptions raised while dismissing are printed and not rethrown.
     */
    public void dismiss() {
        try {
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the width on the window itself; it applies from the next time the popup is shown or
     * updated.
     */
    public void setWidth(int width) {
         popupWindow.setWidth(width);
    }

    // 获取屏幕高度
    public int getScreenHeight(Context context) {
        // The cast means context must be an Activity; any other Context throws ClassCastException
        // here, which every show method reaches through its placement check.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * Writes three label and value lines from the hardware info; a null anchor or info shows
     * nothing. When the popup flips above, two extra pixels of gap are subtracted, unlike in the
     * other show methods.
     */
    public void showSerialInfo(View view, DpuHardwareInfo deviceProduct) {
        if(view==null || deviceProduct == null) return;

        tvDeviceInfo.setText(context.getResources().getString(R.string.mine_tv_snkey) + deviceProduct.getSerialNo()+"\n"
                + context.getResources().getString(R.string.mine_decice_type) + deviceProduct.getDeviceType()+"\n"
                + context.getResources().getString(R.string.mine_pcb_version) + deviceProduct.getPcbVersion());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.getContentView().measure(0, 0);

        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -2 - view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }

        popupWindow.showAsDropDown(view, 0, y);
    }
    public void showSoftInfo(View view, ProductDetail mProductMsg) {
        if(view==null || mProductMsg == null) return;

        tvSoftInfo.setText(context.getResources().getString(R.string.mine_download_version) + mProductMsg.getVersion());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.getContentView().measure(0, 0);

        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }

        popupWindow.showAsDropDown(view, 0,y);
    }
    /**
     * Maps the status code to a label. "1" gives state_unforbidden and "2" gives state_forbidden.
     * Any other value gives state_normal, unless ConfigManager holds "1" under this serial number,
     * which gives state_temp_disable. An empty status shows nothing.
     */
    public void showSerialState(View view, String serialStatus,String serialNo) {
        if(view==null || TextUtils.isEmpty(serialStatus)) return;

        String tip = null;
        if ("1".equals(serialStatus)) {
            tip = context.getResources().getString(R.string.state_unforbidden);
        } else if ("2".equals(serialStatus)) {
            tip = context.getResources().getString(R.string.state_forbidden);
        } else {
            tip = context.getResources().getString(R.string.state_normal);
            String deviceStatus = ConfigManager.getInstance().getValue(serialNo);
            if (!TextUtils.isEmpty(deviceStatus) && "1".equals(deviceStatus)) {
                tip = context.getResources().getString(R.string.state_temp_disable);
            }
        }

        // Every branch above assigns a resource string, so this return is taken only if that
        // resource text is empty.
        if(!TextUtils.isEmpty(tip)){
            tvSerialState.setText(context.getResources().getString(R.string.mine_serialno_state) + tip);
        }else{
            return;
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.getContentView().measure(0, 0);

        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }
        popupWindow.showAsDropDown(view, 0, y);
    }

    /** Adds the name the VCI is known by to the device lines and shows the popup; nothing without a name. */
    public void showDeviceName(View view, String deviceName, String serialNo) {
        if (view == null || TextUtils.isEmpty(deviceName)) {
            return;
        }
        // The name is appended only if it is not already the whole text or its last line, so
        // repeated calls do not stack it. Example: "SN: 12\nType: A" plus "VCI-1" becomes "SN:
        // 12\nType: A\nVCI-1", and a second call leaves it unchanged. Empty text takes the name
        // alone.
        CharSequence shown = tvDeviceInfo.getText();
        String shownText = shown == null ? "" : shown.toString();
        if (!shownText.equals(deviceName) && !shownText.endsWith("\n" + deviceName)) {
            tvDeviceInfo.setText(TextUtils.isEmpty(shown) ? deviceName : shown + "\n" + deviceName);
        }
        popupWindow.getContentView().measure(0, 0);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int y = 0;
        if (location[1] + view.getHeight() + popupWindow.getContentView().getMeasuredHeight() > getScreenHeight(context)) {
            y = -view.getHeight() - popupWindow.getContentView().getMeasuredHeight();
        }
        // Unlike the other show methods, a popup that is already visible is left where it is; only
        // its text changes.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(view, 0, y);
        }
    }
}
