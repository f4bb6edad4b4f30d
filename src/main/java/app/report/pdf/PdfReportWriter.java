/*
 * Appends the sections of a diagnostic PDF report to an iText Document that the caller supplies.
 * Each section method builds its tables in the inherited currentTable field and adds them to
 * document in turn. Cells, wrapped sub-tables and divider spacers come from helpers inherited from
 * ReportPdfBase, and all sections share the fonts built in the constructor. The PDF shows sections
 * in the order the caller invokes the add methods. One shared writer is held in a static field
 * through createInstance, getInstance and releaseInstance.
 */
package app.report.pdf;

import android.content.Context;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.MAX3.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.vds.cdms.ReportData;
import app.core.common.util.Logger;

public class PdfReportWriter extends ReportPdfBase {
    /**
     * Used for createLogoCell on the cover page; the other string and resource lookups go through
     * the inherited baseContext.
     */
    public Context appContext;
    /**
     * Shared writer. It stays set until releaseInstance clears it, so getInstance returns null
     * before createInstance and after release.
     */
    public static PdfReportWriter instance;

    /**
     * The title font is 14 pt bold and the others are 12 pt. boldFont marks labels and column
     * headers, and warningFont marks the status of a system that has fault codes.
     */
    public Font titleFont;
    public Font contentFont;
    public Font lightFont;
    public Font boldFont;
    public Font warningFont;

    /**
     * The fonts come from the inherited baseFont and ReportStyle colours. document is assigned
     * after initLayout, and every section method writes into it.
     */
    public PdfReportWriter(Context context, Document document) {
        titleFont = new Font(baseFont, 14, Font.BOLD, ReportStyle.primaryColor);
        contentFont = new Font(baseFont, 12, Font.NORMAL, ReportStyle.primaryColor);
        lightFont = new Font(baseFont, 12, Font.NORMAL, ReportStyle.secondaryColor);
        boldFont = new Font(baseFont, 12, Font.BOLD, ReportStyle.primaryColor);
        warningFont = new Font(baseFont, 12, Font.NORMAL, ReportStyle.warningColor);
        appContext = context;
        initLayout(context, false);
        this.document = document;
    }

    public static PdfReportWriter getInstance() {
        return instance;
    }

    /**
     * Only the first call constructs the writer. Later calls ignore their context and document and
     * return the existing writer, so a new document needs releaseInstance first.
     */
    public static PdfReportWriter createInstance(Context context, Document document) {
        if (instance == null) {
            instance = new PdfReportWriter(context, document);
        }
        return instance;
    }

    /**
     * Clears the static field, so the next createInstance builds a writer for a new document.
     */
    public void releaseInstance() {
        instance = null;
    }

