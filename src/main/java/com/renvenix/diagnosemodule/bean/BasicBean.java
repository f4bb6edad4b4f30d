package com.renvenix.diagnosemodule.bean;

import java.io.Serializable;

/**
 * What every piece of data the vehicle software sends a screen has in common: the type of the
 * data (the emission check's "1" vehicle, "2" readiness, "3" fault codes, "4" IUPR, "5" freeze
 * frame, "6" data stream, "16" IUPR counters, "17" inspection readiness).
 */
public class BasicBean implements Serializable {
    private String type = "";

    public String getType() {
        return type;
    }
}
