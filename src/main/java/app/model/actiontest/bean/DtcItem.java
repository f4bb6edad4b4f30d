package app.model.actiontest.bean;

import java.io.Serializable;

/**
 * One action-test item of a diagnosis history record: its name and the result shown for it.
 */
public class DtcItem implements Serializable {
    private String name;
    private String result;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
