/*
 * Carries, beside the BaseResponse fields, the list of DiagSoftSubPack entries; getter and setter
 * share one list reference, and it stays null until setVelreVoSubPackList is called.
 */
package app.core.pro.module.soft.model;

import app.core.diagnose.service.base.BaseResponse;
import app.core.pro.module.soft.response.DiagSoftSubPack;
import java.io.Serializable;
import java.util.List;

/** The sub-packages (divisions) of one diagnostic software package. */
public class DiagSoftPackResponse extends BaseResponse implements Serializable {
    private List<DiagSoftSubPack> velreVoSubPackList;

    public List<DiagSoftSubPack> getVelreVoSubPackList() {
        return velreVoSubPackList;
    }

    public void setVelreVoSubPackList(List<DiagSoftSubPack> velreVoSubPackList) {
        this.velreVoSubPackList = velreVoSubPackList;
    }
}
