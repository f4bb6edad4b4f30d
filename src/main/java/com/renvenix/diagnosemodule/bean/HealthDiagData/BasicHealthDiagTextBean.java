package com.renvenix.diagnosemodule.bean.HealthDiagData;

import java.io.Serializable;

/** A line of text the countdown data stream shows, with its attributes (alignment, underline, red). */
public class BasicHealthDiagTextBean implements Serializable {
    private String txtValue;
    private String txtAtt;

    public BasicHealthDiagTextBean(String txtValue, String txtAtt) {
        this.txtValue = txtValue;
        this.txtAtt = txtAtt;
    }

    public String getTxtValue() {
        return txtValue;
    }

    public String getTxtAtt() {
        return txtAtt;
    }
}