    /**
     * Writes a heading, a four-column header row and one row per data-stream item, as three tables
     * added in that order. Without a data-stream model, only the closing spacer is written.
     */
    public void addDataStreamSection(ReportData reportData) throws DocumentException {
        if (reportData != null
                && reportData.getDataStreamModel() != null) {

            // currentTable is reassigned for each table, so only the table being built is held;
            // earlier tables live only in document.
            currentTable = new PdfPTable(1);
            currentTable.setWidthPercentage(100);
            {// 数据流标题
                // The heading sits in a one-column sub-table wrapped into a single cell of
                // currentTable, the same wrapping that every section heading uses.
                PdfPTable dataStreamTable = new PdfPTable(1);
                PdfPCell cell = createTextCell(baseContext.getString(R.string.fragment_title_datastreamshow), titleFont, true);
                dataStreamTable.addCell(cell);
                PdfPCell dataStreamCell = wrapTable(dataStreamTable);
                currentTable.addCell(dataStreamCell);
            }
            document.add(currentTable);

            // The header and the body are separate tables with the same equal widths, so their
            // columns line up.
            currentTable = new PdfPTable(4);
            int[] row = {1, 1, 1, 1};
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);

            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_datastream_title), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_datastream_value), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_datastream_stand_range), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_datastream_unit), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            document.add(currentTable);

            // Debug log of the item count; it reads the same list that the loop below walks.
            Logger.debug("dev", "here111111,size" + reportData.getDataStreamModel().getDataStreamList().size());

            currentTable = new PdfPTable(4);
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);
            // Four cells per item keeps exactly one row per item.
            for (BasicDataStreamBean basicDataStreamBean : reportData.getDataStreamModel().getDataStreamList()) {
                currentTable.addCell(createDataCell(basicDataStreamBean.getTitle(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
                currentTable.addCell(createDataCell(basicDataStreamBean.getValue(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
                // This column shows the item's standard value only when the model's flag is
                // exactly "1"; any other flag prints "--".
                currentTable.addCell(createDataCell(
                        reportData.getDataStreamModel().getHaveStandValue().equals("1") ? basicDataStreamBean.getSrcStandardValue() : "--",
                        contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
                currentTable.addCell(createDataCell(basicDataStreamBean.getUnit(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
            }
            document.add(currentTable);
        }

        // Placed outside the if, so the divider is written even when the section is skipped.
        addSpacer(100, 16, 0, ReportStyle.primaryColor, 1.5f, 10);
    }

    /**
     * The battery (BMS) part of a battery report: the lines of its text form (ReportManager's), a
     * "[section]" line as a heading and a "label: value" line as a row of two cells. A report
     * without a battery part writes nothing.
     */
    public void addBatterySection(ReportData reportData) throws DocumentException {
        if (reportData == null || reportData.getBatteryInfo() == null) {
            return;
        }
        // ReportManager renders the battery text and this method parses it back, so the PDF
        // follows that text format line by line.
        String text = new app.core.pro.logic.report.ReportManager().buildTxtReport(reportData.getBatteryInfo(), null, true);
        currentTable = new PdfPTable(2);
        currentTable.setWidthPercentage(100);
        // String.split drops trailing empty strings, but a blank line in the middle becomes a row
        // of two empty cells.
        for (String line : text.split("\n")) {
            // Example: "[Cells]" becomes the heading "Cells", spanning both columns so the
            // two-cell grid stays aligned.
            if (line.startsWith("[") && line.endsWith("]")) {
                PdfPCell heading = createTextCell(line.substring(1, line.length() - 1), titleFont, true);
                heading.setColspan(2);
                currentTable.addCell(heading);
                continue;
            }
            // Example: "Voltage: 12.4 V" gives the label "Voltage" and the value "12.4 V", with
            // the +2 skipping the colon and the space. A line without ": " fills the label cell
            // and leaves the value empty, keeping two cells per line.
            int colon = line.indexOf(": ");
            currentTable.addCell(createDataCell(colon < 0 ? line : line.substring(0, colon), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(colon < 0 ? "" : line.substring(colon + 2), contentFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
        }
        document.add(currentTable);
        // Unlike the data-stream and fault-code sections, the spacer is written only when the
        // battery part exists.
        addSpacer(100, 16, 0, ReportStyle.primaryColor, 1.5f, 10);
    }

    /**
     * The emission (OBD) check of an emission report: vehicle, calibration ids, OBD link, fault lamp,
     * readiness monitors and the verdict, one row each. A report without one writes nothing.
     */
    public void addObdTestSection(ReportData reportData) throws DocumentException {
        // A null report and a report without a check take the same early return, before any table
        // or spacer.
        app.core.pro.feature.model.bean.PinCodeResponse check = reportData == null ? null : reportData.getObdTestInfo();
        if (check == null) {
            return;
        }
        currentTable = new PdfPTable(2);
        currentTable.setWidthPercentage(100);
        PdfPCell heading = createTextCell(baseContext.getString(R.string.obd_check_result), titleFont, true);
        heading.setColspan(2);
        currentTable.addCell(heading);
        String ok = baseContext.getString(R.string.ep_normal);
        String bad = baseContext.getString(R.string.ep_abnormal);
        addRow(baseContext.getString(R.string.Historical_records_vin_txt), check.getVinCode());
        addRow(baseContext.getString(R.string.diagnose_report_plate_number), check.getPlate());
        addRow(baseContext.getString(R.string.ep_after_mil_odo), check.getMileage());
        // The CAL ID and CVN labels are fixed text, not string resources, so they read the same in
        // every language.
        addRow("CAL ID", check.getCalId());
        addRow("CVN", check.getCvn());
        // A failed link appends the key set of connErrors in Set.toString form. For example, keys
        // a and b give the abnormal text followed by " [a, b]".
        addRow(baseContext.getString(R.string.obd_check), check.isConnState() ? ok : bad + " " + check.getConnErrors().keySet());
        // Reversed from the link row: a lit fault lamp (true) reports abnormal.
        addRow(baseContext.getString(R.string.report_section_mil), check.isFaultLightState() ? bad : ok);
        // One row per readiness monitor, labelled with the readiness text, a space and the monitor
        // name, in the map's iteration order.
        for (java.util.Map.Entry<String, Boolean> monitor : check.getReadyList().entrySet()) {
            addRow(baseContext.getString(R.string.report_section_im_readiness) + " " + monitor.getKey(), monitor.getValue() ? ok : bad);
        }
        addRow(baseContext.getString(R.string.obd_check_result),
                baseContext.getString(check.isTestOk() ? R.string.report_section_pass : R.string.report_section_fail));
        document.add(currentTable);
        addSpacer(100, 16, 0, ReportStyle.primaryColor, 1.5f, 10);
    }

    /**
     * Appends one label/value pair to currentTable, so the caller must create that table first. A
     * null value becomes an empty cell, so the row still has both cells.
     */
    private void addRow(String label, String value) {
        currentTable.addCell(createDataCell(label, boldFont, true, null, ReportStyle.primaryColor, 1, 5));
        currentTable.addCell(createDataCell(value == null ? "" : value, contentFont, true, null, ReportStyle.primaryColor, 1, 5));
    }

    /**
     * Uses the same three-table layout as the data-stream section, with three columns: title,
     * getContext text and status. A null or empty list writes only the spacer.
     */
    public void addFaultCodeSection(ReportData reportData) throws DocumentException {
        if (reportData != null
                && reportData.getFaultCodeBeanList() != null
                && !reportData.getFaultCodeBeanList().isEmpty()) {

            currentTable = new PdfPTable(1);
            currentTable.setWidthPercentage(100);
            {// 故障码标题
                PdfPTable faultcodeTitleTable = new PdfPTable(1);
                PdfPCell cell = createTextCell(baseContext.getString(R.string.fault_code), titleFont, true);
                faultcodeTitleTable.addCell(cell);
                PdfPCell faultcodeCell = wrapTable(faultcodeTitleTable);
                currentTable.addCell(faultcodeCell);
            }
            document.add(currentTable);

            currentTable = new PdfPTable(3);
            int[] row = {1, 1, 1};
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);

            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_fault_title), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_fault_value), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_fault_statue), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            document.add(currentTable);

            currentTable = new PdfPTable(3);
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);
            for (BasicFaultCodeBean bean : reportData.getFaultCodeBeanList()) {
                currentTable.addCell(createDataCell(bean.getTitle(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
                currentTable.addCell(createDataCell(bean.getContext(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
                currentTable.addCell(createDataCell(bean.getStatus(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));
            }
            document.add(currentTable);
        }
        addSpacer(100, 16, 0, ReportStyle.primaryColor, 1.5f, 10);
    }

    /**
     * Unlike the other sections, this one reads reportData without a null check, so reportData
     * must not be null. It writes a summary heading, a system/status table and, when some systems
     * are in error, a table of their fault codes.
     */
    public void addSystemStatusSection(ReportData reportData) throws DocumentException {
        currentTable = new PdfPTable(1);
        currentTable.setWidthPercentage(100);
        {// 系统诊断标题
            PdfPTable systemStatusTable = new PdfPTable(1);
            PdfPCell cellTitle = createTextCell(baseContext.getString(R.string.title_inspection_result), titleFont, true);
            systemStatusTable.addCell(cellTitle);
            String volTagStr = baseContext.getString(R.string.vehicle_voltage);
            // An empty voltage prints "--". The system count is 0 when the list is null and is
            // followed by a literal ")".
            String volStr = TextUtils.isEmpty(reportData.getStrVoltage()) ? "--" : reportData.getStrVoltage();
            PdfPCell cellVol = createTextCell(volTagStr + volStr, contentFont, true);
            systemStatusTable.addCell(cellVol);
            PdfPCell cellSubCount = createTextCell(baseContext.getString(R.string.system_total_num)
                    + (reportData.getSystemStateBeanList() == null ? 0 : reportData.getSystemStateBeanList().size()) + ")", boldFont, true);
            systemStatusTable.addCell(cellSubCount);
            PdfPCell systemStatusCell = wrapTable(systemStatusTable);
            currentTable.addCell(systemStatusCell);
        }
        document.add(currentTable);

        currentTable = new PdfPTable(2);
        // The 2:1 widths give the system name two thirds of the row.
        int[] row2 = {2, 1};
        currentTable.setWidths(row2);
        currentTable.setWidthPercentage(100);

        currentTable.addCell(createDataCell(baseContext.getString(R.string.system), boldFont, true,
                null, ReportStyle.primaryColor, 1, 5));
        currentTable.addCell(createDataCell(baseContext.getString(R.string.system_ecu_status), boldFont, true,
                null, ReportStyle.primaryColor, 1, 5));
        document.add(currentTable);

        // A null or empty list skips only the body table; the header row above is already in the
        // document.
        if (reportData.getSystemStateBeanList() != null && !reportData.getSystemStateBeanList().isEmpty()) {
            currentTable = new PdfPTable(2);
            currentTable.setWidths(row2);
            currentTable.setWidthPercentage(100);
            for (BasicSystemStatusBean bean : reportData.getSystemStateBeanList()) {
                currentTable.addCell(createDataCell(bean.getSystemName(), contentFont, true,
                        null, ReportStyle.primaryColor, 1, 5));

                // The default is the OK text in contentFont. A non-empty fault list replaces it:
                // for example, 3 codes give the DTC text followed by "3)" in warningFont.
                String strStatus = baseContext.getString(R.string.systemstatus_ok);
                Font font = contentFont;
                if (bean.getSystemFaultCodeBean() != null && !bean.getSystemFaultCodeBean().isEmpty()) {
                    strStatus = new StringBuilder()
                            .append(baseContext.getString(R.string.systemstatus_dtc))
                            .append(bean.getSystemFaultCodeBean().size()).append(")").toString();
                    font = warningFont;
                }
                currentTable.addCell(createDataCell(strStatus, font, true,
                        null, ReportStyle.primaryColor, 1, 5));
            }
            document.add(currentTable);
        }

        // The abnormal-systems part appears only when the error list is non-empty. Its heading
        // appends the count and ")" in the same way.
        if (reportData.getSystemStatusListErr() != null && !reportData.getSystemStatusListErr().isEmpty()) {
            currentTable = new PdfPTable(1);
            currentTable.setWidthPercentage(100);
            {// 异常系统诊断标题
                PdfPTable systemStatusTable = new PdfPTable(1);
                PdfPCell cellTitle = createTextCell(baseContext.getString(R.string.title_absystem)
                        + reportData.getSystemStatusListErr().size() + ")", titleFont, true);
                systemStatusTable.addCell(cellTitle);
                PdfPCell cell = wrapTable(systemStatusTable);
                currentTable.addCell(cell);
            }
            document.add(currentTable);

            // Four equal columns: system, fault code title, getContext text and status.
            currentTable = new PdfPTable(4);
            int[] row = {1, 1, 1, 1};
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);

            currentTable.addCell(createDataCell(baseContext.getString(R.string.system), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.tv_fault_title), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.system_table_description), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            currentTable.addCell(createDataCell(baseContext.getString(R.string.system_ecu_status), boldFont, true,
                    null, ReportStyle.primaryColor, 1, 5));
            document.add(currentTable);

            currentTable = new PdfPTable(4);
            currentTable.setWidths(row);
            currentTable.setWidthPercentage(100);
            // The heading counts systems in error, while rows are per fault code. For example, 2
            // systems with 3 codes each give a count of 2 and 6 rows.
            for (BasicSystemStatusBean bean : reportData.getSystemStatusListErr()) {
                // One row per fault code, repeating the system name each time. A system with an
                // empty code list adds no row, and a null list throws NullPointerException.
                for (BasicFaultCodeBean _bean : bean.getSystemFaultCodeBean()) {
                    currentTable.addCell(createDataCell(bean.getSystemName(), contentFont, true,
                            null, ReportStyle.primaryColor, 1, 5));
                    currentTable.addCell(createDataCell(_bean.getTitle(), contentFont, true,
                            null, ReportStyle.primaryColor, 1, 5));
                    currentTable.addCell(createDataCell(_bean.getContext(), contentFont, true,
                            null, ReportStyle.primaryColor, 1, 5));
                    currentTable.addCell(createDataCell(_bean.getStatus(), contentFont, true,
                            null, ReportStyle.primaryColor, 1, 5));
                }
            }
            document.add(currentTable);

        }
        addSpacer(100, 16, 0, ReportStyle.primaryColor, 1.5f, 10);
    }

    /**
     * Builds the first page: the title block with the app logo, then shop and version details side
     * by side, then vehicle details beside the shop logo, with a divider after each pair.
     */
    public void addCoverPage(ReportData reportData) throws DocumentException {
        // Sets the PDF subject metadata to a fixed string.
        document.addSubject("Acme");

        // The title block takes two thirds of the row and the app logo the remaining third.
        float[] row = {2, 1};
        currentTable = new PdfPTable(2);
        currentTable.setWidths(row);
        currentTable.setWidthPercentage(100);
        {// 报告标题
            PdfPTable reportTable = new PdfPTable(1);
            PdfPCell cell = createTextCell(baseContext.getString(R.string.str_report), titleFont, true);
            reportTable.addCell(cell);
            // The repair type is written without the "--" fallback that the other fields use.
            cell = createRowCell(reportData.getStrRepairType(), contentFont);
            reportTable.addCell(cell);
            cell = createRowCell(baseContext.getString(R.string.diagnose_report_date) + " " + reportData.getStrTime(), contentFont);
            reportTable.addCell(cell);
            PdfPCell reportCell = wrapTable(reportTable);
            currentTable.addCell(reportCell);
        }
        {// Logo
            // Bundled drawable logo at size 60, aligned bottom-right with no border so it sits
            // level with the base of the title block.
            PdfPCell cell = new PdfPCell(createLogoImage(baseContext, R.drawable.report_icon_magnei, 60));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setBorder(Rectangle.NO_BORDER);
            currentTable.addCell(cell);
        }
        document.add(currentTable);

        BaseColor normalColor = ReportStyle.primaryColor;
        addSpacer(100, 16, 0, normalColor, 1.5f, 10);

        float[] row2 = {1, 1};
        currentTable = new PdfPTable(2);
        currentTable.setWidths(row2);
        currentTable.setWidthPercentage(100);
        {// 检测机构信息
            // Left cell of a two-column row: the institution details. The right cell is the
            // version block, and each block is wrapped as one cell.
            PdfPTable factoryInfoTable = new PdfPTable(1);
            PdfPCell cell = createTextCell(baseContext.getString(R.string.report_test_institutions), titleFont, true);
            factoryInfoTable.addCell(cell);
            // Every detail line is the label, a space and the value, with "--" when the value is
            // null or empty, since TextUtils.isEmpty covers both.
            cell = createTextCell(baseContext.getResources().getString(R.string.diagnose_report_repairplant) + " " + (TextUtils.isEmpty(reportData.getStrShopName()) ? "--" : reportData.getStrShopName()), contentFont, true);
            factoryInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.report_master_name) + " " + (TextUtils.isEmpty(reportData.getStrTester()) ? "--" : reportData.getStrTester()), contentFont, true);
            factoryInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.diagnose_report_address) + " " + (TextUtils.isEmpty(reportData.getStrAddr()) ? "--" : reportData.getStrAddr()), contentFont, true);
            factoryInfoTable.addCell(cell);
            PdfPCell cellWarp = wrapTable(factoryInfoTable);
            currentTable.addCell(cellWarp);
        }
        {// 版本信息
            PdfPTable versionTable = new PdfPTable(1);
            PdfPCell cell = createTextCell(baseContext.getResources().getString(R.string.down_version_txt), titleFont, true);
            versionTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.report_devicesn) + " " + (TextUtils.isEmpty(reportData.getStrSerialNo()) ? "--" : reportData.getStrSerialNo()), contentFont, true);
            versionTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.report_diagsoftversion) + " " + (TextUtils.isEmpty(reportData.getStrSoftVer()) ? "--" : reportData.getStrSoftVer()), contentFont, true);
            versionTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.report_diagappversion) + " " + (TextUtils.isEmpty(reportData.getStrApkVer()) ? "--" : reportData.getStrApkVer()), contentFont, true);
            versionTable.addCell(cell);
            PdfPCell cellWarp = wrapTable(versionTable);
            currentTable.addCell(cellWarp);
        }
        // Both cells are added before document.add, so the row is complete.
        document.add(currentTable);

        addSpacer(100, 16, 0, normalColor, 1.5f, 10);

        currentTable = new PdfPTable(2);
        currentTable.setWidths(row2);
        currentTable.setWidthPercentage(100);
        {// 车辆信息
            PdfPTable vehicleInfoTable = new PdfPTable(1);
            PdfPCell cell = createTextCell(baseContext.getResources().getString(R.string.str_vehicleinfo), titleFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.my_customer_car_brand) + " " + (TextUtils.isEmpty(reportData.getStrcarType()) ? "--" : reportData.getStrcarType()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.my_customer_car_model) + " " + (TextUtils.isEmpty(reportData.getStrCarMode()) ? "--" : reportData.getStrCarMode()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.my_customer_car_year) + " " + (TextUtils.isEmpty(reportData.getStrCarYear()) ? "--" : reportData.getStrCarYear()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.my_customer_car_vin) + " " + (TextUtils.isEmpty(reportData.getStrCarVin()) ? "--" : reportData.getStrCarVin()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.engine_model) + " " + (TextUtils.isEmpty(reportData.getStrEngineSize()) ? "--" : reportData.getStrEngineSize()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            cell = createTextCell(baseContext.getResources().getString(R.string.report_km) + " " + (TextUtils.isEmpty(reportData.getStrODO()) ? "--" : reportData.getStrODO()), contentFont, true);
            vehicleInfoTable.addCell(cell);
            // The plate uses the negated test but gives the same result: the value when present,
            // "--" otherwise.
            cell = createTextCell(baseContext.getResources().getString(R.string.my_customer_car_num) + " " + (!TextUtils.isEmpty(reportData.getDiagnoseReportPlatenumber()) ? reportData.getDiagnoseReportPlatenumber() : "--"), contentFont, true);
            vehicleInfoTable.addCell(cell);
            PdfPCell cellWarp = wrapTable(vehicleInfoTable);
            currentTable.addCell(cellWarp);
        }
        {// 维修厂logo
            PdfPCell cell;
            // With no logo path an empty cell is used, so the second column is still filled and
            // the two-cell row is complete.
            if (TextUtils.isEmpty(reportData.getReportLogoPath())) {
                cell = createEmptyCell();
            } else {
                // Uses appContext rather than baseContext, and passes 110 where the app logo used
                // 60.
                cell = createLogoCell(appContext, reportData.getReportLogoPath(), 110);
            }
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            cell.setBorder(Rectangle.NO_BORDER);
            currentTable.addCell(cell);
        }
        document.add(currentTable);
        addSpacer(100, 16, 0, normalColor, 1.5f, 10);
    }
}
