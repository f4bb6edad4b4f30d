/*
 * Holds a whole BMS report as plain fields with getters and setters. ReportInfoNode takes the
 * object itself and shows all eleven of its text fields. BmsBatteryInfo, the BatteryGroupInfo
 * lists, the FunctionBatteryInfoBean lists and CheckResultInfo are the types that the battery
 * sections take. Text fields start empty, every other field starts null, and each setter keeps the
 * reference it is given, so no list is copied.
 */
package e.core.pro.module.bms.bean;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.FuncMultiProgressData.FunctionBatteryInfoBean;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The BMS (power battery) test report: workshop, customer and test data, the battery system, its
 * groups' voltages and temperatures, the cells' voltages and temperatures, the pack's sensors and
 * the fault codes.
 */
public class BmsReportInfo implements Serializable {
    /**
     * Start empty rather than null, so an unset field reaches ReportInfoNode as empty text.
     */
    private String strCustomer = "";
    private String strTester = "";
    private String strShopName = "";
    private String strAddr = "";
    private String strPhone = "";
    private String strSerialNo = "";
    private String strTime = "";
    private String strServiceFee = "";
    private String orderNo = "";
    private String strRemark = "";
    private String strSoftVer = "";
    /**
     * Null until set; BatteryInfoNode, BatteryVoltageNode and BatteryCheckNode read what they are
     * given without a null check.
     */
    private BmsBatteryInfo bmsBatteryInfo;
    /**
     * Both group lists hold BatteryGroupInfo, which carries voltage and temperature fields alike.
     * Which set a section shows depends on the flag passed to the section, not on which list the
     * group came from.
     */
    private List<BatteryGroupInfo> bmsBatteryVolInfoList;
    private List<BatteryGroupInfo> bmsBatteryTempInfoList;
    /**
     * Declared as ArrayList, unlike the group lists, so its setter accepts only that class and not
     * any List.
     */
    private ArrayList<FunctionBatteryInfoBean> bmsBatteryVoltageInfoList;
    private ArrayList<FunctionBatteryInfoBean> bmsBatteryTemperatureInfoList;
    private ArrayList<BasicFaultCodeBean> bmsFaultcodeList;
    /**
     * BatteryCheckNode shows the exception list of this result before its normal list.
     */
    private CheckResultInfo bmsCheckResultInfo;

    public String getStrCustomer() {
        return strCustomer;
    }

    public void setStrCustomer(String strCustomer) {
        this.strCustomer = strCustomer;
    }

    public String getStrTester() {
        return strTester;
    }

    public void setStrTester(String strTester) {
        this.strTester = strTester;
    }

    public String getStrShopName() {
        return strShopName;
    }

    public void setStrShopName(String strShopName) {
        this.strShopName = strShopName;
    }

    public String getStrAddr() {
        return strAddr;
    }

    public void setStrAddr(String strAddr) {
        this.strAddr = strAddr;
    }

    public String getStrPhone() {
        return strPhone;
    }

    public void setStrPhone(String strPhone) {
        this.strPhone = strPhone;
    }

    public String getStrSerialNo() {
        return strSerialNo;
    }

    public void setStrSerialNo(String strSerialNo) {
        this.strSerialNo = strSerialNo;
    }

    public String getStrTime() {
        return strTime;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public String getStrServiceFee() {
        return strServiceFee;
    }

    public void setStrServiceFee(String strServiceFee) {
        this.strServiceFee = strServiceFee;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public void setStrRemark(String strRemark) {
        this.strRemark = strRemark;
    }

    public String getStrSoftVer() {
        return strSoftVer;
    }

    public void setStrSoftVer(String strSoftVer) {
        this.strSoftVer = strSoftVer;
    }

    /**
     * Returns the stored reference, so changes made through it alter this report.
     */
    public BmsBatteryInfo getBmsBatteryInfo() {
        return bmsBatteryInfo;
    }

    public void setBmsBatteryInfo(BmsBatteryInfo bmsBatteryInfo) {
        this.bmsBatteryInfo = bmsBatteryInfo;
    }

    public List<BatteryGroupInfo> getBmsBatteryVolInfoList() {
        return bmsBatteryVolInfoList;
    }

    public void setBmsBatteryVolInfoList(List<BatteryGroupInfo> bmsBatteryVolInfoList) {
        this.bmsBatteryVolInfoList = bmsBatteryVolInfoList;
    }

    public List<BatteryGroupInfo> getBmsBatteryTempInfoList() {
        return bmsBatteryTempInfoList;
    }

    public void setBmsBatteryTempInfoList(List<BatteryGroupInfo> bmsBatteryTempInfoList) {
        this.bmsBatteryTempInfoList = bmsBatteryTempInfoList;
    }

    public ArrayList<FunctionBatteryInfoBean> getBmsBatteryVoltageInfoList() {
        return bmsBatteryVoltageInfoList;
    }

    /**
     * Keeps the passed list itself, so later edits by the caller show through the getter.
     */
    public void setBmsBatteryVoltageInfoList(ArrayList<FunctionBatteryInfoBean> bmsBatteryVoltageInfoList) {
        this.bmsBatteryVoltageInfoList = bmsBatteryVoltageInfoList;
    }

    public ArrayList<FunctionBatteryInfoBean> getBmsBatteryTemperatureInfoList() {
        return bmsBatteryTemperatureInfoList;
    }

    public void setBmsBatteryTemperatureInfoList(ArrayList<FunctionBatteryInfoBean> bmsBatteryTemperatureInfoList) {
        this.bmsBatteryTemperatureInfoList = bmsBatteryTemperatureInfoList;
    }

    public ArrayList<BasicFaultCodeBean> getBmsFaultcodeList() {
        return bmsFaultcodeList;
    }

    public void setBmsFaultcodeList(ArrayList<BasicFaultCodeBean> bmsFaultcodeList) {
        this.bmsFaultcodeList = bmsFaultcodeList;
    }

    public CheckResultInfo getBmsCheckResultInfo() {
        return bmsCheckResultInfo;
    }

    public void setBmsCheckResultInfo(CheckResultInfo bmsCheckResultInfo) {
        this.bmsCheckResultInfo = bmsCheckResultInfo;
    }
}
