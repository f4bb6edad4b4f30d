package com.renvenix.diagnosemodule.bean.EnvironmentalProtectionData;

import java.io.Serializable;

/**
 * One readiness monitor of an emission (OBD) check: its abbreviation ("Cata", "O2s", "Egr_vvt",
 * "Nox"...), its name and its state as the vehicle reported it ("2" not complete).
 */
public class AbbreviationBean extends com.renvenix.diagnosemodule.bean.BasicBean {
    private String abbreviation = "";
    private String name = "";
    private String value = "";

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
