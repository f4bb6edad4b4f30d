/*
 * Holds, beside the BaseResponse fields, a list of SoftUpdateInfo entries, each one software's
 * newest version and notes; the list is null until its setter is called.
 */
package app.core.pro.module.soft.model;

import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.soft.model.SoftUpdateInfo;
import java.io.Serializable;
import java.util.List;

/** The update notes of the softwares of a serial number. */
public class SoftUpdateResponse extends BaseResponse implements Serializable {
    private List<SoftUpdateInfo> updateInfos;

    public List<SoftUpdateInfo> getUpdateInfos() {
        return updateInfos;
    }

    public void setUpdateInfos(List<SoftUpdateInfo> updateInfos) {
        this.updateInfos = updateInfos;
    }
}
