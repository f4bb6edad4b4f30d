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
}
