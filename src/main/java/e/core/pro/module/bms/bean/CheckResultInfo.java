package e.core.pro.module.bms.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The pack's sensor readings in the BMS report, split into those within range and those out of it.
 */
public class CheckResultInfo implements Serializable {
    private List<CheckItemInfo> normalCheckInfoList;
    private List<CheckItemInfo> exceptionCheckInfoList;

    public List<CheckItemInfo> getNormalCheckInfoList() {
        return normalCheckInfoList;
    }

    public void setNormalCheckInfoList(List<CheckItemInfo> normalCheckInfoList) {
        this.normalCheckInfoList = normalCheckInfoList;
    }

    public List<CheckItemInfo> getExceptionCheckInfoList() {
        return exceptionCheckInfoList;
    }

    public void setExceptionCheckInfoList(List<CheckItemInfo> exceptionCheckInfoList) {
        this.exceptionCheckInfoList = exceptionCheckInfoList;
    }
}
