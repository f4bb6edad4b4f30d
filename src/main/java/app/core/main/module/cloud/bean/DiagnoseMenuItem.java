/*
 * Holds one system scan result of a diagnosis as plain fields with accessors and no logic; its
 * three string fields start empty, so their getters return "" rather than null until set
 * otherwise.
 */
package app.core.main.module.cloud.bean;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.List;

/**
 * The system states of one system scan during a diagnosis, with where and when it ran.
 */
public class DiagnoseMenuItem implements java.io.Serializable {
    private String operate_time = "";
    private String operate_path = "";
    private String clearCodeStatus = "";
    /**
     * Null until setSystemStateList is called; the setter keeps the caller's list itself, so later
     * changes to that list show through this record.
     */
    private List<BasicSystemStatusBean> systemStateList;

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

    public List<BasicSystemStatusBean> getSystemStateList() {
        return systemStateList;
    }

    public void setSystemStateList(List<BasicSystemStatusBean> systemStateList) {
        this.systemStateList = systemStateList;
    }
}
