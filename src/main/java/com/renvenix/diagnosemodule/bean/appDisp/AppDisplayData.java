package com.renvenix.diagnosemodule.bean.appDisp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Display pages the vehicle software hands to an app screen (the ADAS calibration steps): one
 * page per step, each with a title and an HTML text.
 */
public class AppDisplayData implements Serializable {

    private List<AdasAx200Page> listPage = new ArrayList<>();

    public List<AdasAx200Page> getListPage() {
        return listPage;
    }

    public void setListPage(List<AdasAx200Page> listPage) {
        this.listPage = listPage;
    }
}
