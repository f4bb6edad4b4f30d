/*
 * Carries one package's listing as plain fields with a getter and setter each, plus a shallow
 * clone. Nothing here computes or checks a value, so each getter returns exactly what its setter
 * last stored. A field never set keeps the Java default: null for strings and lists, 0 for
 * numbers, false for flags. Because the class is Serializable and Cloneable, every field goes
 * along with serialization and with clone, including the lists, which a clone shares with the
 * original.
 */
package app.base.pro.module.upgrade.model;

import app.common.pro.model.upgrade.bean.DiagSoftDetail;
import app.core.pro.module.soft.model.IncrementDetail;
import app.core.pro.module.soft.model.SysFuncVnDetail;
import com.renvenix.x431pro.module.upgrade.model.RemindList;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A software package of a serial number as the cloud lists it: name, versions, download addresses and its paid (free-use) period. */
public class OrderItem implements Serializable, Cloneable {
    /**
     * Every text field below is stored as given: times, versions, ids and flags kept as String are
     * never parsed or compared here, so their format is whatever the caller put in.
     */
    private String softName;
    private String freeUseEndTime;
    private String softId;
    private String softPackageID;
    private String softNameDesc;
    /**
     * The two version fields are separate strings, and nothing in this class compares versionNo
     * with currentVersionNo.
     */
    private String versionNo;
    private String versionDetailId;
    private String currentVersionNo;
    private String currentVersionDetialId;
    private String maxOldVersion;
    private String lanId;
    private String softExplain;
    private String softUpdateTime;
    /**
     * Server time is stored as text next to freeUseEndTime, and this class never compares the two.
     */
    private String serverCurrentTime;
    private String diagVehicleType;
    private String softApplicableArea;
    /**
     * Sizes are long, so values beyond Integer.MAX_VALUE fit; an item never given a size reports
     * 0.
     */
    private long fileSize;
    private String orderSn;
    private String refType;
    /**
     * Kept as a String rather than a boolean, so checks must compare text; an unset value is null,
     * not false.
     */
    private String isBuy;
    private String typeSort;
    private int type;
    /**
     * The three address fields are independent strings; none is derived from another here.
     */
    private String url;
    private String cdnAllURL;
    private String cdnAllURLTMP;
    private String md5;
    private String increVerisonDetailId;
    private long increSoftFileSize;
    private boolean hasCorrectIncreSoft;
    private String isCDNWorkDefault;
    private String sysFuncId;
    /**
     * Plain flags default to false; clone copies them by value, so toggling checked or expansion
     * on a copy leaves the original as it was.
     */
    private boolean must;
    private boolean checked;
    private boolean expansion;
    private boolean velreVo;
    private boolean universalTool;
    private boolean latestVersion;
    private boolean haveDivisions;
    private boolean specailSoftbeMust;
    private boolean expired;
    private boolean expiring;
    /**
     * The lists default to null, not empty, so callers must check for null before iterating; the
     * setters store the caller's list itself.
     */
    private List<DiagSoftDetail> carDivisionSoftDtoList;
    private List<RemindList> expiredSoftDtoList;
    private List<IncrementDetail> incrementList;
    /**
     * Typed as ArrayList rather than List, so its setter accepts only an ArrayList and its getter
     * hands back that same instance.
     */
    private ArrayList<SysFuncVnDetail> dsSysFuncVnDetailDTOS;

    public String getSoftName() {
        return softName;
    }

    public void setSoftName(String softName) {
        this.softName = softName;
    }

    public String getFreeUseEndTime() {
        return freeUseEndTime;
    }

    public void setFreeUseEndTime(String freeUseEndTime) {
        this.freeUseEndTime = freeUseEndTime;
    }

    public String getSoftId() {
        return softId;
    }

    public void setSoftId(String softId) {
        this.softId = softId;
    }

    public String getSoftPackageID() {
        return softPackageID;
    }

    public void setSoftPackageID(String softPackageID) {
        this.softPackageID = softPackageID;
    }

    public String getSoftNameDesc() {
        return softNameDesc;
    }

