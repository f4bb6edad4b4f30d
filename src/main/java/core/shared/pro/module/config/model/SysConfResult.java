/*
 * Extends BaseResponse with the configurable software entries of a serial number and the number
 * that may be chosen; serializable so the whole result can be passed on.
 */
package core.shared.pro.module.config.model;

import app.core.diagnose.service.base.BaseResponse;
import core.shared.pro.module.config.model.DiagSoftVersionDetail;
import java.io.Serializable;
import java.util.List;

/** The configurable softwares of a serial number and how many may be chosen. */
public class SysConfResult extends BaseResponse implements Serializable {
    /**
     * Null when never set, so readers must check it before iterating.
     */
    private List<DiagSoftVersionDetail> velreVoVersionDetailLanDTOList;
    /**
     * Upper limit on chosen entries; 0 when never set.
     */
    private int allowSelectSoftSize;

    public List<DiagSoftVersionDetail> getVelreVoVersionDetailLanDTOList() {
        return velreVoVersionDetailLanDTOList;
    }

    public void setVelreVoVersionDetailLanDTOList(List<DiagSoftVersionDetail> velreVoVersionDetailLanDTOList) {
        this.velreVoVersionDetailLanDTOList = velreVoVersionDetailLanDTOList;
    }

    public int getAllowSelectSoftSize() {
        return allowSelectSoftSize;
    }

    public void setAllowSelectSoftSize(int allowSelectSoftSize) {
        this.allowSelectSoftSize = allowSelectSoftSize;
    }
}
