/*
 * Adds to the StatusResponse status fields one list of DiagSoftSubPack sub-packages, and the class
 * can be serialized as a whole.
 */
package app.core.pro.module.soft.response;

import app.core.pro.module.soft.response.DiagSoftSubPack;
import app.core.client.service.license.response.StatusResponse;
import java.io.Serializable;
import java.util.List;

/** The sub-packages of a diagnostic software on the public platform. */
public class SubDiagSoftResponse extends StatusResponse implements Serializable {
    /**
     * Null until set, so a response without sub-packages has to be checked before iterating.
     */
    private List<DiagSoftSubPack> subVelreVoListDTOs;

    public List<DiagSoftSubPack> getSubVelreVoListDTOs() {
        return subVelreVoListDTOs;
    }

    public void setSubVelreVoListDTOs(List<DiagSoftSubPack> subVelreVoListDTOs) {
        this.subVelreVoListDTOs = subVelreVoListDTOs;
    }
}
