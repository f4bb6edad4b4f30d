/*
 * Mutable report model with two parts. The first holds upgrade report header strings and two maps
 * from a string key to a ProcessBean step record, which the key helpers fill on demand and prune;
 * the second holds a diagnostic report's text fields, int type codes, fault and system lists and
 * attached models. Beyond plain accessors, one method filters the merged system list by whether
 * each system has faults, a static method turns a repair stage number into a localized label, and
 * getAllReportList presents an unmerged report as a list of one. Getters return the stored lists
 * and maps themselves, so changes through them alter this report.
 */
package app.vds.cdms;

import app.diag.client.cloud.base.BaseModel;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicECUInfoBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.diagnosemodule.bean.MulODOInfo;
import com.renvenix.x431.MAX3.R;

import app.core.diag.data.report.model.AdasReportData;
import app.core.diag.data.report.model.DataStreamModel;
import app.core.diag.data.report.model.ImReadinessModel;
import app.core.diag.data.report.model.InsuranceInfo;
import core.base.pro.module.adas.model.AdasData;
import e.i.v.f.v.h.LampStatus;

import java.util.ArrayList;
import java.util.Map;

/**
 * report data
 */
public class ReportData extends BaseModel {
    /**
     * Header strings of the upgrade report; this class only stores them and never fills or formats
     * them.
     */
    private String reportTitle;
    private String reportErp;
    private String reportVin;
    private String reportVehicleType;
    private String reportVehicleSoftVersion;
    private String reportDeviceVersion;
    private String reportDeviceSerialNo;
    private String reportTestItem;
    private String reportTestTime;
    private String reportFileName;
    private String reportFilePath;
    private String reportNumber;

    private String brand;

    /**
     * Maps a caller-chosen key to that step's ProcessBean. It starts null, so setReportCdmsProcess
     * must be called before the key helper, which would otherwise throw a NullPointerException.
     */
    private Map<String, ProcessBean> reportCdmsProcess;
    /**
     * Same scheme as the CDMS map, for flash steps; it too starts null and needs
     * setReportFlashProcess first.
     */
    private Map<String, ProcessBean> reportFlashProcess;

    //升级结果
    private String mUpgradeReuslt;

    public String getBrand() {
        return brand;
    }

    /**
     * Returns the bean for key, creating and storing an empty one on first use, so repeated calls
     * with the same key fill one shared record. Example: two calls with "login" return the same
     * object and leave one map entry. A null key is passed on to the map, whose own rules decide
     * whether it is allowed.
     */
    public ProcessBean getCheryCdmsProcessBean(String key) {
        ProcessBean bean = reportCdmsProcess.get(key);
        if(bean == null) {
            bean = new ProcessBean();
            reportCdmsProcess.put(key, bean);
        }
        return bean;
    }

    /**
     * Same lazy lookup as the CDMS helper, against the flash map; a step dropped by the removal
     * helper comes back as a fresh empty bean on its next lookup.
     */
    public ProcessBean getCheryFlashProcessBean(String key) {
        ProcessBean bean = reportFlashProcess.get(key);
        if(bean == null) {
            bean = new ProcessBean();
            reportFlashProcess.put(key, bean);
        }

        return bean;
    }

    /**
     * Returns the live map, so beans added by the key helper show up here and edits made here show
     * in later lookups.
     */
    public Map<String, ProcessBean> getReportCdmsProcess() {
        return reportCdmsProcess;
    }

    public String getReportDeviceSerialNo() {
        return reportDeviceSerialNo;
    }

    public String getReportDeviceVersion() {
        return reportDeviceVersion;
    }

