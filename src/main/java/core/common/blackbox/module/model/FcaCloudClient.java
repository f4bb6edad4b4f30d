package core.common.blackbox.module.model;

import com.renvenix.x431pro.maxflight.model.DsBean;

import java.util.List;

/** One trip of a black-box sync: its rows and its time (ms). */
public class FcaCloudClient {
    public List<List<DsBean>> dsBeanList;
    public long time;

    public List<List<DsBean>> getDsBeanList() {
        return dsBeanList;
    }

    public void setDsBeanList(List<List<DsBean>> dsBeanList) {
        this.dsBeanList = dsBeanList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
