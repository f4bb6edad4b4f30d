package com.renvenix.x431pro.module.tool.model;

import java.io.Serializable;

/**
 * A tool entry: its icon, title, and the package and activity class that launch it. An empty class
 * name means the package's launcher activity.
 */
public class ToolBaseDataInfo implements Serializable {
    private int imageResid;
    private int titleResid;
    private String pkgeName;
    private String clsName;

    public int getImageResid() {
        return imageResid;
    }

    public void setImageResid(int imageResid) {
        this.imageResid = imageResid;
    }

    public int getTitleResid() {
        return titleResid;
    }

    public void setTitleResid(int titleResid) {
        this.titleResid = titleResid;
    }

    public String getPkgeName() {
        return pkgeName;
    }

    public void setPkgeName(String pkgeName) {
        this.pkgeName = pkgeName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}
