/*
 * Holds the three lists of one fault-code answer, each starting as an empty ArrayList, so a
 * freshly built object returns empty lists rather than null.
 */
package app.base.pro.module.assist.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The Code Assist answer for one fault code: the fixes confirmed in repairs, the potential causes
 * and the code's definitions.
 */
public class FcaCloudClient implements Serializable {
    private List<FcaEcuClient> confirmedFixWithPCDBPartVSList = new ArrayList<>();
    private List<String> potentialCauseV1DescriptionList = new ArrayList<>();
    private List<String> codeDefinitionV1DescriptionList = new ArrayList<>();

    /**
     * Returns the held list itself, not a copy, so a caller's additions change this object.
     */
    public List<FcaEcuClient> getConfirmedFixWithPCDBPartVSList() {
        return confirmedFixWithPCDBPartVSList;
    }

    /**
     * Replaces the list reference; passing null makes the matching getter return null.
     */
    public void setConfirmedFixWithPCDBPartVSList(List<FcaEcuClient> list) {
        this.confirmedFixWithPCDBPartVSList = list;
    }

    public List<String> getPotentialCauseV1DescriptionList() {
        return potentialCauseV1DescriptionList;
    }

    public void setPotentialCauseV1DescriptionList(List<String> list) {
        this.potentialCauseV1DescriptionList = list;
    }

    public List<String> getCodeDefinitionV1DescriptionList() {
        return codeDefinitionV1DescriptionList;
    }

    public void setCodeDefinitionV1DescriptionList(List<String> list) {
        this.codeDefinitionV1DescriptionList = list;
    }
}
