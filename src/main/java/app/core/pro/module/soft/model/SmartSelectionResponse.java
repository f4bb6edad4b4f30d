/*
 * Beside the BaseResponse fields, holds a map from a string key to a SoftwareVersionInfo; a key
 * the cloud did not select gives null on lookup, and the getter gives null before the map is set.
 */
package app.core.pro.module.soft.model;

import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.Map;

/** The softwares the cloud selects for the serial number, by package id. */
public class SmartSelectionResponse extends BaseResponse implements Serializable {
    private Map<String,SoftwareVersionInfo> smartSelections;

    public Map<String,SoftwareVersionInfo> getSmartSelections() {
        return smartSelections;
    }

    public void setSmartSelections(Map<String,SoftwareVersionInfo> smartSelections) {
        this.smartSelections = smartSelections;
    }
}
