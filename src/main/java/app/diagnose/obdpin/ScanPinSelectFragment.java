/*
 * Presents an OBD pin selection screen where the user first picks K line or CAN line with a radio
 * group and then taps the pins directly. The chosen mode, held in selectMode, decides through
 * applyCheckBoxes which pins get the shared item click listener: single pins in K mode and paired
 * pins in CAN mode. bindSelectBean pushes the bean's pin data into pinItems on the UI thread and
 * then re-applies the mode. Buttons map to commands in sendCommand, which either sends a fixed
 * session command or passes the checked pins to startDiagnose with a resistance flag that counts
 * only in CAN mode.
 */
package app.diagnose.obdpin;

import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicPinData;
import com.renvenix.diagnosemodule.bean.BasicSelectPINBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import app.core.common.util.Logger;

import java.util.ArrayList;

public class ScanPinSelectFragment extends BasePinSelectFragment implements View.OnClickListener {
    /**
     * Shared instance handed out by getInstance; onDestroy clears it, so the next call creates a
     * new fragment.
     */
    public static ScanPinSelectFragment instance;
    // 返回按钮
    public Button returnButton;
    // 开始选择诊断按钮
    public Button startSelectButton;
    // K线或CAN线单选
    public RadioGroup radioGroup;
    // K线RadioButton
    public RadioButton rbKLine;
    // Can线RadioButton
    public RadioButton rbCanLine;
    // 电阻值checkBox
    public CheckBox resistanceCheckBox;

    /**
     * Mode values. While selectMode is modeNone, no pin gets the item click listener and
     * start-select only shows a prompt.
     */
    public final int modeKLine = 1;
    public final int modeCanLine = 2;
    public final int modeNone = 0;
    // 当前选择模式:1-K线；2-CAN线
    public int selectMode = modeNone;

    public static ScanPinSelectFragment getInstance() {
        if (instance == null) {
            instance = new ScanPinSelectFragment();
        }
        return instance;
    }

