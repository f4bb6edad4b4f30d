/*
 * Adds a list of software version entries to the base response fields. The getter and setter pass
 * the same list object without copying it, and the list is null unless set or filled.
 */
package base.common.app.network.diagsoft.model;

import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.List;

/** Versions of a software with their notes. */
public class SoftListResult extends BaseResponse implements Serializable {
    private List<SoftwareVersionInfo> x431PadSoftList;

    public List<SoftwareVersionInfo> getX431PadSoftList() {
        return x431PadSoftList;
    }

    public void setX431PadSoftList(List<SoftwareVersionInfo> x431PadSoftList) {
        this.x431PadSoftList = x431PadSoftList;
    }
}
