package app.diagnose.obdpin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicSelectPINBean;
import com.renvenix.x431pro.activity.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.core.common.util.ToastUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;

/**
 * Base of the OBD pin selection screens: draws the 16 pins of the connector (1 to 8 above, 9 to 16
 * below) into containerView and sends the user's choice to the vehicle software through the
 * diagnosis session.
 */
public abstract class BasePinSelectFragment extends BaseFragment {
    /**
     * Command "82" payload that starts the diagnosis on the chosen pins; the resistance flag, the
     * pin count and the pin numbers follow it.
     */
    public static final byte[] CMD_SELECTED_PINS = new byte[]{0x0, 0x0, 0x1, 0x2};

    public Activity activity;
    public Context context;
    public View rootView;
    public LinearLayout containerView;
    public TextView pinInfoText;
    public Button startDiagnoseButton;
    public float textSize = 18;
    public BasicSelectPINBean pinSelectBean;
    public boolean resistanceEnabled;
    public ArrayList<Integer> selectedPins = new ArrayList<>();
    public int selectedCount;
    public Map<Integer, PinItem> pinItems = new LinkedHashMap<>();
    public DiagnoseSession diagnoseSession;

    /**
     * A view click listener, under the name the pin screens use.
     */
    public interface OnClickListener extends View.OnClickListener {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        return rootView;
    }

    public void setDiagnoseSession(DiagnoseSession diagnoseSession) {
        this.diagnoseSession = diagnoseSession;
    }

    /**
     * Draws the pins; subclasses set rootView and containerView first, then call this.
     */
    public void initView() {
        pinItems.clear();
        if (containerView == null) {
            return;
        }
        containerView.removeAllViews();
        containerView.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < 2; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 1; column <= 8; column++) {
                PinItem item = new PinItem(context, row * 8 + column);
                pinItems.put(item.getSn(), item);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
                params.setMargins(4, 4, 4, 4);
                rowView.addView(item.itemView, params);
            }
            containerView.addView(rowView);
        }
    }

    /**
     * Shows a screen the vehicle software sent.
     */
    public abstract void bindSelectBean(BasicSelectPINBean bean);

    /**
     * Enables the start button when at least one pin is chosen.
     */
    public void updateStartButton() {
        if (startDiagnoseButton == null) {
            return;
        }
        boolean anyChecked = false;
        for (PinItem item : pinItems.values()) {
            anyChecked |= item.isChecked();
        }
        startDiagnoseButton.setEnabled(anyChecked);
    }

    /**
     * Sends the chosen pins and the resistance choice to the vehicle software; nothing is sent
     * without a session.
     */
    public void startDiagnose(ArrayList<Integer> pins, boolean resistance) {
        if (diagnoseSession == null) {
            return;
        }
        byte[] data = new byte[CMD_SELECTED_PINS.length + 2 + pins.size()];
        System.arraycopy(CMD_SELECTED_PINS, 0, data, 0, CMD_SELECTED_PINS.length);
        data[CMD_SELECTED_PINS.length] = (byte) (resistance ? 1 : 0);
        data[CMD_SELECTED_PINS.length + 1] = (byte) pins.size();
        for (int i = 0; i < pins.size(); i++) {
            data[CMD_SELECTED_PINS.length + 2 + i] = (byte) (int) pins.get(i);
        }
        diagnoseSession.sendCommand("82", data);
    }

    public void showMessage(String message) {
        ToastUtils.showToast(context, message);
    }
}
