/*
 * Holds the programming screen as a serializable bean whose three lists start empty, so their
 * getters return a list until a setter stores something else.
 */
package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The TPMS programming screen the vehicle software asks for: title, tabs, bottom buttons, the
 * tires, and the tab and tire selected at the start (-1 for none).
 */
public class BasicTMPSProgrammingBeam implements Serializable {
    private String title;
    private ArrayList<BasicButtonBean> TMPSTab = new ArrayList<>();
    private ArrayList<BasicButtonBean> TMPSBtn = new ArrayList<>();
    private ArrayList<BasicTMPSItemBean> TMPSItem = new ArrayList<>();
    /**
     * Left unset, this is 0 by the int default, while defultPos starts at -1.
     */
    private int defultTab;
    private int defultPos = -1;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list itself, so adding to it changes this bean's tabs directly.
     */
    public ArrayList<BasicButtonBean> getTMPSTab() {
        return TMPSTab;
    }

    /**
     * Stores the caller's list reference as is; passing null makes getTMPSTab return null, and the
     * same holds for the other two list setters.
     */
    public void setTMPSTab(ArrayList<BasicButtonBean> TMPSTab) {
        this.TMPSTab = TMPSTab;
    }

    public ArrayList<BasicButtonBean> getTMPSBtn() {
        return TMPSBtn;
    }

    public void setTMPSBtn(ArrayList<BasicButtonBean> TMPSBtn) {
        this.TMPSBtn = TMPSBtn;
    }

    public ArrayList<BasicTMPSItemBean> getTMPSItem() {
        return TMPSItem;
    }

    public void setTMPSItem(ArrayList<BasicTMPSItemBean> TMPSItem) {
        this.TMPSItem = TMPSItem;
    }

    public int getDefultTab() {
        return defultTab;
    }

    public void setDefultTab(int defultTab) {
        this.defultTab = defultTab;
    }

    public int getDefultPos() {
        return defultPos;
    }

    public void setDefultPos(int defultPos) {
        this.defultPos = defultPos;
    }
}
