/*
 * Holds one live data reading of a diagnosis as plain fields with accessors and no logic; the
 * three string fields start as empty strings, so their getters return "" until a setter stores
 * another value.
 */
package app.core.main.module.cloud.bean;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;

import java.util.List;

/**
 * A set of live data (data stream values) read during a diagnosis, with where and when it was read.
 */
public class DataStreamRecord implements java.io.Serializable {
    private String operate_time = "";
    private String operate_path = "";
    private String clearCodeStatus = "";
    /**
     * Null until setDataStreamList is called; the caller's list is stored itself, so later changes
     * to it show here.
     */
    private List<BasicDataStreamBean> dataStreamList;

    public String getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(String operate_time) {
        this.operate_time = operate_time;
    }

    public String getOperate_path() {
        return operate_path;
    }

    public void setOperate_path(String operate_path) {
        this.operate_path = operate_path;
    }

    public String getClearCodeStatus() {
        return clearCodeStatus;
    }

    public void setClearCodeStatus(String clearCodeStatus) {
        this.clearCodeStatus = clearCodeStatus;
    }

    public List<BasicDataStreamBean> getDataStreamList() {
        return dataStreamList;
    }

    public void setDataStreamList(List<BasicDataStreamBean> dataStreamList) {
        this.dataStreamList = dataStreamList;
    }
}