    public String getReportErp() {
        return reportErp;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    public String getReportFilePath() {
        return reportFilePath;
    }

    public Map<String, ProcessBean> getReportFlashProcess() {
        return reportFlashProcess;
    }

    /**
     * Drops the key's bean when one is stored; an absent key leaves the map unchanged. Like the
     * lookup, it needs the flash map to be set.
     */
    public void removeCheryFlashProcessBean(String key) {
        ProcessBean bean = reportFlashProcess.get(key);
        if(bean != null) {
            reportFlashProcess.remove(key);
        }
    }

    public String getReportNumber() {
        return reportNumber;
    }

    public String getReportTestItem() {
        return reportTestItem;
    }

    public String getReportTestTime() {
        return reportTestTime;
    }

    public String getReportTitle() {
        return reportTitle;
    }

    public String getReportVehicleSoftVersion() {
        return reportVehicleSoftVersion;
    }

    public String getReportVehicleType() {
        return reportVehicleType;
    }

    public String getReportVin() {
        return reportVin;
    }

    public String getUpgradeReuslt() {
        return mUpgradeReuslt;
    }


    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * The map object is kept, not copied, so the caller's map also gains every bean the key helper
     * creates.
     */
    public void setReportCdmsProcess(Map<String, ProcessBean> reportCdmsProcess) {
        this.reportCdmsProcess = reportCdmsProcess;
    }


    public void setReportDeviceSerialNo(String reportDeviceSerialNo) {
        this.reportDeviceSerialNo = reportDeviceSerialNo;
    }

    public void setReportDeviceVersion(String reportDeviceVersion) {
        this.reportDeviceVersion = reportDeviceVersion;
    }

    public void setReportErp(String reportErp) {
        this.reportErp = reportErp;
    }

    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public void setReportFilePath(String reportFilePath) {
        this.reportFilePath = reportFilePath;
    }

    /**
     * Stored as given, like the CDMS map; passing null makes later key lookups throw.
     */
    public void setReportFlashProcess(Map<String, ProcessBean> reportFlashProcess) {
        this.reportFlashProcess = reportFlashProcess;
    }

    public void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public void setReportTestItem(String reportTestItem) {
        this.reportTestItem = reportTestItem;
    }

    public void setReportTestTime(String reportTestTime) {
        this.reportTestTime = reportTestTime;
    }

    public void setReportTitle(String reportTitle) {
        this.reportTitle = reportTitle;
    }

    public void setReportVehicleSoftVersion(String reportVehicleSoftVersion) {
        this.reportVehicleSoftVersion = reportVehicleSoftVersion;
    }

    public void setReportVehicleType(String reportVehicleType) {
        this.reportVehicleType = reportVehicleType;
    }

    public void setReportVin(String reportVin) {
        this.reportVin = reportVin;
    }

    public void setUpgradeReuslt(String upgradeReuslt) {
        this.mUpgradeReuslt = upgradeReuslt;
    }

    // Diagnostic report contents, as the PDF report writers read them.
    private String diagnoseReportPlatenumber;
    private String history_detail_json;
    private String orderNo;
    private String reportLogoPath;
    private String strAddr;
    private String strApkVer;
    private String strCarMode;
    private String strCarVin;
    private String strCarYear;
    private String strComment;
    private String strCustomer;
    private String strEmail;
    private String strEngineSize;
    private String strFax;
    private String strODO;
    private String strPath;
    private String strPhone;
    private String strPreTime;
    private String strRemark;
    private String strRemoteReportURL;
    private String strRepairType;
    private String strSerialNo;
    private String strServiceFee;
    private String strShopName;
    private String strSoftVer;
    private String strTester;
    private String strTime;
    private String strVehicleInfo;
    private String strVoltage;
    private String strZipCode;
    private String strcarType;
    private String title;
    /**
     * These int codes get no meaning in this class; they stay 0 until their setters run.
     */
    private int makeType;
    private int modelType;
    private int yearType;
    private int mileageType;
    private int merginType;
    private int type;
    /**
     * remoteReport and webRemote are separate flags; setting one never changes the other.
     */
    private boolean remoteReport;
    private boolean webRemote;
    private AdasReportData adasResultInfo;
    private AdiliEmissionReportInfo adiliEmissionReportInfo;
    private DataStreamModel dataStreamModel;
    private ImReadinessModel imDataModel;
    private InsuranceInfo insuranceBean;
    private ArrayList<BasicFaultCodeBean> faultCodeBeanList;
    /**
     * Starts as an empty list, so its getter gives an empty list rather than null until something
     * is added.
     */
    private ArrayList<MulODOInfo> mulODOInfoArrayList = new ArrayList<>();
    private ArrayList<BasicSystemStatusBean> systemStateBeanList;
    /**
     * The error and normal lists are set independently; nothing here keeps them consistent with
     * systemStateBeanList.
     */
    private ArrayList<BasicSystemStatusBean> systemStatusListErr;
    private ArrayList<BasicSystemStatusBean> systemStatusListNormal;
    /**
     * Source list of the merged before/after report; only the filter method reads it, and because
     * it starts empty that method returns empty lists until systems are added to it.
     */
    private ArrayList<BasicSystemStatusBean> systemStatusListMergin = new ArrayList<>();

    public String getDiagnoseReportPlatenumber() {
        return diagnoseReportPlatenumber;
    }

    public String getHistory_detail_json() {
        return history_detail_json;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getReportLogoPath() {
        return reportLogoPath;
    }

    public String getStrAddr() {
        return strAddr;
    }

    public String getStrApkVer() {
        return strApkVer;
    }

    public String getStrCarMode() {
        return strCarMode;
    }

    public String getStrCarVin() {
        return strCarVin;
    }

    public String getStrCarYear() {
        return strCarYear;
    }

    public String getStrComment() {
        return strComment;
    }

    public String getStrCustomer() {
        return strCustomer;
    }

    public String getStrEmail() {
        return strEmail;
    }

    public String getStrEngineSize() {
        return strEngineSize;
    }

    public String getStrFax() {
        return strFax;
    }

    public String getStrODO() {
        return strODO;
    }

    public String getStrPath() {
        return strPath;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public String getStrPreTime() {
        return strPreTime;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public String getStrRemoteReportURL() {
        return strRemoteReportURL;
    }

    public String getStrRepairType() {
        return strRepairType;
    }

    public String getStrSerialNo() {
        return strSerialNo;
    }

    public String getStrServiceFee() {
        return strServiceFee;
    }

    public String getStrShopName() {
        return strShopName;
    }

    public String getStrSoftVer() {
        return strSoftVer;
    }

    public String getStrTester() {
        return strTester;
    }

    public String getStrTime() {
        return strTime;
    }

    public String getStrVehicleInfo() {
        return strVehicleInfo;
    }

    public String getStrVoltage() {
        return strVoltage;
    }

    public String getStrZipCode() {
        return strZipCode;
    }

    public String getStrcarType() {
        return strcarType;
    }

    public String getTitle() {
        return title;
    }

    public int getMakeType() {
        return makeType;
    }

    public int getModelType() {
        return modelType;
    }

    public int getYearType() {
        return yearType;
    }

    public int getMileageType() {
        return mileageType;
    }

    public int getMerginType() {
        return merginType;
    }

    public int getType() {
        return type;
    }

    public boolean isRemoteReport() {
        return remoteReport;
    }

    public boolean isWebRemote() {
        return webRemote;
    }

    public AdasReportData getAdasResultInfo() {
        return adasResultInfo;
    }

    public AdiliEmissionReportInfo getAdiliEmissionReportInfo() {
        return adiliEmissionReportInfo;
    }

    public DataStreamModel getDataStreamModel() {
        return dataStreamModel;
    }

    public ImReadinessModel getImDataModel() {
        return imDataModel;
    }

    public InsuranceInfo getInsuranceBean() {
        return insuranceBean;
    }

    /**
     * Returns the stored list, which stays null until setFaultCodeBeanList is called.
     */
    public ArrayList<BasicFaultCodeBean> getFaultCodeBeanList() {
        return faultCodeBeanList;
    }

    public ArrayList<MulODOInfo> getMulODOInfoArrayList() {
        return mulODOInfoArrayList;
    }

    public ArrayList<BasicSystemStatusBean> getSystemStateBeanList() {
        return systemStateBeanList;
    }

    public ArrayList<BasicSystemStatusBean> getSystemStatusListErr() {
        return systemStatusListErr;
    }

    public ArrayList<BasicSystemStatusBean> getSystemStatusListNormal() {
        return systemStatusListNormal;
    }

    /**
     * Systems of a before/after report whose merged fault list is non-empty (withFaults) or empty.
     */
    public ArrayList<BasicSystemStatusBean> getSystemStatusListMergin(boolean withFaults) {
        // Builds a new list on each call, so callers may change the result without touching the
        // stored list; the beans themselves are shared.
        ArrayList<BasicSystemStatusBean> list = new ArrayList<>();
        for (BasicSystemStatusBean bean : systemStatusListMergin) {
            // A null merged fault list counts as empty. Example: beans with two codes, an empty
            // list and a null list give the first bean for withFaults true and the other two for
            // false.
            boolean hasFaults = bean.getMerginFaultCodesList() != null && !bean.getMerginFaultCodesList().isEmpty();
            if (hasFaults == withFaults) {
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Label of a repair type: 0 before repair, 1 after repair, 2 diagnosis. Any other type gives
     * the "all" label when showAll is set, else "".
     */
    public static String getRepairTypeString(Context context, int repairType, boolean showAll) {
        // Only 0, 1 and 2 have labels; every other number falls to the default branch.
        switch (repairType) {
            case 0:
                return context.getString(R.string.pre_repair);
            case 1:
                return context.getString(R.string.post_repair);
            case 2:
                return context.getString(R.string.diagnostic);
            default:
                // Example: the field's initial repairType of -1 gives an empty string with showAll
                // false, and the all-repair label with showAll true.
                return showAll ? context.getString(R.string.all_repair) : "";
        }
    }

    /** The V3D preflight measurement the ADAS preflight report is made from. */
    private AdasData v3dData;

    public AdasData getV3DData() {
        return v3dData;
    }

    public void setV3DData(AdasData v3dData) {
        this.v3dData = v3dData;
    }

    public void setSystemStateBeanList(ArrayList<BasicSystemStatusBean> systemStateBeanList) {
        this.systemStateBeanList = systemStateBeanList;
    }

    public void setRemoteReport(boolean remoteReport) {
        this.remoteReport = remoteReport;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStrCarVin(String strCarVin) {
        this.strCarVin = strCarVin;
    }

    public void setStrSerialNo(String strSerialNo) {
        this.strSerialNo = strSerialNo;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The reports a merged report is made of (this one alone when it is not merged). */
    private ArrayList<ReportData> allReportList;
    /** Repair stage of this part of a merged report: 0 before repair, 1 after, 2 diagnosis; -1 none. */
    private int repairType = -1;
    /**
     * Independent of allReportList: getAllReportList decides by the list alone and never reads
     * this flag.
     */
    private boolean mergerReport;
    /**
     * Kept apart from reportFileName; neither is derived from the other here.
     */
    private String pdfFileName;
    /** The battery (BMS) test's part of a battery report. */
    private e.core.pro.module.bms.bean.BmsReportInfo batteryInfo;
    /** The emission (OBD) check's result in an emission report. */
    private app.core.pro.feature.model.bean.PinCodeResponse obdTestInfo;
    private boolean showTranslationText;
    private LampStatus lampStatus;
    /** On-board fuel consumption monitoring values (title, value, unit). */
    private ArrayList<BasicDataStreamBean> obfcmBean;
    /** VIN read from each system (title: system, value: VIN). */
    private ArrayList<BasicECUInfoBean> multiSysVinInfo;
    /** Vehicle identified from the VIN (title, value). */
    private ArrayList<BasicECUInfoBean> vinDiagCarInfo;
    /** Systems with both their faults before repair and now, for the compare report style. */
    private ArrayList<BasicSystemStatusBean> systemStatusCompareData;
    private String strSensing;
    private ArrayList<String> photosList;

    public ArrayList<ReportData> getAllReportList() {
        // Null and empty are treated alike, so callers always get at least one report.
        if (allReportList == null || allReportList.isEmpty()) {
            // This one-element list is new on each call, so adding to it does not change the
            // stored field; example: an unmerged report returns a list holding only itself and the
            // field stays null.
            ArrayList<ReportData> single = new ArrayList<>(1);
            single.add(this);
            return single;
        }
        // Here the stored list itself is returned, so changes to it change this report's list of
        // parts.
        return allReportList;
    }

    public void setAllReportList(ArrayList<ReportData> allReportList) {
        this.allReportList = allReportList;
    }

    public int getRepairType() {
        return repairType;
    }

    public void setRepairType(int repairType) {
        this.repairType = repairType;
    }

    public boolean isMergerReport() {
        return mergerReport;
    }

    public void setMergerReport(boolean mergerReport) {
        this.mergerReport = mergerReport;
    }

    public String getPdfFileName() {
        return pdfFileName;
    }

    public void setPdfFileName(String pdfFileName) {
        this.pdfFileName = pdfFileName;
    }

    public app.core.pro.feature.model.bean.PinCodeResponse getObdTestInfo() {
        return obdTestInfo;
    }

    public void setObdTestInfo(app.core.pro.feature.model.bean.PinCodeResponse obdTestInfo) {
        this.obdTestInfo = obdTestInfo;
    }

    /** The report of a web remote diagnosis (the technician worked through the web). */
    public void setWebRemote(boolean webRemote) {
        this.webRemote = webRemote;
    }

    public e.core.pro.module.bms.bean.BmsReportInfo getBatteryInfo() {
        return batteryInfo;
    }

    public void setBatteryInfo(e.core.pro.module.bms.bean.BmsReportInfo batteryInfo) {
        this.batteryInfo = batteryInfo;
    }

    public boolean isShowTranslationText() {
        return showTranslationText;
    }

    public void setShowTranslationText(boolean showTranslationText) {
        this.showTranslationText = showTranslationText;
    }

    public LampStatus getLampStatus() {
        return lampStatus;
    }

    public void setLampStatus(LampStatus lampStatus) {
        this.lampStatus = lampStatus;
    }

    public ArrayList<BasicDataStreamBean> getObfcmBean() {
        return obfcmBean;
    }

    public void setObfcmBean(ArrayList<BasicDataStreamBean> obfcmBean) {
        this.obfcmBean = obfcmBean;
    }

    public ArrayList<BasicECUInfoBean> getMultiSysVinInfo() {
        return multiSysVinInfo;
    }

    public void setMultiSysVinInfo(ArrayList<BasicECUInfoBean> multiSysVinInfo) {
        this.multiSysVinInfo = multiSysVinInfo;
    }

    public ArrayList<BasicECUInfoBean> getVinDiagCarInfo() {
        return vinDiagCarInfo;
    }

    public void setVinDiagCarInfo(ArrayList<BasicECUInfoBean> vinDiagCarInfo) {
        this.vinDiagCarInfo = vinDiagCarInfo;
    }

    /**
     * Null until setSystemStatusCompareData is called; unlike the merged list, it has no initial
     * empty value.
     */
    public ArrayList<BasicSystemStatusBean> getSystemStatusCompareData() {
        return systemStatusCompareData;
    }

    public void setSystemStatusCompareData(ArrayList<BasicSystemStatusBean> systemStatusCompareData) {
        this.systemStatusCompareData = systemStatusCompareData;
    }

    public String getStrSensing() {
        return strSensing;
    }

    public void setStrSensing(String strSensing) {
        this.strSensing = strSensing;
    }

    public ArrayList<String> getPhotosList() {
        return photosList;
    }

    public void setPhotosList(ArrayList<String> photosList) {
        this.photosList = photosList;
    }

    /** Row id of the report in the saved reports (ReportStorage), 0 while not saved. */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStrRemoteReportURL(String strRemoteReportURL) {
        this.strRemoteReportURL = strRemoteReportURL;
    }

    // Written for the report merge screen (ReportMergeShowFragment).
    private String dataStrJson;

    /** The report's content as JSON (parsed by the merge screen as a ReportSnapshot). */
    public String getDataStrJson() {
        return dataStrJson;
    }

    public void setDataStrJson(String dataStrJson) {
        this.dataStrJson = dataStrJson;
    }

    /**
     * Separate from strTime and strPreTime; each has its own setter and none is derived from
     * another.
     */
    private String strReportTime;

    public String getStrReportTime() {
        return strReportTime;
    }

    public void setDiagnoseReportPlatenumber(String diagnoseReportPlatenumber) {
        this.diagnoseReportPlatenumber = diagnoseReportPlatenumber;
    }

    public void setFaultCodeBeanList(ArrayList<BasicFaultCodeBean> faultCodeBeanList) {
        this.faultCodeBeanList = faultCodeBeanList;
    }

    public void setMakeType(int makeType) {
        this.makeType = makeType;
    }

    public void setMileageType(int mileageType) {
        this.mileageType = mileageType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setReportLogoPath(String reportLogoPath) {
        this.reportLogoPath = reportLogoPath;
    }

    public void setStrAddr(String strAddr) {
        this.strAddr = strAddr;
    }
    /**
     * The address lines, city and province are kept apart from strAddr; no setter here combines
     * them.
     */
    private String strAddressLine1;

    public String getStrAddressLine1() {
        return strAddressLine1;
    }

    public void setStrAddressLine1(String strAddressLine1) {
        this.strAddressLine1 = strAddressLine1;
    }
    private String strAddressLine2;

    public String getStrAddressLine2() {
        return strAddressLine2;
    }

    public void setStrAddressLine2(String strAddressLine2) {
        this.strAddressLine2 = strAddressLine2;
    }

    public void setStrCarMode(String strCarMode) {
        this.strCarMode = strCarMode;
    }

    public void setStrCarYear(String strCarYear) {
        this.strCarYear = strCarYear;
    }
    private String strCity;

    public String getStrCity() {
        return strCity;
    }

    public void setStrCity(String strCity) {
        this.strCity = strCity;
    }

    public void setStrCustomer(String strCustomer) {
        this.strCustomer = strCustomer;
    }

    public void setStrEmail(String strEmail) {
        this.strEmail = strEmail;
    }

    public void setStrEngineSize(String strEngineSize) {
        this.strEngineSize = strEngineSize;
    }

    public void setStrFax(String strFax) {
        this.strFax = strFax;
    }
    /**
     * Separate from dataStrJson; this class neither builds nor parses either JSON string.
     */
    private String strMergedJson;

    public String getStrMergedJson() {
        return strMergedJson;
    }

    public void setStrMergedJson(String strMergedJson) {
        this.strMergedJson = strMergedJson;
    }

    public void setStrODO(String strODO) {
        this.strODO = strODO;
    }

    public void setStrPath(String strPath) {
        this.strPath = strPath;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }
    private String strProvince;

    public String getStrProvince() {
        return strProvince;
    }

    public void setStrProvince(String strProvince) {
        this.strProvince = strProvince;
    }

    public void setStrReportTime(String strReportTime) {
        this.strReportTime = strReportTime;
    }

    public void setStrShopName(String strShopName) {
        this.strShopName = strShopName;
    }

    public void setStrTester(String strTester) {
        this.strTester = strTester;
    }

    public void setStrZipCode(String strZipCode) {
        this.strZipCode = strZipCode;
    }

    public void setStrcarType(String strcarType) {
        this.strcarType = strcarType;
    }

    public void setSystemStatusListErr(ArrayList<BasicSystemStatusBean> systemStatusListErr) {
        this.systemStatusListErr = systemStatusListErr;
    }

    public void setSystemStatusListNormal(ArrayList<BasicSystemStatusBean> systemStatusListNormal) {
        this.systemStatusListNormal = systemStatusListNormal;
    }

    public void setYearType(int yearType) {
        this.yearType = yearType;
    }

    /** Checked in a report list (to share, delete or rename it); not saved with the report. */
    private transient boolean check;

    /**
     * Because the field is transient, a report read back through Java serialization starts
     * unchecked.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setImDataModel(ImReadinessModel imDataModel) {
        this.imDataModel = imDataModel;
    }
}
