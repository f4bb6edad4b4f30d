package lib.core.app.data.menu.model;

import java.io.Serializable;
import java.util.List;

/**
 * The cloud's answer to the heavy-duty ("traditional diagnosis") menu query of a serial number:
 * code 0 and the top-level menus. The HD picker keeps it as JSON under the serial number.
 */
public class CommercialCarMenu implements Serializable {
    private int code = -1;
    private String msg;
    private String serialNo;
    private List<CommerCarMenu> commerCarMenus;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public List<CommerCarMenu> getCommerCarMenus() {
        return commerCarMenus;
    }

}
