package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import com.renvenix.diagnosemodule.bean.BasicBean;

/** One value of the emission check's data stream or freeze frame: name, abbreviation, value, unit. */
public class EP_DataStreamBean extends BasicBean {
    private String dsName = "";
    private String abbreviation = "";
    private String value = "";
    private String dsUnit = "";

    public String getDsName() {
        return dsName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getValue() {
        return value;
    }

    public String getDsUnit() {
        return dsUnit;
    }
}
