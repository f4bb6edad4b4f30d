package com.renvenix.diagnosemodule.bean.SysListTopViewData;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * What the core's system scan screen holds: its systems, calibration functions and scan state, as
 * the core's last answer gave them (update), and the user's choices the core reads back.
 */
public class SysListTopViewUtils {
    /** The screen's states (the page's dataType). */
    public static final int UIShowType_SelectItem = 0;
    public static final int UIShowType_CurrScanning = 1;
    public static final int UIShowType_ScannDTCEND = 2;
    public static final int UIShowType_ScannEnd = 3;
    /** Bits of the functions the screen offers (getScanModuleButtonType). */
    public static final int SS_SCAN_SELECT = 0x01;
    public static final int SS_SCAN_ALL = 0x02;
    /** Bits of the buttons offered once the scan is over (getScanedBtnType): continue, clear codes. */
    public static final int SLTOP_CONT = 0x01;
    public static final int SLTOP_OCD = 0x02;
    /** The user's button while scanning (setBtnClickedInScanning). */
    public static final int Ret_IN_SCANNING_PAUSE = 1;
    public static final int Ret_IN_SCANNING_STOP = 2;
    public static final int Ret_IN_SCANNING_BACKUP = 3;

    public static boolean isHeavyDuty;

    private static SysListTopViewUtils instance;

    private ArrayList<BasicSysListTopSystemInfoBean> systems = new ArrayList<BasicSysListTopSystemInfoBean>();
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<Integer> systemTypes = new ArrayList<Integer>();
    private int scanModuleButtonType;
    private int scanedBtnType;
    private int currScanSn;
    private int sumScanSystemNumber;
    private int systemScanStyle;
    private int currentFuncItem;
    private int btnClickedInScanning;
    private boolean showSystemTopView;

    public static synchronized SysListTopViewUtils getInstance() {
        if (instance == null) {
            instance = new SysListTopViewUtils();
        }
        return instance;
    }

    /**
     * The core's answer: "systems" (the scanned systems), "titles"/"systemTypes" (the calibration
     * functions and the system type of each), "buttonType", "scanedBtnType", "currScanSn" (the
     * system being scanned) and "sumScanSystemNumber"; a key left out keeps what was there.
     */
    @SuppressWarnings("unchecked")
    public synchronized void update(Bundle answer) {
        if (answer.containsKey("systems")) {
            systems = (ArrayList<BasicSysListTopSystemInfoBean>) answer.getSerializable("systems");
        }
        if (answer.containsKey("titles")) {
            titles = answer.getStringArrayList("titles");
            systemTypes = answer.getIntegerArrayList("systemTypes");
        }
        scanModuleButtonType = answer.getInt("buttonType", scanModuleButtonType);
        scanedBtnType = answer.getInt("scanedBtnType", scanedBtnType);
        currScanSn = answer.getInt("currScanSn", currScanSn);
        sumScanSystemNumber = answer.getInt("sumScanSystemNumber", sumScanSystemNumber);
    }

    public ArrayList<BasicSysListTopSystemInfoBean> getArrSysListTopSystemInfo() {
        return systems;
    }

    public ArrayList<String> getArrTitle() {
        return titles;
    }

    public ArrayList<Integer> getArrSystemType() {
        return systemTypes;
    }

    public int getScanModuleButtonType() {
        return scanModuleButtonType;
    }

    public int getScanedBtnType() {
        return scanedBtnType;
    }

    public int getCurrScanSn() {
        return currScanSn;
    }

    /** The number of systems of the scan (at least 1: it divides the progress). */
    public int getSumScanSystemNumber() {
        return Math.max(1, sumScanSystemNumber);
    }

    public int getSystemScanStyle() {
        return systemScanStyle;
    }

    public void setSystemScanStyle(int systemScanStyle) {
        this.systemScanStyle = systemScanStyle;
    }

    public int getCurrentFuncItem() {
        return currentFuncItem;
    }

    public void setCurrentFuncItem(int currentFuncItem) {
        this.currentFuncItem = currentFuncItem;
    }

    /** The user's button while the core scans (Ret_IN_SCANNING_*); the core reads it at its next system. */
    public synchronized void setBtnClickedInScanning(int button) {
        btnClickedInScanning = button;
    }

    public void setShowSystemTopView(boolean shown) {
        showSystemTopView = shown;
    }
}