    @Override
    public void initView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.fragment_obd_pin_select_scan, null);
        // 主题背景
        if (GDApplication.hasThemedBackground() || GDApplication.hasCustomBackground()) {
        } else {
            // Without a themed or custom background the root gets a plain grey fill.
            rootView.findViewById(R.id.obd_pin_root_view).setBackgroundColor(context.getResources().getColor(R.color.grey_300));
        }

        // containerView is assigned ahead of super.initView; moving it after the call would leave
        // it unset while the inherited setup runs.
        containerView = (LinearLayout) rootView.findViewById(R.id.view_container);
        super.initView();

        rbKLine = (RadioButton) rootView.findViewById(R.id.rb_k_line);
        rbCanLine = (RadioButton) rootView.findViewById(R.id.rb_can_line);
        resistanceCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_resistance);

        radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        pinInfoText = ((TextView) rootView.findViewById(R.id.tv_pin_info));
        // 支持滚动
        pinInfoText.setMovementMethod(ScrollingMovementMethod.getInstance());

        returnButton = (Button) rootView.findViewById(R.id.btn_return);
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        returnButton.setOnClickListener(this);

        startDiagnoseButton = (Button) rootView.findViewById(R.id.btn_start_diagnose);
        startDiagnoseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        startDiagnoseButton.setOnClickListener(this);

        startSelectButton = (Button) rootView.findViewById(R.id.btn_start_select_diagnose);
        // No listener is set here; updateStartButton attaches or removes it depending on whether
        // any pin is checked.
        startSelectButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        // A bean bound before the views existed is applied once the layout is ready.
        if (pinSelectBean != null) {
            bindSelectBean(pinSelectBean);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                sendCommand(cmdReturn, null);
                break;
            case R.id.btn_start_diagnose:
                sendCommand(cmdStartDiagnose, null);
                break;
            case R.id.btn_start_select_diagnose:
                String msg = "";
                // With no mode chosen, or with no pin checked, a message is shown instead of
                // sending anything.
                if (selectMode == modeNone) {
                    msg = "请先选择K线或者CAN线";
                } else {
                    ArrayList<Integer> selectedPins = new ArrayList<>();
                    for (int sn : pinItems.keySet()) {
                        if (pinItems.get(sn).isChecked()) {
                            selectedPins.add(sn);
                        }
                    }
                    if (selectedPins.size() != 0) {
                        Logger.info("PinSelect", "选择了引脚:" + selectedPins);
                        boolean resistanceChecked = resistanceCheckBox.isChecked() && selectMode == modeCanLine;
                        Logger.info("PinSelect", "线:" + selectMode + " 电阻值:" + (resistanceChecked ? 1 : 0));
                        sendCommand(cmdStartSelectDiagnose, selectedPins);
                        // This break leaves the switch, so showMessage below runs only for the two
                        // failure messages.
                        break;
                    } else {
                        msg = "请选择引脚";
                    }
                }
                showMessage(msg);
                break;
        }
    }

    /**
     * Command codes for sendCommand. As final fields with constant initializers, they can serve as
     * switch case labels.
     */
    public final int cmdReturn = 0;
    public final int cmdStartDiagnose = 1;
    public final int cmdStartSelectDiagnose = 2;

    public RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any other id leaves selectMode unchanged but still re-applies it.
            switch (checkedId) {
                case R.id.rb_can_line:
                    setSelectMode(modeCanLine);
                    break;
                case R.id.rb_k_line:
                    setSelectMode(modeKLine);
                    break;
            }
            updateMode(getSelectMode());
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void bindSelectBean(final BasicSelectPINBean bean) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because it updates views; the bean is stored so a later
                // initView can rebind it.
                pinSelectBean = bean;
                String title = bean.getTitle();
                String message = bean.getContext();
                if (activity instanceof DiagnoseActivity) {
                    ((DiagnoseActivity) activity).setDiagnoseTitle(title);
                }
                resistanceEnabled = bean.isEndableResistance();
                pinInfoText.setText(message);
                ArrayList<BasicPinData> arrPinData = bean.getArrPinData();
                selectedPins.clear();
                selectedCount = 0;
                if (arrPinData != null) {
                    for (BasicPinData pinData : arrPinData) {
                        // Only pin numbers 1 to 16 are applied, because pinItems is looked up by
                        // them; any other number is logged and skipped.
                        if (pinData.getSnPin() <= 16 && pinData.getSnPin() >= 1) {
                            pinItems.get(pinData.getSnPin()).setTypePin(pinData.getTypePin());
                            pinItems.get(pinData.getSnPin()).setEnable(pinData.isEnable());
                            pinItems.get(pinData.getSnPin()).setPairSn(pinData.getPairSn());
                            pinItems.get(pinData.getSnPin()).setLineType(pinData.getLineType());
                            pinItems.get(pinData.getSnPin()).refresh();
                            pinItems.get(pinData.getSnPin()).getMessageView().setText(pinData.getShowMessage());
                        } else {
                            Logger.error("PinSelect", "~~`引脚:" + pinData.getSnPin() + " 超出范围");
                        }
                    }
                }
                // The current mode is re-applied last, so pin listeners, the checkbox area and the
                // start button follow the new pins and resistance flag.
                updateMode(getSelectMode());
            }
        });
    }

    private int getSelectMode() {
        return selectMode;
    }

    private int setSelectMode(int mode) {
        return selectMode = mode;
    }

    private void updateMode(int mode) {
        applyCheckBoxes(mode);
    }

    public OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each pin view carries its PinItem as its tag.
            PinItem pinItem = (PinItem) view.getTag();
            pinItem.toggleSelected();
            // A pair pin that is now checked also toggles its partner, and every other pin is
            // deselected; for example, tapping 6 with pairSn 14 keeps only 6 and 14. Any other tap
            // deselects every pin except the tapped one.
            if (pinItem.isChecked()&&pinItem.isPair()){
                pinItems.get(pinItem.getPairSn()).toggleSelected();
                for (int i : pinItems.keySet()) {
                    if(i != pinItem.getSn()&&i != pinItem.getPairSn()){
                        pinItems.get(i).deselect();
                    }
                }
            } else {
                for (int i : pinItems.keySet()) {
                    if(i != pinItem.getSn()){
                        pinItems.get(i).deselect();
                    }
                }
            }
        }
    };

    public final void applyCheckBoxes(int mode) {
        switch (mode) {
            case modeKLine:
                // K mode hides the resistance checkbox area and makes only single pins clickable;
                // pins of the other kind are refreshed.
                rootView.findViewById(R.id.view_check_box_container).setVisibility(View.INVISIBLE);
                for (int i : pinItems.keySet()) {
                    if (pinItems.get(i).isSingle()) {
                        pinItems.get(i).setClickListener(itemClickListener);
                    } else {
                        pinItems.get(i).refresh();
                    }
                }
                break;
            case modeCanLine:
                // CAN mode shows the checkbox area only when the bean enables resistance and makes
                // only paired pins clickable. modeNone matches no case and only updates the start
                // button.
                rootView.findViewById(R.id.view_check_box_container).setVisibility(resistanceEnabled ? View.VISIBLE : View.INVISIBLE);
                for (int i : pinItems.keySet()) {
                    if (pinItems.get(i).isPair()) {
                        pinItems.get(i).setClickListener(itemClickListener);
                    } else {
                        pinItems.get(i).refresh();
                    }
                }
                break;
        }
        updateStartButton();
    }

    @Override
    public void updateStartButton() {
        // The loop stops at the first checked pin, so checkedCount ends as 0 or 1 and only records
        // whether any pin is checked.
        int checkedCount = 0;
        for (int i : pinItems.keySet()) {
            if (pinItems.get(i).isChecked()) {
                checkedCount++;
                break;
            }
        }
        // The start-select button is enabled and has a click listener only while some pin is
        // checked.
        if (checkedCount != 0) {
            startSelectButton.setEnabled(true);
            startSelectButton.setOnClickListener(ScanPinSelectFragment.this);
        } else {
            startSelectButton.setEnabled(false);
            startSelectButton.setOnClickListener(null);
        }
    }

    public final void sendCommand(int command, ArrayList<Integer> selectedPins) {
        // Without a session, every command is dropped silently.
        if (diagnoseSession == null) {
            return;
        }
        switch (command) {
            case cmdReturn:
                // Return and start diagnose send the same command code with four-byte payloads
                // that differ only in the last byte.
                diagnoseSession.sendCommand("82", new byte[]{0x0, 0x0, 0x1, 0x0});
                break;
            case cmdStartDiagnose:
                diagnoseSession.sendCommand("82", new byte[]{0x0, 0x0, 0x1, 0x1});
                break;
            case cmdStartSelectDiagnose:
                // The resistance flag counts only in CAN mode and while the bean enables it, so a
                // box left checked after switching to K, or hidden by a later bean, is ignored.
                boolean isResistance = resistanceEnabled && resistanceCheckBox.isChecked() && selectMode == modeCanLine;
                startDiagnose(selectedPins, isResistance);
                break;
        }
    }

}
