package app.base.pro.module.assist.model;

import java.io.Serializable;

/**
 * One confirmed fix of a fault code: what was done (action) to which part (ngramElement), and
 * how often it fixed the code (fixLevel "1" the most often).
 */
public class FcaEcuClient implements Serializable {
    private String fixLevel;
    private String action;
    private String ngramElement;

    public String getFixLevel() {
        return fixLevel;
    }

    public void setFixLevel(String fixLevel) {
        this.fixLevel = fixLevel;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNgramElement() {
        return ngramElement;
    }

    public void setNgramElement(String ngramElement) {
        this.ngramElement = ngramElement;
    }

    /** The cloud's answer code when the object answers a data-collection permission request (10000 allowed, 10007 ask first). */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
