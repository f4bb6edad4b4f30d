package com.renvenix.diagnosemodule.utils;

import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;

import java.util.ArrayList;

/**
 * The systems the running diagnosis has checked, in order, with their states and fault codes: the
 * data the diagnosis report is built from.
 */
public class DiagnoseProcessInfoUtil {
    private static final DiagnoseProcessInfoUtil INSTANCE = new DiagnoseProcessInfoUtil();

    private final ArrayList<BasicSystemStatusBean> arSysData = new ArrayList<>();
    /** The emission (OBD) check's data: vehicle, readiness monitors and emission fault codes. */
    private com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo ep_VehicleInfo =
            new com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo();
    private final ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> arEP_ReadyData = new ArrayList<>();
    private final ArrayList<com.renvenix.diagnosemodule.bean.BasicFaultCodeBean> arEP_DTC = new ArrayList<>();
    private boolean recording;

    public static DiagnoseProcessInfoUtil getInstance() {
        return INSTANCE;
    }

    /** A new diagnosis starts: systems reported from now on are recorded. */
    public synchronized void startRecordProcess() {
        recording = true;
    }

    /** Records a checked system; a system reported again replaces its earlier entry. */
    public synchronized void addSystemData(BasicSystemStatusBean system) {
        if (!recording || system == null) {
            return;
        }
        for (int i = 0; i < arSysData.size(); i++) {
            if (arSysData.get(i).getSystemName() != null && arSysData.get(i).getSystemName().equals(system.getSystemName())) {
                arSysData.set(i, system);
                return;
            }
        }
        arSysData.add(system);
    }

    public synchronized ArrayList<BasicSystemStatusBean> getArSysData() {
        return arSysData;
    }

    public synchronized com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo getEp_VehicleInfo() {
        return ep_VehicleInfo;
    }

    public synchronized ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> getArEP_ReadyData() {
        return arEP_ReadyData;
    }

    public synchronized ArrayList<com.renvenix.diagnosemodule.bean.BasicFaultCodeBean> getArEP_DTC() {
        return arEP_DTC;
    }

    /** Forgets every recorded system and stops recording. */
    public synchronized void clearAllSystemData() {
        arSysData.clear();
        recording = false;
    }
}
