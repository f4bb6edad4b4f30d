/*
 * Edits the settings of one CAN channel through a row of CheckBox "buttons", each of which opens a
 * popup list. chSettingParams is the single model that the widgets read and write. Picking a popup
 * entry stores the enum at the same index in the model and copies the entry's text onto the
 * CheckBox. The radio group opens or closes the channel, which enables or disables the editors.
 * Two flags shape that enabling: fixPin locks the CAN-H/CAN-L pins, and the CAN_SW protocol locks
 * the baud rate and terminal resistor. setChannelState and the radio listener apply these same two
 * overrides after the basic enable step.
 */
package com.renvenix.x431pro.activity.diagnose.mainEngineReceiveSend;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

import core.shared.app.model.analyzer.can.AcquisitionMode;
import core.shared.app.model.analyzer.can.AgreementType;
import core.shared.app.model.analyzer.can.BaudRate;
import core.shared.app.model.analyzer.can.CanParamsHelper;
import core.shared.app.model.analyzer.can.CanPin;
import core.shared.app.model.analyzer.can.ChannelParams;
import core.shared.app.model.analyzer.can.ChannelState;
import core.shared.app.model.analyzer.can.DataBaudRate;
import core.shared.app.model.analyzer.can.FrameFormat;
import core.shared.app.model.analyzer.can.PinGroup;
import core.shared.app.model.analyzer.can.TerminalResistor;
import app.ui.dialog.PopupListWindow;
import app.core.common.util.ToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanAnalyzerParamsSettingView extends FrameLayout implements View.OnClickListener {
    public TextView chTitleView;
    public RadioGroup stateGroup;
    public CheckBox canHCheck, canLCheck;
    public CheckBox terminalResistorCheck;
    public CheckBox agreementTypeCheck;
    public CheckBox chBaudRateCheck;
    public CheckBox chDataBaudRateCheck;
    public CheckBox acquisitionModeCheck;
    /**
     * Display names for the popups. Each array's order must match the matching enum's values()
     * order, because a popup position is used directly as an enum index.
     */
    public String[] canPinNames;
    public String[] terminalResistorNames;
    public String[] agreementTypeNames;
    public String[] baudRateNames;
    public String[] dataBaudRateNames;
    public String[] acquisitionModeNames;

    public ChannelState channelState;
    public ChannelParams chSettingParams;
    public View rootView;
    /**
     * When false, the protocol popup offers only two fixed entries instead of agreementTypeNames.
     */
    public boolean supportSW;
    public boolean fixPin;
    public View dataBaudRateLayout;
    public ChannelStateListener channelStateListener;

    public CanAnalyzerParamsSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanAnalyzerParamsSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        // Must run after initViews, because it creates chSettingParams, which the radio listener
        // reads.
        initDefaultParams();
    }

    public final void initDefaultParams() {
        channelState = ChannelState.CLOSE;
        chSettingParams = new ChannelParams();
        chSettingParams.setPinGroup(PinGroup.PIN_6_14);
        chSettingParams.setHighPin(CanPin.PIN_3);
        chSettingParams.setLowPin(CanPin.PIN_11);
        chSettingParams.setChannelState(channelState);
        chSettingParams.setTerminalResistor(TerminalResistor.PROHIBIT);
        chSettingParams.setAgreementType(AgreementType.CAN_20);
        chSettingParams.setFrameFormat(FrameFormat.STANDARD);
        // The enum stays null while the raw value is the K500 value.
        chSettingParams.setBaudRate(null);
        chSettingParams.setBaudRateValue(CanParamsHelper.toBaudRateValue(BaudRate.K500));
        chSettingParams.setDataBaudRate(DataBaudRate.M5);
        chSettingParams.setAcquisitionMode(AcquisitionMode.NORMAL);

        canPinNames = CanParamsHelper.getCanPinNames(getContext());
        terminalResistorNames = CanParamsHelper.getTerminalResistorNames(getContext());
        agreementTypeNames = CanParamsHelper.getAgreementTypeNames(getContext());
        baudRateNames = CanParamsHelper.getBaudRateNames(getContext());
        dataBaudRateNames = CanParamsHelper.getDataBaudRateNames(getContext());
        acquisitionModeNames = CanParamsHelper.getAcquisitionModeNames(getContext());
    }

    public final void initViews() {
        // Inflated without a parent and then added with explicit MATCH_PARENT params, because
        // inflating with a null parent drops the layout root's own params.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_can_analyzer_params_setting_view, null);
        LayoutParams rootViewParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(rootView, rootViewParams);

        chTitleView = (TextView) rootView.findViewById(R.id.tv_setting_ch);
        stateGroup = (RadioGroup) rootView.findViewById(R.id.radio_group_state);
        canHCheck = (CheckBox) rootView.findViewById(R.id.cb_can_h);
        canLCheck = (CheckBox) rootView.findViewById(R.id.c_can_l);
        terminalResistorCheck = (CheckBox) rootView.findViewById(R.id.cb_terminal_resistor);
        agreementTypeCheck = (CheckBox) rootView.findViewById(R.id.cb_agreement_type);
        chBaudRateCheck = (CheckBox) rootView.findViewById(R.id.cb_ch_baud_rate);
        chDataBaudRateCheck = (CheckBox) rootView.findViewById(R.id.cb_ch_data_baud_rate);
        dataBaudRateLayout = rootView.findViewById(R.id.ll_data_baud_rate);
        acquisitionModeCheck = (CheckBox) rootView.findViewById(R.id.cb_ch_acquisition_mode);

        canHCheck.setOnClickListener(this);
        canLCheck.setOnClickListener(this);
        terminalResistorCheck.setOnClickListener(this);
        agreementTypeCheck.setOnClickListener(this);
        chBaudRateCheck.setOnClickListener(this);
        chDataBaudRateCheck.setOnClickListener(this);
        acquisitionModeCheck.setOnClickListener(this);

        // Checked before the listener is attached, so no callback runs while chSettingParams is
        // still null.
        stateGroup.check(R.id.rb_state_close);
        stateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_state_open) {
                // Acts only on a real CLOSE to OPEN change, so a repeated check of the same button
                // changes nothing.
                if (chSettingParams.getChannelState() == ChannelState.CLOSE) {
                    chSettingParams.setChannelState(ChannelState.OPEN);

                    canHCheck.setEnabled(true);
                    canLCheck.setEnabled(true);
                    agreementTypeCheck.setEnabled(true);
                    terminalResistorCheck.setEnabled(true);
                    chBaudRateCheck.setEnabled(true);
                    chDataBaudRateCheck.setEnabled(true);

                    // These overrides run after the blanket enable. Fixed pins keep both pin
                    // editors off, and CAN_SW keeps the baud rate and resistor editors off.
                    if (fixPin) {
                        canHCheck.setEnabled(false);
                        canLCheck.setEnabled(false);
                    }
                    if (chSettingParams.getAgreementType() == AgreementType.CAN_SW) {
                        chBaudRateCheck.setEnabled(false);
                        terminalResistorCheck.setEnabled(false);
                    }
                }
            } else {
                // Closing disables every editor except the acquisition mode, which stays as it
                // was.
                if (chSettingParams.getChannelState() == ChannelState.OPEN) {
                    chSettingParams.setChannelState(ChannelState.CLOSE);

                    canHCheck.setEnabled(false);
                    canLCheck.setEnabled(false);
                    agreementTypeCheck.setEnabled(false);
                    terminalResistorCheck.setEnabled(false);
                    chBaudRateCheck.setEnabled(false);
                    chDataBaudRateCheck.setEnabled(false);
                }
            }
        });
    }

    public void setSupportSW(boolean supportSW) {
        this.supportSW = supportSW;
    }

    public void adjustTextSize(int width, int height) {
        // Either dimension under its limit picks the small size. For example, 40x100 gives 12sp,
        // while 80x80 gives 16sp.
        if (width < 50 || height < 60) {
            setTextSize(12);
        } else {
            setTextSize(16);
        }
    }

    private void setTextSize(float size) {
        ((TextView) rootView.findViewById(R.id.tv_can_h_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_protocol_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_can_l_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_resistance_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_baud_rate_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_acquisition_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        ((TextView) rootView.findViewById(R.id.tv_fd_baud_rate_title)).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public ChannelParams getChSettingParams() {
        return chSettingParams;
    }

    public void setChTitle(String title) {
        chTitleView.setText(title);
    }

    public void setChBaudRate(String baudRateText) {
        // The input is a hex string; an empty or non-hex string makes Long.parseLong throw
        // NumberFormatException. Example: "7A120" is 500000, which is at least 1000000? No, so it
        // shows as "500K". "F4240" is 1000000 and shows as "1M". "8235" is 33333 and shows as
        // "33.333K".
        float baudRate = Long.parseLong(baudRateText, 16) * 1.0f;
        String text;
        if (baudRate >= 1000000) {
            // stripTrailingZeros turns "1.0" into "1", and toPlainString avoids exponent notation.
            text = new BigDecimal(String.valueOf(baudRate / 1000000)).stripTrailingZeros().toPlainString() + "M";
        } else {
            text = new BigDecimal(String.valueOf(baudRate / 1000)).stripTrailingZeros().toPlainString() + "K";
        }
        // The model keeps both the parsed enum and the raw hex string, while the button shows the
        // scaled label.
        chSettingParams.setBaudRate(CanParamsHelper.parseBaudRate(baudRateText));
        chSettingParams.setBaudRateValue(baudRateText);
        chBaudRateCheck.setText(text);
    }

    public void setChannel(int ch) {
        chSettingParams.setChannel(ch);
    }

    public void setChannelState(ChannelState state) {
        // stateGroup.check fires the radio listener before the model is updated here. The listener
        // then performs the same state change, so both paths agree.
        if (state == ChannelState.OPEN) {
            stateGroup.check(R.id.rb_state_open);
            chSettingParams.setChannelState(ChannelState.OPEN);
        } else {
            stateGroup.check(R.id.rb_state_close);
            chSettingParams.setChannelState(ChannelState.CLOSE);
        }
        // All editors follow the open state first. The fixPin and CAN_SW overrides below then take
        // precedence, just as in the radio listener.
        canHCheck.setEnabled(state == ChannelState.OPEN);
        canLCheck.setEnabled(state == ChannelState.OPEN);
        agreementTypeCheck.setEnabled(state == ChannelState.OPEN);
        terminalResistorCheck.setEnabled(state == ChannelState.OPEN);
        chBaudRateCheck.setEnabled(state == ChannelState.OPEN);
        chDataBaudRateCheck.setEnabled(state == ChannelState.OPEN);

        if (fixPin) {
            canHCheck.setEnabled(false);
            canLCheck.setEnabled(false);
        }
        if (chSettingParams.getAgreementType() == AgreementType.CAN_SW) {
            chBaudRateCheck.setEnabled(false);
            terminalResistorCheck.setEnabled(false);
        }
    }

    public void setFixPin(boolean fixPin) {
        this.fixPin = fixPin;
        // Fixed pins switch the model to the 6/14 pin group and lock both pin editors. Unfixed
        // pins go back to CAN-H pin 3 and CAN-L pin 11, and are editable only while the channel is
        // open.
        if (fixPin) {
            chSettingParams.setPinGroup(PinGroup.PIN_6_14);
            canHCheck.setEnabled(false);
            canLCheck.setEnabled(false);
        } else {
            chSettingParams.setHighPin(CanPin.PIN_3);
            chSettingParams.setLowPin(CanPin.PIN_11);
            canHCheck.setText("3");
            canLCheck.setText("11");
            canHCheck.setEnabled(chSettingParams.getChannelState() == ChannelState.OPEN);
            canLCheck.setEnabled(chSettingParams.getChannelState() == ChannelState.OPEN);
        }
    }

    public final void showOptionPopup(String[] orgItems, final View anchor) {
        final PopupListWindow popupListWindow = new PopupListWindow(getContext());
        popupListWindow.setPopupWidth(anchor.getWidth());
        // Copied into a mutable list because an extra entry may be inserted at index 0.
        final List<String> items = new ArrayList<>(Arrays.asList(orgItems));
        // the baud rate list starts with an "auto" entry
        if (anchor == chBaudRateCheck) {
            // The inserted entry shifts every baud rate down by one, so a popup position p maps to
            // BaudRate.values()[p - 1].
            items.add(0, getContext().getString(R.string.can_analyzer_baud_rate_auto));
        }
        popupListWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                CheckBox checkBox = (CheckBox) anchor;
                if (anchor == terminalResistorCheck) {
                    chSettingParams.setTerminalResistor(TerminalResistor.values()[position]);
                } else if (anchor == agreementTypeCheck) {
                    // Position 1 shows the data baud rate row; with supportSW off, that position
                    // is the "CAN FD" entry.
                    if (position == 1) {
                        dataBaudRateLayout.setVisibility(VISIBLE);
                    } else {
                        dataBaudRateLayout.setVisibility(INVISIBLE);
                    }
                    // The single-wire protocol switches to the PIN_1 group and blanks CAN-L. It
                    // also forces 33.3K and a PROHIBIT resistor, and locks both editors so they
                    // can't be changed.
                    if (AgreementType.values()[position] == AgreementType.CAN_SW) {
                        chSettingParams.setPinGroup(PinGroup.PIN_1);
                        canHCheck.setText(CanParamsHelper.getPinGroupText(PinGroup.PIN_1));

                        canLCheck.setText("");
                        chBaudRateCheck.setText(CanParamsHelper.getBaudRateName(BaudRate.K33_3, getContext()));

                        chSettingParams.setBaudRate(BaudRate.K33_3);
                        chSettingParams.setBaudRateValue(CanParamsHelper.toBaudRateValue(BaudRate.K33_3));
                        chSettingParams.setTerminalResistor(TerminalResistor.PROHIBIT);
                        terminalResistorCheck.setText(terminalResistorNames[1]);

                        chBaudRateCheck.setEnabled(false);
                        terminalResistorCheck.setEnabled(false);
                    } else {
                        // Leaving CAN_SW restores the default pins and unlocks the baud rate and
                        // resistor editors.
                        if (fixPin) {
                            chSettingParams.setPinGroup(PinGroup.PIN_6_14);
                            canHCheck.setText("6");
                            canLCheck.setText("14");
                        } else {
                            chSettingParams.setHighPin(CanPin.PIN_3);
                            chSettingParams.setLowPin(CanPin.PIN_11);
                            canHCheck.setText("3");
                            canLCheck.setText("11");
                        }

                        chBaudRateCheck.setEnabled(true);
                        terminalResistorCheck.setEnabled(true);

                        // Position 1 defaults to 500K. Any other protocol returns to auto, shown
                        // as a null enum with an empty raw value.
                        if (position == 1) {
                            chBaudRateCheck.setText(CanParamsHelper.getBaudRateName(BaudRate.K500, getContext()));
                            chSettingParams.setBaudRate(BaudRate.K500);
                            chSettingParams.setBaudRateValue(CanParamsHelper.toBaudRateValue(BaudRate.K500));
                        } else {
                            chBaudRateCheck.setText(getContext().getString(R.string.can_analyzer_baud_rate_auto));
                            chSettingParams.setBaudRate(null);
                            chSettingParams.setBaudRateValue("");
                        }
                    }
                    // Stored last, so the model holds the new protocol only after the pin and baud
                    // settings that depend on it are updated.
                    chSettingParams.setAgreementType(AgreementType.values()[position]);
                } else if (anchor == chBaudRateCheck) {
                    if (position == 0) {
                        // "Auto" clears only the enum; the previous raw baud rate value is kept.
                        chSettingParams.setBaudRate(null);
                    } else {
                        chSettingParams.setBaudRate(BaudRate.values()[position - 1]);
                        chSettingParams.setBaudRateValue(CanParamsHelper.toBaudRateValue(BaudRate.values()[position - 1]));
                    }
                } else if (anchor == chDataBaudRateCheck) {
                    chSettingParams.setDataBaudRate(DataBaudRate.values()[position]);
                } else if (anchor == canHCheck) {
                    // CAN-H can't use the pin already held by CAN-L. The early return also leaves
                    // the button text unchanged.
                    if (chSettingParams.getLowPin() == CanPin.values()[position]) {
                        ToastUtils.showToast(getContext(), R.string.can_analyzer_low_pin_set);
                        return;
                    }
                    chSettingParams.setHighPin(CanPin.values()[position]);
                } else if (anchor == canLCheck) {
                    if (chSettingParams.getHighPin() == CanPin.values()[position]) {
                        // 低电平与高电平不能相同
                        ToastUtils.showToast(getContext(), R.string.can_analyzer_high_pin_set);
                        return;
                    }
                    chSettingParams.setLowPin(CanPin.values()[position]);
                } else if (anchor == acquisitionModeCheck) {
                    chSettingParams.setAcquisitionMode(AcquisitionMode.values()[position]);
                }

                // Runs for every accepted choice. For the baud rate, items includes the "auto"
                // entry, so the position matches the text shown.
                checkBox.setText(items.get(position));
            }
        });
        popupListWindow.showList(anchor, items, 3, true, 2);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_can_h:
                showOptionPopup(canPinNames, canHCheck);
                break;
            case R.id.c_can_l:
                showOptionPopup(canPinNames, canLCheck);
                break;
            case R.id.cb_terminal_resistor:
                showOptionPopup(terminalResistorNames, terminalResistorCheck);
                break;
            case R.id.cb_agreement_type:
                if (supportSW) {
                    showOptionPopup(agreementTypeNames, agreementTypeCheck);
                } else {
                    // Without single-wire support only positions 0 and 1 can be picked, so the
                    // CAN_SW branch above is reached only when supportSW is true.
                    showOptionPopup(new String[]{"CAN 2.0", "CAN FD"}, agreementTypeCheck);
                }
                break;
            case R.id.cb_ch_baud_rate:
                showOptionPopup(baudRateNames, chBaudRateCheck);
                break;
            case R.id.cb_ch_data_baud_rate:
                showOptionPopup(dataBaudRateNames, chDataBaudRateCheck);
                break;
            case R.id.cb_ch_acquisition_mode:
                showOptionPopup(acquisitionModeNames, acquisitionModeCheck);
                break;
        }
    }

    public void setChannelStateChange(ChannelStateListener listener) {
        // Only stores the listener; the shown interface declares no callbacks.
        this.channelStateListener = listener;
    }

    public interface ChannelStateListener {
    }
}