    public void setSoftNameDesc(String softNameDesc) {
        this.softNameDesc = softNameDesc;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getVersionDetailId() {
        return versionDetailId;
    }

    public void setVersionDetailId(String versionDetailId) {
        this.versionDetailId = versionDetailId;
    }

    public String getCurrentVersionNo() {
        return currentVersionNo;
    }

    public void setCurrentVersionNo(String currentVersionNo) {
        this.currentVersionNo = currentVersionNo;
    }

    public String getCurrentVersionDetialId() {
        return currentVersionDetialId;
    }

    public void setCurrentVersionDetialId(String currentVersionDetialId) {
        this.currentVersionDetialId = currentVersionDetialId;
    }

    public String getMaxOldVersion() {
        return maxOldVersion;
    }

    public void setMaxOldVersion(String maxOldVersion) {
        this.maxOldVersion = maxOldVersion;
    }

    public String getLanId() {
        return lanId;
    }

    public void setLanId(String lanId) {
        this.lanId = lanId;
    }

    public String getSoftExplain() {
        return softExplain;
    }

    public void setSoftExplain(String softExplain) {
        this.softExplain = softExplain;
    }

    public String getSoftUpdateTime() {
        return softUpdateTime;
    }

    public void setSoftUpdateTime(String softUpdateTime) {
        this.softUpdateTime = softUpdateTime;
    }

    public String getServerCurrentTime() {
        return serverCurrentTime;
    }

    public void setServerCurrentTime(String serverCurrentTime) {
        this.serverCurrentTime = serverCurrentTime;
    }

    public String getDiagVehicleType() {
        return diagVehicleType;
    }

    public void setDiagVehicleType(String diagVehicleType) {
        this.diagVehicleType = diagVehicleType;
    }

    public String getSoftApplicableArea() {
        return softApplicableArea;
    }

    public void setSoftApplicableArea(String softApplicableArea) {
        this.softApplicableArea = softApplicableArea;
    }

    /**
     * Returns 0 until setFileSize is called; no unit conversion is done here.
     */
    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getRefType() {
        return refType;
    }

    public void setRefType(String refType) {
        this.refType = refType;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    public String getTypeSort() {
        return typeSort;
    }

    public void setTypeSort(String typeSort) {
        this.typeSort = typeSort;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCdnAllURL() {
        return cdnAllURL;
    }

    public void setCdnAllURL(String cdnAllURL) {
        this.cdnAllURL = cdnAllURL;
    }

    public String getCdnAllURLTMP() {
        return cdnAllURLTMP;
    }

    public void setCdnAllURLTMP(String cdnAllURLTMP) {
        this.cdnAllURLTMP = cdnAllURLTMP;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIncreVerisonDetailId() {
        return increVerisonDetailId;
    }

    public void setIncreVerisonDetailId(String increVerisonDetailId) {
        this.increVerisonDetailId = increVerisonDetailId;
    }

    /**
     * Kept separately from fileSize; 0 until set.
     */
    public long getIncreSoftFileSize() {
        return increSoftFileSize;
    }

    public void setIncreSoftFileSize(long increSoftFileSize) {
        this.increSoftFileSize = increSoftFileSize;
    }

    public boolean isHasCorrectIncreSoft() {
        return hasCorrectIncreSoft;
    }

    public void setHasCorrectIncreSoft(boolean hasCorrectIncreSoft) {
        this.hasCorrectIncreSoft = hasCorrectIncreSoft;
    }

    public String getIsCDNWorkDefault() {
        return isCDNWorkDefault;
    }

    public void setIsCDNWorkDefault(String isCDNWorkDefault) {
        this.isCDNWorkDefault = isCDNWorkDefault;
    }

    public String getSysFuncId() {
        return sysFuncId;
    }

    public void setSysFuncId(String sysFuncId) {
        this.sysFuncId = sysFuncId;
    }

    public boolean isMust() {
        return must;
    }

    public void setMust(boolean must) {
        this.must = must;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpansion() {
        return expansion;
    }

    public void setExpansion(boolean expansion) {
        this.expansion = expansion;
    }

    public boolean isVelreVo() {
        return velreVo;
    }

    public void setVelreVo(boolean velreVo) {
        this.velreVo = velreVo;
    }

    public boolean isUniversalTool() {
        return universalTool;
    }

    public void setUniversalTool(boolean universalTool) {
        this.universalTool = universalTool;
    }

    public boolean isLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(boolean latestVersion) {
        this.latestVersion = latestVersion;
    }

    public boolean isHaveDivisions() {
        return haveDivisions;
    }

    public void setHaveDivisions(boolean haveDivisions) {
        this.haveDivisions = haveDivisions;
    }

    public boolean isSpecailSoftbeMust() {
        return specailSoftbeMust;
    }

    public void setSpecailSoftbeMust(boolean specailSoftbeMust) {
        this.specailSoftbeMust = specailSoftbeMust;
    }

    /**
     * Named getExpired while the other flags use the is prefix; callers must use this exact name.
     */
    public boolean getExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isExpiring() {
        return expiring;
    }

    /**
     * Named setIsExpiring while its getter is isExpiring, so the pair does not share one property
     * name; use these exact names.
     */
    public void setIsExpiring(boolean expiring) {
        this.expiring = expiring;
    }

    /**
     * Returns the held list itself or null; changes made through it change this item and any clone
     * of it.
     */
    public List<DiagSoftDetail> getCarDivisionSoftDtoList() {
        return carDivisionSoftDtoList;
    }

    public void setCarDivisionSoftDtoList(List<DiagSoftDetail> carDivisionSoftDtoList) {
        this.carDivisionSoftDtoList = carDivisionSoftDtoList;
    }

    public List<RemindList> getExpiredSoftDtoList() {
        return expiredSoftDtoList;
    }

    public void setExpiredSoftDtoList(List<RemindList> expiredSoftDtoList) {
        this.expiredSoftDtoList = expiredSoftDtoList;
    }

    public List<IncrementDetail> getIncrementList() {
        return incrementList;
    }

    public void setIncrementList(List<IncrementDetail> incrementList) {
        this.incrementList = incrementList;
    }

    /**
     * Returns the stored ArrayList itself, possibly null.
     */
    public ArrayList<SysFuncVnDetail> getDsSysFuncVnDetailDTOS() {
        return dsSysFuncVnDetailDTOS;
    }

    public void setDsSysFuncVnDetailDTOS(ArrayList<SysFuncVnDetail> dsSysFuncVnDetailDTOS) {
        this.dsSysFuncVnDetailDTOS = dsSysFuncVnDetailDTOS;
    }

    /** The page of the order's details (orders listed on the order screen). */
    private String orderInfoUrl;

    public String getOrderInfoUrl() {
        return orderInfoUrl;
    }

    public void setOrderInfoUrl(String orderInfoUrl) {
        this.orderInfoUrl = orderInfoUrl;
    }

    /**
     * Declared apart from the other fields, but serialized and cloned with them like the rest.
     */
    private String remarks;

    /** A note shown with the package (why it is marked expired, for one). */
    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /** A copy of the item (its fields shared, not copied), as the bought list keeps it. */
    @Override
    public OrderItem clone() {
        // Object.clone makes a field-by-field copy: strings, numbers and flags get their own
        // slots, while the four lists are the same instances in both items. Example: setting
        // checked to true on the clone leaves the original false, but adding to the clone's
        // incrementList adds to the original's as well.
        try {
            return (OrderItem) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; the catch
            // exists only because the exception is checked, and reaching it would mean that
            // assumption no longer holds.
            throw new AssertionError(e);
        }
    }

    /** The price of the software ordered. */
    private double price;
    /** The cloud's currency of the price: 1 RMB, 2 USD, 3 EUR. */
    private int currencyId;

    /**
     * Held as a double, so amounts such as 0.1 are binary approximations; the value is returned as
     * stored, with no rounding.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Returns 0 when never set, which matches none of the codes listed for currencyId.
     */
    public int getCurrencyId() {
        return currencyId;
    }

    /**
     * Stores any int; nothing here limits it to the listed codes.
     */
    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }
}
