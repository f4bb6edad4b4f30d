/*
 * Shows the insurance claim stored on the report as label and value rows under its own title.
 * Without insurance data the section is empty, title included; with data, each empty field is left
 * out.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;

import com.renvenix.x431.MAX3.R;

import app.vds.cdms.ReportData;
import app.core.diag.data.report.model.InsuranceInfo;

import java.util.List;

/**
 * Report section: the insurance claim of a merged report.
 */
public class InsuranceDelegate extends ScalableDelegate {
    private final ReportData report;

    public InsuranceDelegate(Context context, ReportData report) {
        super(context);
        this.report = report;
    }

    @Override
    protected void buildRows(List<Row> rows) {
        InsuranceInfo info = report.getInsuranceBean();
        if (info == null) {
            return;
        }
        title(rows, str(R.string.insurance_information));
        // Rows appear in this fixed order; the report itself must not be null, since
        // getInsuranceBean is called on it directly.
        textIfAny(rows, str(R.string.insured_name_colon), info.getInsuredName());
        textIfAny(rows, str(R.string.contact_information_colon), info.getContactInformation());
        textIfAny(rows, str(R.string.insurance_company_colon), info.getInsuranceCompany());
        // Address and city, state and zip reuse the workshop section's address and zip code
        // labels.
        textIfAny(rows, str(R.string.diagnose_report_address), info.getInsuredAddress());
        textIfAny(rows, str(R.string.diagnose_report_zipcode), info.getCityStateZip());
        textIfAny(rows, str(R.string.claim_number_colon), info.getClaimNumber());
        textIfAny(rows, str(R.string.primary_impact_colon), info.getPrimaryImpact());
    }
}
