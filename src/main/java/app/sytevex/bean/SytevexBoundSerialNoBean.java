/*
 * Serializable entry holding one bound serial number, the time it was bound, and a selection flag
 * that starts false and changes only through setCheck.
 */
package app.sytevex.bean;

import java.io.Serializable;

/**
 *
 * 胎压枪绑定解绑查询返回的序列号
 */
public class SytevexBoundSerialNoBean implements Serializable {
    private static final long serialVersionUID = -3000237849012761328L;
    /**已绑定的胎压枪序列号*/
    private String pressure_serial_number;
    /**绑定时间*/
    private String created;
    /**序列号是否选中*/
    private boolean isCheck = false;

    public String getCreated() {
        return created;
    }

    public String getPressure_serial_number() {
        return pressure_serial_number;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Only setter for the selection flag, which starts false in every new entry and is not part of
     * the serial data itself.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setPressure_serial_number(String pressure_serial_number) {
        this.pressure_serial_number = pressure_serial_number;
    }

    @Override
    public String toString() {
        // Includes the selection flag alongside the two text fields, with the text values quoted.
        return "SytevexBoundSerialNoBean{" +
                "pressure_serial_number='" + pressure_serial_number + '\'' +
                ", created='" + created + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
