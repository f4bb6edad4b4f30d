package base.common.app.net.cyorder.model;

import java.util.List;

/** The order server's answer to the package list: code 0 and the packages that can be ordered. */
public class OrderTypesResponse {
    private int code;
    private List<CyOrderType> cyOrderTypes;

    public int getCode() {
        return code;
    }

    public List<CyOrderType> getCyOrderTypes() {
        return cyOrderTypes;
    }
}
