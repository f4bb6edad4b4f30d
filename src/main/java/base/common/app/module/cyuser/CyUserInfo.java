package base.common.app.module.cyuser;

import java.io.Serializable;

/**
 * The data-service account of a serial number at the order server: its account (the serial
 * number) and password, the period it is valid, and whether it is an 8848 product (and an
 * official 8848 account, which orders elsewhere).
 */
public class CyUserInfo implements Serializable {
    public String sn;
    public String password;
    public String beginTime;
    public String endTime;
    public boolean is8848;
    public boolean is8848OFFICIAL;

    public String getSn() {
        return sn;
    }

    public boolean isIs8848() {
        return is8848;
    }

    public boolean isIs8848OFFICIAL() {
        return is8848OFFICIAL;
    }
}
