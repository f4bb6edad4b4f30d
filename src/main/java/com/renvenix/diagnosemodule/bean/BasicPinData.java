package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * One pin of the OBD connector as the vehicle software describes it for pin selection: its number
 * (1 to 16), its type (see BasicPinData.TYPE_*), whether it can be chosen, the pin it pairs with on
 * a CAN line, the line type and a message shown under it.
 */
public class BasicPinData implements Serializable {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_PAIR = 2;

    private int snPin;
    private int typePin;
    private boolean enable;
    private int pairSn;
    private int lineType;
    private String showMessage;

    public int getSnPin() {
        return snPin;
    }

    public void setSnPin(int snPin) {
        this.snPin = snPin;
    }

    public int getTypePin() {
        return typePin;
    }

    public void setTypePin(int typePin) {
        this.typePin = typePin;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getPairSn() {
        return pairSn;
    }

    public void setPairSn(int pairSn) {
        this.pairSn = pairSn;
    }

    public int getLineType() {
        return lineType;
    }

    public void setLineType(int lineType) {
        this.lineType = lineType;
    }

    public String getShowMessage() {
        return showMessage;
    }

    public void setShowMessage(String showMessage) {
        this.showMessage = showMessage;
    }
}
