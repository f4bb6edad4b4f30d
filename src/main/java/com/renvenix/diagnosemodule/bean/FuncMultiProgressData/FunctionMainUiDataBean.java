/*
 * Carries a battery main page: a title and two lists, menu entries and summary items. The lists
 * start empty and are never replaced, so callers fill them in place through the getters.
 */
package com.renvenix.diagnosemodule.bean.FuncMultiProgressData;

import java.util.ArrayList;

/** The battery functions' main page (0x0100, 0x0101): its title, menu and summary items. */
public class FunctionMainUiDataBean extends FunctionBasicBean {
    private String title = "";
    private ArrayList<FunctionDataBean> functionDataBeanArrayList = new ArrayList<>();
    private ArrayList<FunctionInfoDataBean> functionInfoDataBeanArrayList = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        // Null becomes "", so getTitle never returns null.
        this.title = title == null ? "" : title;
    }

    public ArrayList<FunctionDataBean> getFunctionDataBeanArrayList() {
        return functionDataBeanArrayList;
    }

    public ArrayList<FunctionInfoDataBean> getFunctionInfoDataBeanArrayList() {
        return functionInfoDataBeanArrayList;
    }
}
