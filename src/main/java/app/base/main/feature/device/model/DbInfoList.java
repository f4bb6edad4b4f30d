package app.base.main.feature.device.model;

import core.app.main.feature.business.model.BusinessItem;

import java.util.List;

/** Answer of getDBInfoList: the serial's databases with their expiry dates. */
public class DbInfoList {
    private int code = -1;
    private String message;
    private List<BusinessItem> dbList;

    public boolean isSuccess() {
        return code == 0;
    }

    public List<BusinessItem> getDbList() {
        return dbList;
    }
}
