package common.lib.search.util.model;

import java.io.Serializable;
import java.util.ArrayList;

import core.search.common.bean.SoftInfo;

/** What a VIN search found: the VIN and the vehicle software that fits it. */
public class VinSearchResult implements Serializable {
    private String vin = "";
    private ArrayList<SoftInfo> autoSearchSoftInfoArrayList = new ArrayList<>();

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public ArrayList<SoftInfo> getAutoSearchSoftInfoArrayList() {
        return autoSearchSoftInfoArrayList;
    }

    public void setAutoSearchSoftInfoArrayList(ArrayList<SoftInfo> list) {
        this.autoSearchSoftInfoArrayList = list;
    }

    /** The ids of the softwares that fit the VIN, comma separated. */
    public String getSoftIds() {
        StringBuilder ids = new StringBuilder();
        for (core.search.common.bean.SoftInfo soft : getAutoSearchSoftInfoArrayList()) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(soft.getSoftID());
        }
        return ids.toString();
    }
}
