package app.core.main.util.caricon;

import android.content.Context;

import java.io.Serializable;

/**
 * A vehicle software installed for a serial number (a tile of the car list): its package id, its
 * name (in English, and in the language shown where the package has one), the installed version
 * and its folder.
 */
public class CarIconInfo implements Serializable {
    private Long id;
    private String serialNo;
    private String softPackageId;
    private String name;
    private String nameZh;
    private String versionNo;
    private String softDir;
    private String areaId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSoftPackageId() {
        return softPackageId;
    }

    public void setSoftPackageId(String softPackageId) {
        this.softPackageId = softPackageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameZh() {
        return nameZh;
    }

    public void setNameZh(String nameZh) {
        this.nameZh = nameZh;
    }

    /** The name in the language the program shows: the Chinese one in Chinese, else the English one. */
    public String getLocalizedName(Context context) {
        boolean chinese = context.getResources().getConfiguration().getLocales().get(0).getLanguage().equals("zh");
        return chinese && nameZh != null && !nameZh.isEmpty() ? nameZh : name;
    }

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getSoftDir() {
        return softDir;
    }

    public void setSoftDir(String softDir) {
        this.softDir = softDir;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    // The fields below describe the tile in the car list; they are not kept in the CAR_ICON table.

    /** A drawable name, or the file of the icon; empty means ICONCN.PNG in the soft folder. */
    private String iconPath;
    /** The folder of the installed version; empty means softDir/versionNo. */
    private String softPath;
    /** The name shown instead of name on devices that show alternate names. */
    private String altName;
    /** The area name of the software (HEAVYDUTY, ...); empty means the one of areaId. */
    private String area;
    /** The "by type" label shown under the name, where the device shows one. */
    private String byType;
    /** The purchase state of the software (SerialConstants.SPECIAL_STATE...). */
    private String state;
    /** 1 puts the tile on top of the list. */
    private Integer topFlag;
    /** 1 hides the tile. */
    private Integer hideFlag;
    /** Ticked in the edit mode of the car list. */
    private boolean checked;
    /** The software of a learn edition that has no learning function. */
    private boolean noLearn;
    /** The installed versions, newest first, comma separated; see initVersions. */
    private String versionList;
    /** The name shown on the tile, set by loadLocalName or loadAltLocalName. */
    public String localName;
    /** Whether the software counts as installed; null means: whether a version is (isDownloaded). */
    private Boolean installed;
    /** Marked in the batch selection of the car list (to be stored or deleted together). */
    private boolean selected;
    /** Kept on the first item of a list: whether every item of the list is checked. */
    private boolean allChecked;
    /** The caption of a tile that is not an installed software (OBD check, ...); see getDisplayName. */
    private String displayName;
    /** The shorter caption used where the tile is narrow; the name when there is none. */
    private String shortName;
    /** The label written on a placeholder tile; the name when there is none. */
    private String label;
    /** Whether the tile can be clicked; null counts as enabled. */
    private Boolean enabled;

    /** The English name of the software. */
    public String getCarName() {
        return name;
    }

    /** The Chinese name of the software; the English one where it has none. */
    public String getCarNameZh(Context context) {
        return nameZh != null && !nameZh.isEmpty() ? nameZh : name;
    }

    /** Whether the software is installed: as set, else whether a version is downloaded. */
    public boolean isInstalled() {
        return installed != null ? installed : isDownloaded();
    }

    public void setInstalled(Boolean installed) {
        this.installed = installed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    /** The caption set, else the tile's local name, else the name in the language shown. */
    public String getDisplayName(Context context) {
        if (displayName != null && !displayName.isEmpty()) {
            return displayName;
        }
        return localName != null && !localName.isEmpty() ? localName : getLocalizedName(context);
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getShortName() {
        return shortName != null && !shortName.isEmpty() ? shortName : name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getLabel() {
        return label != null && !label.isEmpty() ? label : name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnabled() {
        return enabled == null || enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether a version of the software is installed. */
    public boolean isDownloaded() {
        return Boolean.TRUE.equals(downloaded) || versionNo != null && !versionNo.isEmpty();
    }

    /** Marks an entry that is not installed software (the ECU AID choice) as usable as it is. */
    private Boolean downloaded;

    public void setDownloaded(Boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /** The folder of the installed version; "" when none is installed. */
    public String getSoftPath() {
        if (softPath != null && !softPath.isEmpty()) {
            return softPath;
        }
        if (softDir == null || softDir.isEmpty() || !isDownloaded()) {
            return "";
        }
        return softDir + java.io.File.separator + versionNo;
    }

    public void setSoftPath(String softPath) {
        this.softPath = softPath;
    }

    /** The alternate name; the name when there is none. */
    public String getAltName() {
        return altName != null && !altName.isEmpty() ? altName : (name != null ? name : "");
    }

    public void setAltName(String altName) {
        this.altName = altName;
    }

    /** The area name: the one set, else HEAVYDUTY for the heavy-duty area id (HD), else the area id. */
    public String getArea() {
        if (area != null && !area.isEmpty()) {
            return area;
        }
        return "HD".equalsIgnoreCase(areaId) ? "HEAVYDUTY" : areaId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getByType() {
        return byType;
    }

    public void setByType(String byType) {
        this.byType = byType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Integer getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(Integer topFlag) {
        this.topFlag = topFlag;
    }

    public Integer getHideFlag() {
        return hideFlag;
    }

    /** The tile is shown: its hide flag is not 1. */
    public boolean isDisplayed() {
        return hideFlag == null || hideFlag != 1;
    }

    public void setHideFlag(Integer hideFlag) {
        this.hideFlag = hideFlag;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isNoLearn() {
        return noLearn;
    }

    public void setNoLearn(boolean noLearn) {
        this.noLearn = noLearn;
    }

    /** Reads the installed versions from the package folder (softDir), newest first. */
    public void initVersions() {
        java.util.List<String> versions = app.core.pro.utils.area.AreaCodes.listVersions(softDir);
        StringBuilder list = new StringBuilder();
        for (String version : versions) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append(version);
        }
        versionList = list.toString();
    }

    /** The installed versions, newest first and comma separated (V10.31,V10.20); "" when none is. */
    public String getVersionList() {
        if (versionList == null) {
            initVersions();
        }
        return versionList;
    }

    public void setVersionList(String versionList) {
        this.versionList = versionList;
    }

    /**
     * Whether the installed version carries ADAS functions: its folder holds an entry whose name
     * starts with ADAS.
     */
    public boolean isAdasSupported() {
        String[] names = getSoftPath().isEmpty() ? null : new java.io.File(getSoftPath()).list();
        if (names != null) {
            for (String entry : names) {
                if (entry.toUpperCase(java.util.Locale.US).startsWith("ADAS")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Sets localName to the name in the language shown. */
    public void loadLocalName(Context context) {
        localName = getLocalizedName(context);
    }

    /** Sets localName to the alternate name, or to the name in the language shown where there is none. */
    public void loadAltLocalName(Context context) {
        localName = altName != null && !altName.isEmpty() ? altName : getLocalizedName(context);
    }

    /** The state of the car's course download in the learning edition (0: none). */
    public int downloadState;

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /** The language of the software's installed version (the replay opens that one). */
    public String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
