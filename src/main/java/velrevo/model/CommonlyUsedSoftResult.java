package velrevo.model;

import app.common.pro.model.upgrade.bean.SoftwareVersionInfo;
import app.core.diagnose.service.base.BaseResponse;
import java.io.Serializable;
import java.util.Map;

/** The softwares used most, by package id, and their selection keys. */
public class CommonlyUsedSoftResult extends BaseResponse implements Serializable {
    private Map<String,SoftwareVersionInfo> smartSelections;
    private Map<String,String> smartKey;

    public Map<String,SoftwareVersionInfo> getSmartSelections() {
        return smartSelections;
    }

    public void setSmartSelections(Map<String,SoftwareVersionInfo> smartSelections) {
        this.smartSelections = smartSelections;
    }

    public Map<String,String> getSmartKey() {
        return smartKey;
    }

    public void setSmartKey(Map<String,String> smartKey) {
        this.smartKey = smartKey;
    }
}
