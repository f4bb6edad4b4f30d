package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.renvenix.x431.MAX3.R;

/**
 * Asks which device to diagnose with when the user has both a car and a heavy-duty VCI; the
 * subclass hears the serial number picked. It also keeps the name of the system the vehicle
 * software is in, for the diagnose screens' titles.
 */
public abstract class CarIconDialog extends ConfirmDialog3 {
    /** The system the running vehicle software is in ("" outside a system). */
    public static String sysName = "";

    public final Context mContext;
    public final String carSerialNo;
    public final String heavySerialNo;
    public final boolean autoConfirm;

    public CarIconDialog(Context context, String carSerialNo, String heavySerialNo, boolean autoConfirm) {
        super(context, context.getString(R.string.common_title_tips), context.getString(R.string.select_serial_tip), false);
        this.mContext = context;
        this.carSerialNo = carSerialNo == null ? "" : carSerialNo;
        this.heavySerialNo = heavySerialNo == null ? "" : heavySerialNo;
        this.autoConfirm = autoConfirm;
    }

    public static void setSysName(String name) {
        sysName = name == null ? "" : name;
    }

    public abstract void onSerialNoSelected(String serialNo);

    /** With autoConfirm and only one device, that one is taken without asking. */
    public void show(boolean cancelable) {
        if (autoConfirm && (TextUtils.isEmpty(carSerialNo) || TextUtils.isEmpty(heavySerialNo))) {
            onSerialNoSelected(TextUtils.isEmpty(carSerialNo) ? heavySerialNo : carSerialNo);
            return;
        }
        setCancelable(cancelable);
        setPositiveButton(carSerialNo, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSerialNoSelected(carSerialNo);
            }
        });
        setNegativeButton(heavySerialNo, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSerialNoSelected(heavySerialNo);
            }
        });
        show();
    }
}
