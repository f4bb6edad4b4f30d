package velrevo.model;

import java.util.Map;

import app.core.pro.module.soft.model.SmartSelectionResponse;

/** The softwares used most, by package id (the cloud's smart selection), and their selection keys. */
public class CommonlyUsedSoftResult extends SmartSelectionResponse {
    private Map<String, String> smartKey;

    public Map<String, String> getSmartKey() {
        return smartKey;
    }

    public void setSmartKey(Map<String, String> smartKey) {
        this.smartKey = smartKey;
    }
}
