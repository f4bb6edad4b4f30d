/*
 * Holds one display page as two strings, the title (p_tlt) and the HTML text (p_txt). The
 * no-argument constructor leaves both null until the setters fill them; the two-argument
 * constructor sets both at once.
 */
package com.renvenix.diagnosemodule.bean.appDisp;

import java.io.Serializable;

/** One page of an AppDisplayData: its title and its HTML text. */
public class AdasAx200Page implements Serializable {

    private String p_tlt;
    private String p_txt;

    public AdasAx200Page() {
    }

    public AdasAx200Page(String title, String text) {
        this.p_tlt = title;
        this.p_txt = text;
    }

    public String getP_tlt() {
        return p_tlt;
    }

    public void setP_tlt(String p_tlt) {
        this.p_tlt = p_tlt;
    }

    public String getP_txt() {
        return p_txt;
    }

    public void setP_txt(String p_txt) {
        this.p_txt = p_txt;
    }
}
