package com.renvenix.diagnosemodule.bean.SysListTopViewData;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

/**
 * A system of the core's system scan: its status (the scan states below, lowest first in the
 * lists), the order of its type and whether the user chose it.
 */
public class BasicSysListTopSystemInfoBean extends BasicSystemStatusBean {
    public static final int STATUS_NOT_SCAN = 0;
    public static final int STATUS_FINISH_ABNORMAL = 1;
    public static final int STATUS_SCANNED_NO_CHECK_DTC = 2;
    public static final int STATUS_FINISH_NORMAL = 3;
    public static final int STATUS_NOT_EQUIP = 4;

    private int scanStatus = STATUS_NOT_SCAN;
    private int sysTypeSort;
    private boolean bChoice;

    public int getScanStatus() {
        return scanStatus;
    }

    public void setScanStatus(int scanStatus) {
        this.scanStatus = scanStatus;
    }

    public int getSysTypeSort() {
        return sysTypeSort;
    }

    public void setSysTypeSort(int sysTypeSort) {
        this.sysTypeSort = sysTypeSort;
    }

    public boolean isbChoice() {
        return bChoice;
    }

    public void setbChoice(boolean bChoice) {
        this.bChoice = bChoice;
    }

    public boolean isADASSytem() {
        return isAdasSystem();
    }
}
