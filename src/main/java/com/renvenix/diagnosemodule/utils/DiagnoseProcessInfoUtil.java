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
    /** The monitors' IUPR values, their freeze frames and the data stream. */
    private final ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> arEP_IUPR = new ArrayList<>();
    private final ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean> arEP_Freeze = new ArrayList<>();
    private final ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_DataStreamBean> arEP_DataStream = new ArrayList<>();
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

    public synchronized ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.AbbreviationBean> getArEP_IUPR() {
        return arEP_IUPR;
    }

    public synchronized ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_FreezeBean> getArEP_Freeze() {
        return arEP_Freeze;
    }

    public synchronized ArrayList<com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_DataStreamBean> getArEP_DataStream() {
        return arEP_DataStream;
    }

    /**
     * Keeps the emission check's data the vehicle software sent, by the beans' type (BasicBean): the
     * vehicle (1), readiness (2, 17), fault codes (3), IUPR values (4), freeze frames (5) and data
     * stream (6) replace what was kept of that type.
     */
    @SuppressWarnings("unchecked")
    public synchronized void putEPData(ArrayList<? extends com.renvenix.diagnosemodule.bean.BasicBean> beans) {
        if (beans == null || beans.isEmpty()) {
            return;
        }
        String type = beans.get(0).getType();
        ArrayList target = "2".equals(type) || "17".equals(type) ? arEP_ReadyData : "3".equals(type) ? arEP_DTC
                : "4".equals(type) ? arEP_IUPR : "5".equals(type) ? arEP_Freeze : "6".equals(type) ? arEP_DataStream : null;
        if ("1".equals(type)) {
            ep_VehicleInfo = (com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo) beans.get(0);
        } else if (target != null) {
            target.clear();
            target.addAll(beans);
        }
    }

    /** The data stream is kept (true) or dropped (false, as a fault-code clear asks). */
    public synchronized void setEPDatastream(boolean kept) {
        if (!kept) {
            arEP_DataStream.clear();
        }
    }

    /** Forgets the emission check's data (a new check, or its codes were cleared). */
    public synchronized void clearEPData() {
        ep_VehicleInfo = new com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData.EP_VehicleInfo();
        arEP_ReadyData.clear();
        arEP_DTC.clear();
        arEP_IUPR.clear();
        arEP_Freeze.clear();
        arEP_DataStream.clear();
    }

    /** Forgets every recorded system and stops recording. */
    public synchronized void clearAllSystemData() {
        arSysData.clear();
        recording = false;
    }
}
