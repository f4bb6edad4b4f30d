package lib.common.app.model.diag.bean;

import java.io.Serializable;

/**
 * The state of the diagnosis session: its status at the diagnostic core (diagnoseStatue) and
 * whether a data stream is being recorded now (pages that would interrupt it wait until it ends).
 */
public class DiagnoseStatus implements Serializable {
    private int diagnoseStatue;
    private boolean datastreamRecord;

    public int getDiagnoseStatue() {
        return diagnoseStatue;
    }

    public void setDiagnoseStatue(int diagnoseStatue) {
        this.diagnoseStatue = diagnoseStatue;
    }

    public boolean isDatastreamRecord() {
        return datastreamRecord;
    }

    public void setDatastreamRecord(boolean datastreamRecord) {
        this.datastreamRecord = datastreamRecord;
    }
}
