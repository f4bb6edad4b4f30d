package app.core.main.module.cloud.bean;

/**
 * The state of the vehicle software a diagnose screen runs: its package and whether it is idle (0)
 * or busy with a diagnosis (1).
 */
public class DataHelper {
    private volatile int diagnoseStatue;
    private String softPackageid = "";

    public int getDiagnoseStatue() {
        return diagnoseStatue;
    }

    public void setDiagnoseStatue(int diagnoseStatue) {
        this.diagnoseStatue = diagnoseStatue;
    }

    public String getSoftPackageid() {
        return softPackageid;
    }

    public void setSoftPackageid(String softPackageid) {
        this.softPackageid = softPackageid;
    }
}
