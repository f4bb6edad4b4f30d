/*
 * Carries one version's release notes as five strings, set and read through plain getters and
 * setters. Every field stays null until it is set. Being Serializable, the object can be put into
 * a Bundle or an Intent extra without extra code.
 */
package com.renvenix.x431pro.module.upgrade.model;

import java.io.Serializable;

/** The notes of a newer version: outline, new and optimised functions, repaired bugs. */
public class RemindList implements Serializable {
    /**
     * The version the notes describe, kept as text rather than as a number.
     */
    private String versionNo;
    private String outline;
    private String newFunction;
    private String optimizeFunction;
    private String bugRepair;

    public String getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getNewFunction() {
        return newFunction;
    }

    public void setNewFunction(String newFunction) {
        this.newFunction = newFunction;
    }

    public String getOptimizeFunction() {
        return optimizeFunction;
    }

    public void setOptimizeFunction(String optimizeFunction) {
        this.optimizeFunction = optimizeFunction;
    }

    public String getBugRepair() {
        return bugRepair;
    }

    public void setBugRepair(String bugRepair) {
        this.bugRepair = bugRepair;
    }
}
