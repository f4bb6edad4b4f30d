package app.diagnose.report.form;

import java.io.Serializable;

/**
 * One check of the inspection checklist: what is checked, whether it has been, its result and how
 * serious that is (importance_id: the string id of the status, such as status_normal).
 */
public class FcaEcuClient implements Serializable {
    private String inspection_sub_item;
    private boolean check;
    private String result_option;
    private int importance_id;

    public String getInspection_sub_item() {
        return inspection_sub_item;
    }

    public boolean isCheck() {
        return check;
    }

    public String getResult_option() {
        return result_option;
    }

    public int getImportance_id() {
        return importance_id;
    }
}
