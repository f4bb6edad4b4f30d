package lib.core.app.utils.diagnose;

import android.text.TextUtils;

import app.core.data.model.VehicleInfo2;
import app.diagnose.session.DiagnoseController;

/**
 * The report side of the diagnosis session: the report information of the car in diagnosis (its
 * customer, service fee, repair stage, remark and the remote technician's advice), filled before a
 * report is uploaded or sent to the remote technician. The session itself is DiagnoseController;
 * this keeps what only the report screens need.
 */
public final class DiagnoseReportManager {
    /** Diagnosis type in which reports are shown but not printed (a learning session). */
    public static final String RESTRICTED_MODE = "LEARN_DIAG";

    private static DiagnoseReportManager instance;

    /** The customer names entered before, as the report's customer history. */
    private String customerHistory = "";

    private DiagnoseReportManager() {
    }

    public static synchronized DiagnoseReportManager getInstance() {
        if (instance == null) {
            instance = new DiagnoseReportManager();
        }
        return instance;
    }

    private static DiagnoseController session() {
        return DiagnoseController.getInstance();
    }

    /** Report information of the car in diagnosis, null when no car is in diagnosis. */
    public VehicleInfo2 getReportInfo() {
        return session().carInfo;
    }

    /** Whether the diagnosis in progress is of that type (a module name such as "RemoteDiag"). */
    public boolean isDiagnoseMode(String diagnoseType) {
        return session().isCurrentFragment(diagnoseType);
    }

    /** Clears what an earlier report left in the report information. */
    public void resetReportInfo() {
        VehicleInfo2 info = getReportInfo();
        if (info == null) {
            return;
        }
        info.setReport_customer("");
        info.setReport_tester("");
        info.setReport_remark("");
        info.setReport_repair_type("");
        info.setService_fee("");
        info.setRemote_tech_advise("");
        info.setCondition_type(0);
        info.setAdas_local(0);
        customerHistory = "";
    }

    public void setCustomerName(String customer) {
        session().setReportCustomer(customer);
    }

    public void setServiceFee(String fee) {
        session().setServiceFee(fee);
    }

    public void setRepairType(String repairType) {
        session().setReportRepairType(repairType);
    }

    public void setCarRemark(String remark) {
        session().setReportRemark(remark);
    }

    public void setTechAdvice(String advice) {
        session().setRemoteTechAdvise(advice);
    }

    public void setCustomerHistory(String history) {
        customerHistory = history == null ? "" : history;
    }

    /**
     * Fills the report information from the session (VIN, versions, serial number, place, start
     * time), keeping the customer, remark and advice already set.
     */
    public void collectReportData() {
        if (getReportInfo() != null) {
            session().fillReportInfo(true);
        }
    }

    /**
     * Builds the report of a remote diagnosis for the technician at the other end. False when no
     * remote diagnosis is in progress or no car is, so there is nothing to send.
     */
    public boolean sendRemoteReport() {
        if (getReportInfo() == null || !session().isRemoteMode()) {
            return false;
        }
        session().generateRemoteReport();
        return true;
    }

    /**
     * The remote report has been uploaded: the session no longer waits for it, and the advice,
     * sent with it, is not sent again.
     */
    public void finishRemoteReport() {
        session().setReportPending(false);
        VehicleInfo2 info = getReportInfo();
        if (info != null && !TextUtils.isEmpty(info.getRemote_tech_advise())) {
            info.setRemote_tech_advise("");
        }
    }
}
