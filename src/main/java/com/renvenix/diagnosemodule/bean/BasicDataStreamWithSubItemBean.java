package com.renvenix.diagnosemodule.bean;

import java.util.ArrayList;

/**
 * A data stream group: its own title plus the items under it.
 */
public class BasicDataStreamWithSubItemBean extends BasicDataStreamBean {
    private ArrayList<BasicDataStreamBean> arrSubItemDataStream = new ArrayList<>();

    public ArrayList<BasicDataStreamBean> getArrSubItemDataStream() {
        return arrSubItemDataStream;
    }

    public void setArrSubItemDataStream(ArrayList<BasicDataStreamBean> arrSubItemDataStream) {
        this.arrSubItemDataStream = arrSubItemDataStream;
    }
}
