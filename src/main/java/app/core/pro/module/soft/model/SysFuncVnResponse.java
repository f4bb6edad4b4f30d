/*
 * Carries, beside the BaseResponse fields, a list of SysFuncVnDetail entries and a list of
 * OrderItem packages; both are plain fields, null until set.
 */
package app.core.pro.module.soft.model;

import app.base.pro.module.upgrade.model.OrderItem;
import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.soft.model.SysFuncVnDetail;
import java.io.Serializable;
import java.util.List;

/** The system function softwares of a serial number; x431PadDtoSoftList is the list turned into packages. */
public class SysFuncVnResponse extends BaseResponse implements Serializable {
    private List<SysFuncVnDetail> dsSysFuncVnDetails;
    /**
     * The two lists are separate fields: setting one leaves the other as it was, so nothing here
     * keeps them in step.
     */
    private List<OrderItem> x431PadDtoSoftList;

    public List<SysFuncVnDetail> getDsSysFuncVnDetails() {
        return dsSysFuncVnDetails;
    }

    public void setDsSysFuncVnDetails(List<SysFuncVnDetail> dsSysFuncVnDetails) {
        this.dsSysFuncVnDetails = dsSysFuncVnDetails;
    }

    public List<OrderItem> getX431PadDtoSoftList() {
        return x431PadDtoSoftList;
    }

    public void setX431PadDtoSoftList(List<OrderItem> x431PadDtoSoftList) {
        this.x431PadDtoSoftList = x431PadDtoSoftList;
    }
}
