/*
 * Serializable response holder whose own state is one list of IncrementDetail entries, stored and
 * returned by reference without copying.
 */
package velrevo.model;

import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.soft.model.IncrementDetail;
import java.io.Serializable;
import java.util.List;

/** The incremental packages of a diagnostic software. */
public class IncrementVelreVoPackage extends BaseResponse implements Serializable {
    /**
     * Null until the setter runs, so callers must check before iterating.
     */
    private List<IncrementDetail> incrementList;

    public List<IncrementDetail> getIncrementList() {
        return incrementList;
    }

    public void setIncrementList(List<IncrementDetail> incrementList) {
        this.incrementList = incrementList;
    }
}
