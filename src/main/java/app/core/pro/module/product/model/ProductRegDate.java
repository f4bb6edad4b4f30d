/*
 * Pairs a serial number with its registration date; both are plain strings kept as set, and
 * nothing here parses or checks the date.
 */
package app.core.pro.module.product.model;

import java.io.Serializable;

/** The registration date of a serial number. */
public class ProductRegDate implements Serializable {
    private String serialNo;
    private String regDate;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getRegDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }
}
