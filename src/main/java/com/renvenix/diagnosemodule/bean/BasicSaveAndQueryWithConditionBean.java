package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The vehicle software's request to save a piece of ECU data, or to search saved data, under
 * conditions it names (the data save and search page). subType 1 is a save, any other a search;
 * dataType 1 is a string, 2 a file (dataInfo is then its path); the conditions are the fields the
 * user fills for the local and the online search.
 */
public class BasicSaveAndQueryWithConditionBean implements Serializable {
    private String title;
    private String softID;
    private int subType;
    private int dataType;
    private String dataInfo;
    private String help;
    private int functionType;
    private ArrayList<BasicConditionBean> arrCondition = new ArrayList<>();
    private ArrayList<BasicConditionBean> arrOnlineCondition = new ArrayList<>();

    /**
     * One condition field: its number (sn), title, default text, choices, and its attribute bits
     * (1 read-only list, 2 free input, 4 editable list, 8 required, 16 disabled).
     */
    public static class BasicConditionBean implements Serializable {
        private int sn;
        private String title;
        private String strDefault;
        private ArrayList<String> arrItem = new ArrayList<>();
        private int conditionAtt;

        public int getSn() {
            return sn;
        }

        public void setSn(int sn) {
            this.sn = sn;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getStrDefault() {
            return strDefault;
        }

        public void setStrDefault(String strDefault) {
            this.strDefault = strDefault;
        }

        public ArrayList<String> getArrItem() {
            return arrItem;
        }

        public int getConditionAtt() {
            return conditionAtt;
        }

        public void setConditionAtt(int conditionAtt) {
            this.conditionAtt = conditionAtt;
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSoftID() {
        return softID;
    }

    public void setSoftID(String softID) {
        this.softID = softID;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(String dataInfo) {
        this.dataInfo = dataInfo;
    }

    public String getHelp() {
        return help;
    }

    public void setHelp(String help) {
        this.help = help;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    public ArrayList<BasicConditionBean> getArrCondition() {
        return arrCondition;
    }

    public ArrayList<BasicConditionBean> getArrOnlineCondition() {
        return arrOnlineCondition;
    }
}
