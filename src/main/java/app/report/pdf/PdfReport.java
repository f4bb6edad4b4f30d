/*
 * Builds the body of a diagnostic PDF report with iText, one section at a time, by turning
 * ReportData fields into PdfPTable layouts and adding them straight to the inherited Document. One
 * instance is kept in a static field, filled by createInstance and cleared by reset. Every section
 * method writes through the shared document, currentTable, currentCell and currentBitmap fields,
 * so calls must run one after another on one thread. Most add methods first call addTitleBar,
 * which draws an icon, a localized heading and a divider, then add a table whose column count
 * matches the cells they put in each row. The build helpers return tables or flat cell lists, and
 * the add methods place these on the page.
 */
package app.report.pdf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.renvenix.diagnosemodule.bean.BasicAITHDIMData;
import com.renvenix.diagnosemodule.bean.BasicDataStreamBean;
import com.renvenix.diagnosemodule.bean.BasicDataStreamWithSubItemBean;
import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.BasicSystemStatusBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import app.core.common.util.Logger;
import app.core.diag.data.report.model.AdasReportData;
import app.core.diag.data.report.model.DataStreamModel;
import app.core.diag.data.report.model.ImReadinessModel;
import app.core.diag.data.report.model.InsuranceInfo;
import app.vds.cdms.ReportData;
import app.cert.online.ImDataUtils;
import app.report.pdf.ReportPdfBase.ReportStyle;
import app.util.AppUtils;
import app.core.pro.utils.date.DateFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static app.report.pdf.ReportPdfBase.ReportStyle.borderColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.columnWidths;
import static app.report.pdf.ReportPdfBase.ReportStyle.errorColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.footerLineColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.headerColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.highlightColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.normalColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.sectionColor;
import static app.report.pdf.ReportPdfBase.ReportStyle.titleColor;

/**
 * Fonts, colors, cell factories and the document field come from ReportPdfBase. Content is
 * appended in call order, so the order in which a caller invokes the add methods is the order of
 * the sections in the PDF.
 */
public class PdfReport extends ReportPdfBase {

    /**
     * Shared instance: createInstance fills it and reset sets it back to null, so getInstance
     * returns null before the first createInstance and after each reset.
     */
    public static PdfReport instance;
    /**
     * Source of drawables, strings and app settings for most sections; the methods that take their
     * own Context argument read their labels from that argument instead.
     */
    public Context baseContext;
    /**
     * initLayout runs before the document field is assigned, so the field only points at this
     * document after initLayout returns.
     */
    public PdfReport(Context context,Document document) {
        super();
        this.baseContext =context;
        initLayout(context,false);
        this.document =document;
    }

    public static PdfReport getInstance() {
        return instance;
    }

    /**
     * Lazy creation with no locking. When an instance already exists, the given context and
     * document are ignored and the existing object, still bound to its first document, is
     * returned; call reset before starting a report on a new Document.
     */
    public static  PdfReport createInstance(Context context,Document document){
        if (instance ==null){
            instance =new PdfReport(context,document);
        }
        return instance;
    }

    /**
     * Heading row used by almost every section: a borderless three-column table at 98% width
     * splits 5% / 65% / 30% between icon, title and trailing text. Each part sits in its own
     * one-cell table so its alignment applies within its column. The icon resource must resolve to
     * a BitmapDrawable, or the cast throws ClassCastException.
     */
    public final void addTitleBar(int icResId, int titleResId, String trailingText) throws DocumentException {
        PdfPTable headerLayout = new PdfPTable(3);
        headerLayout.getDefaultCell().setPaddingTop(10f);
        headerLayout.getDefaultCell().setBorder(0);
        headerLayout.setWidths(new float[]{0.05f, 0.65f, 0.3f});
        headerLayout.setWidthPercentage(98);

        // Icon column
        PdfPTable iconTable = new PdfPTable(1);
        // Overwrites the inherited currentBitmap and currentCell fields, so a caller that still
        // holds them sees them replaced.
        currentBitmap = ((BitmapDrawable) baseContext.getResources().getDrawable(icResId)).getBitmap();
        currentCell = new PdfPCell(imageCell(currentBitmap,15,0));
        currentCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        currentCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        currentCell.setBorder(0);
        iconTable.addCell(currentCell);
        headerLayout.addCell(iconTable);

        // Title column
        PdfPTable titleTable = new PdfPTable(1);
        currentCell = new PdfPCell(new Paragraph(baseContext.getResources().getString(titleResId), sectionTitleFont));
        currentCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        currentCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        currentCell.setBorder(0);
        titleTable.addCell(currentCell);
        headerLayout.addCell(titleTable);

        // Trailing text column
        PdfPTable trailingTable = new PdfPTable(1);
        // An empty trailing text still yields a cell, so the header row always has three cells and
        // is laid out.
        currentCell = new PdfPCell(new Paragraph(trailingText, bodyFont));
        currentCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        currentCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
        currentCell.setBorder(0);
        trailingTable.addCell(currentCell);
        headerLayout.addCell(trailingTable);

        // The header must be added before the divider so that the 0.5pt sectionColor line, drawn
        // at a -5 offset, sits under it.
        document.add(headerLayout);
        addDivider(0.5f, 98, sectionColor, -5f);
    }

    /**
     * Inserts a section into the report indicating selected pictures
     * @param groupedPaths Selected items grouped by name
     * @throws DocumentException Caused by pdf document
     */
    public void addGroupedItems(Map<String, ArrayList<String>> groupedPaths) throws DocumentException{
        // The picture heading is drawn even when the map is empty and no groups follow.
        addTitleBar(R.drawable.us_report_item_picture, R.string.chat_select_grid_picture, "");

        // When the map holds exactly one entry, its key is replaced by this empty title, so a lone
        // group gets no visible group name; with two or more entries each group is titled by its
        // own key. Groups follow the map's key iteration order.
        String defaultGroupTitle = "";
        for (String groupName : groupedPaths.keySet()) {
            addGroup(groupedPaths.size() == 1 ? defaultGroupTitle : groupName,groupedPaths.get(groupName));
        }
    }

    /**
     * Inserts a section into the report listing ADAS diagnostic results
     * @param reportData Report data
     * @param isCanFly Whether to add the section title bar
     * @throws DocumentException Caused by pdf document
     */
    public void addAdasResults(ReportData reportData, boolean isCanFly) throws DocumentException{
        // Only the heading depends on isCanFly; the spacer and result table are always added. The
        // heading's trailing text is the report time passed through DateFormatter.
        if(isCanFly){
            addTitleBar(R.drawable.us_adas_report_item_icon,R.string.adas_diag_result, DateFormatter.format(reportData.getStrTime()));
        }
        addSpacer();
        AdasReportData adasResultInfo =reportData.getAdasResultInfo();
        // Three columns weighted 2:1:1 give the first column half the width; the header, the
        // summary row and every item row each add exactly three cells.
        currentTable =new PdfPTable(3);
        currentTable.setWidths(new float[]{2,1,1});
        currentTable.setWidthPercentage(98);

        currentTable.addCell(createDataCell(resourceContext.getString(R.string.system), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.state), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.msg_default_type), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        String resultContent;
        Font resultColorFont = new Font(baseFont, 10, Font.BOLD);
        // A result of exactly 1 shows the localized success text in bold green; any other value,
        // such as 0 or -1, shows failed in red.
        if(adasResultInfo.getResult() ==1){
            resultContent =resourceContext.getString(R.string.success);
            resultColorFont.setColor(BaseColor.GREEN);
        }else{
            resultContent =resourceContext.getString(R.string.failed);
            resultColorFont.setColor(BaseColor.RED);
        }
        // The summary cell joins system and function name with a spaced double em dash: system "A"
        // and function "B" give "A — — B".
        currentTable.addCell(textCell(adasResultInfo.getSystemName()+" \u2014 \u2014 "+ adasResultInfo.getFunctionName(), bodyFont, Element.ALIGN_LEFT));
        currentTable.addCell(textCell(resultContent, resultColorFont, Element.ALIGN_CENTER));
        currentTable.addCell(textCell(adasResultInfo.getAdasTypeShow(), bodyFont, Element.ALIGN_CENTER));

        // Each item adds its title, measured value and expected value. The list is iterated
        // directly, so it must not be null.
        ArrayList<AdasReportData.AdasResultItem> adasItems = adasResultInfo.getArrayList();
        for (AdasReportData.AdasResultItem item : adasItems) {
            currentTable.addCell(textCell(item.getTitle(), bodyFont, Element.ALIGN_LEFT));
            currentTable.addCell(textCell(item.getValue(), bodyFont, Element.ALIGN_CENTER));
            currentTable.addCell(textCell(item.getExpectedValue(), bodyFont, Element.ALIGN_CENTER));
        }

        document.add(currentTable);
    }

    /**
     * Inserts the vehicle information section into the report
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addVehicleInfo(Context context,ReportData reportData) throws DocumentException {
        // The built vehicle table is wrapped in one borderless cell of an outer one-column table,
        // so it takes 98% width and its spacing as a single block.
        addTitleBar(R.drawable.us_report_vehicleinformation, R.string.golo_detial_title_car, "");
        PdfPCell vehicleInfoCell = new PdfPCell(buildVehicleInfoTable(context, reportData));
        vehicleInfoCell.setBorder(Rectangle.NO_BORDER);

        PdfPTable vehicleTable = new PdfPTable(1);
        vehicleTable.setWidthPercentage(98);
        vehicleTable.setSpacingBefore(7f);
        vehicleTable.setSpacingAfter(7f);
        vehicleTable.addCell(vehicleInfoCell);
        // These later calls replace the 7f values set above, so 10f spacing is in effect before
        // and after.
        vehicleTable.setSpacingAfter(10f);
        vehicleTable.setSpacingBefore(10f);
        document.add(vehicleTable);
    }

    /**
     * Insert data stream data into the segment
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addDataStreamResults(ReportData reportData) throws DocumentException {
        addTitleBar(R.drawable.us_report_item_datastream, R.string.data_stream_diag_result, "");

        // currconversionType is static on BasicDataStreamBean and shared by every bean. Each row
        // below sets it again, to the inherited conversionType, before that row's values are read.
        BasicDataStreamBean.currconversionType = AppUtils.getMeasureUnit(baseContext);

        DataStreamModel dataStreamModel = reportData.getDataStreamModel();
        boolean isHasSubItem = false;
        // First pass only detects whether any entry carries sub-items. That one flag decides the
        // layout of the whole section: with sub-items, every entry becomes its own small table
        // under one shared header; without them, all rows go into a single table.
        if (dataStreamModel.getDataStreamList() != null && dataStreamModel.getDataStreamList().size() > 0) {
            for (BasicDataStreamBean dataStreamBean : dataStreamModel.getDataStreamList()) {
                if (dataStreamBean instanceof BasicDataStreamWithSubItemBean) {
                    isHasSubItem = true;
                    break;
                }
            }
        }
        Logger.info("pdfreport", "isHasSubItem:" + isHasSubItem);

        // A haveStandValue of exactly "1" adds a standard-range column: widths 0.45/0.2/0.2/0.15
        // for four columns, otherwise 0.5/0.3/0.2 for three. The same width array is reused for
        // every sub-table and row table, so their columns line up under the header.
        boolean isStandValue = "1".equals(reportData.getDataStreamModel().getHaveStandValue());
        float[] width = null;
        if (isStandValue) {
            width = new float[]{0.45f, 0.2f, 0.2f, 0.15f};
            currentTable = new PdfPTable(4);
        } else {
            width = new float[]{0.5f, 0.3f, 0.2f};
            currentTable = new PdfPTable(3);
        }
        currentTable.setWidths(width);
        currentTable.setWidthPercentage(98);

        currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_datastream_title), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_datastream_value), headerFont,false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        // The range header depends on the column count rather than the flag, which keeps the
        // number of header cells equal to the table's columns.
        if (currentTable.getNumberOfColumns() == 4) {
            currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_datastream_stand_range), headerFont,false, headerColor, borderColor,Element.ALIGN_CENTER, 5));
        }
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_datastream_unit), headerFont,false,  headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.setSpacingBefore(5);
        currentTable.setSpacingAfter(5);
        // In the sub-item layout, this table holds only the header row and is added now, ahead of
        // the per-entry tables. In the flat layout it is added at the end, after all rows are
        // appended.
        if (isHasSubItem) {
            document.add(currentTable);
        }

        if (dataStreamModel.getDataStreamList() != null && dataStreamModel.getDataStreamList().size() > 0) {
            for (BasicDataStreamBean dataStreamBean2 : dataStreamModel.getDataStreamList()) {
                if (dataStreamBean2 instanceof BasicDataStreamWithSubItemBean) {
                    BasicDataStreamBean.currconversionType = conversionType;

                    // The group title spans the full width in dark gray, using the translated
                    // title when it is non-empty and the raw title otherwise.
                    Font titleFont = ReportStyle.coloredFont(baseFont, BaseColor.DARK_GRAY);
                    PdfPTable titleTable = new PdfPTable(1);
                    titleTable.setWidthPercentage(98);
                    titleTable.setSpacingAfter(5);
                    titleTable.addCell(createTextCell(TextUtils.isEmpty(dataStreamBean2.getTranslation_title()) ? dataStreamBean2.getTitle() : dataStreamBean2.getTranslation_title(), titleFont, true));
                    document.add(titleTable);

                    PdfPTable subTable = null;
                    if (isStandValue) {
                        subTable = new PdfPTable(4);
                    } else {
                        subTable = new PdfPTable(3);
                    }
                    subTable.setWidths(width);
                    subTable.setWidthPercentage(98);
                    subTable.setSpacingAfter(5);

                    // Sub-item colour: a valuestatus equal to "0" (case-insensitive) is dark gray,
                    // and anything else, null included, is red. The top-level test below is the
                    // reverse, red only for "1", so a status of "2" is red here but dark gray for
                    // a top-level entry.
                    for (BasicDataStreamBean subStreamBean : ((BasicDataStreamWithSubItemBean) dataStreamBean2).getArrSubItemDataStream()) {
                        BaseColor textColor = "0".equalsIgnoreCase(subStreamBean.getValuestatus())? BaseColor.DARK_GRAY: BaseColor.RED;
                        Font subFont = ReportStyle.coloredFont(baseFont, textColor);
                        String title = TextUtils.isEmpty(subStreamBean.getTranslation_title()) ? subStreamBean.getTitle() : subStreamBean.getTranslation_title();

                        // Every value cell uses the same padding arguments as the header layout,
                        // so sub-item rows align with the shared header's columns.
                        subTable.addCell(contentCell(title, subFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                        subTable.addCell(contentCell(subStreamBean.getValue(), subFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                        if (subTable.getNumberOfColumns() == 4) {
                            subTable.addCell(contentCell(subStreamBean.getStandardvalue(), subFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                        }
                        subTable.addCell(contentCell(subStreamBean.getUnit(), subFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                    }

                    // This entry's content is already written, so the continue skips the plain-row
                    // handling below.
                    document.add(subTable);
                    continue;
                }

                BasicDataStreamBean.currconversionType = conversionType;
                // Top-level colour: red only when valuestatus equals "1" (case-insensitive), dark
                // gray otherwise, null included.
                Font valueFont = ReportStyle.coloredFont(baseFont,"1".equalsIgnoreCase(dataStreamBean2.getValuestatus())? BaseColor.RED: BaseColor.DARK_GRAY);

                // When any entry has sub-items, plain entries also get their own one-row table
                // with the same widths. They therefore interleave with the sub-item groups in list
                // order instead of collecting in the header table.
                if (isHasSubItem) {
                    PdfPTable rowTable = null;
                    if (isStandValue) {
                        rowTable = new PdfPTable(4);
                    } else {
                        rowTable = new PdfPTable(3);
                    }
                    rowTable.setWidths(width);
                    rowTable.setWidthPercentage(98);
                    rowTable.setSpacingAfter(5);

                    String title = TextUtils.isEmpty(dataStreamBean2.getTranslation_title()) ? dataStreamBean2.getTitle() : dataStreamBean2.getTranslation_title();
                    rowTable.addCell(contentCell(title, valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                    rowTable.addCell(contentCell(dataStreamBean2.getValue(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                    if (rowTable.getNumberOfColumns() == 4) {
                        rowTable.addCell(contentCell(dataStreamBean2.getStandardvalue(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                    }
                    rowTable.addCell(contentCell(dataStreamBean2.getUnit(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                    document.add(rowTable);
                    continue;
                }

                // Flat layout: cells accumulate in currentTable, three or four per entry to match
                // its column count.
                String title =TextUtils.isEmpty(dataStreamBean2.getTranslation_title()) ? dataStreamBean2.getTitle() : dataStreamBean2.getTranslation_title();
                currentTable.addCell(contentCell(title, valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                currentTable.addCell(contentCell(dataStreamBean2.getValue(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                if (currentTable.getNumberOfColumns() == 4) {
                    currentTable.addCell(contentCell(dataStreamBean2.getStandardvalue(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                }
                currentTable.addCell(contentCell(dataStreamBean2.getUnit(), valueFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
            }
        }

        // In the flat layout, an empty or null list still produces a table with only the header
        // row. In the sub-item layout, the header table was already added above.
        if (!isHasSubItem) {
            document.add(currentTable);
        }
    }

    /**
     * Insert store information into the segment
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addShopInfo(Context context,ReportData reportData) throws DocumentException {
        addTitleBar(R.drawable.us_report_item_shop, R.string.shop_information, "");
        Logger.info("pdfreport", "appendFactoryInfoForUsaNew  ReportLogoPath:" + reportData.getReportLogoPath());
        // Logo height passed to createLogoCell. With no logo path, an empty cell is used instead,
        // so the two-cell row stays complete.
        int logoImgHeight = 110;

        PdfPCell brandLogoCell = TextUtils.isEmpty(reportData.getReportLogoPath()) ? createEmptyCell() : createLogoCell(context,reportData.getReportLogoPath(), logoImgHeight);
        // The shop table cell is padded by the header font size and placed on the left, with the
        // logo cell on the right, through addTwoCellRow.
        PdfPCell shopInfoCell = paddedCell(new PdfPCell(buildShopInfoTable(context,reportData)), headerFont.getSize());
        shopInfoCell.setBorder(Rectangle.NO_BORDER);
        addTwoCellRow(shopInfoCell, brandLogoCell);
    }

    /**
     * Insert troubleshooting codes into the report
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addFaultCodes(ReportData reportData) throws DocumentException {
        // The heading is drawn even when there are no codes; the table itself is only added when
        // the list is non-empty.
        addTitleBar(R.drawable.us_report_item_dtc, R.string.fault_code, "");

        currentTable = new PdfPTable(3);
        // Code, description and status at 1:3:1, so the description takes 60% of the row.
        currentTable.setWidths(new float[]{1, 3, 1});
        currentTable.setWidthPercentage(98);

        currentTable.addCell(createDataCell(resourceContext.getString(R.string.fault_code), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_fault_value), headerFont,  false,headerColor, borderColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(resourceContext.getString(R.string.tv_fault_statue), headerFont, false,headerColor, borderColor, Element.ALIGN_CENTER, 5));

        currentTable.setSpacingBefore(5);
        currentTable.setSpacingAfter(5);

        List<BasicFaultCodeBean> codeBeans = reportData.getFaultCodeBeanList();
        if (codeBeans != null && !codeBeans.isEmpty()) {
            for (BasicFaultCodeBean codeBean : codeBeans) {
                // With ISO display, the ISO title is used; otherwise the title is trimmed. An
                // empty result becomes an empty string, so each row still adds three cells.
                String code = codeBean.isShowISO() ? codeBean.getTitleISO() : codeBean.getTitle().trim();
                currentTable.addCell(contentCell(TextUtils.isEmpty(code) ? "" : code, bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));

                // Description order: translated or original text, chosen by translateEnabled;
                // then, with ISO display on, a non-empty ISO context overrides both; then the
                // literal CONSULT HANDBOOK, or its localized text, is normalized to the localized
                // string. For example, with ISO on and ISO context "X", the cell shows "X"
                // whatever the translation setting.
                String description = translateEnabled ? codeBean.getTranslateContent() : codeBean.getContext();
                if (codeBean.isShowISO() && !TextUtils.isEmpty(codeBean.getContextISO())) {
                    description = codeBean.getContextISO();
                }
                // This is an exact, case-sensitive match, unlike the case-insensitive check in the
                // system-status builders.
                if ("CONSULT HANDBOOK".equals(description) || resourceContext.getString(R.string.diagnose_consult_handbook).equals(description)) {
                    description = resourceContext.getString(R.string.diagnose_consult_handbook);
                }
                description = TextUtils.isEmpty(description) ? "" : description;
                currentTable.addCell(contentCell(description, bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));

                String status = codeBean.getStatus();
                currentTable.addCell(contentCell(TextUtils.isEmpty(status) ? "" : status, bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
            }
            document.add(currentTable);
        }
    }

    /**
     * Insert diagnostic history into the report
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addHistoryDetail(ReportData reportData) throws DocumentException, JSONException {
        addTitleBar(R.drawable.us_report_item_history, R.string.tv_fault_title, "");

        // The history detail is a JSON string. A parse failure, or any key missing for a get*
        // call, throws JSONException to the caller after the heading has already been added.
        JSONObject historyDetail = new JSONObject(reportData.getHistory_detail_json());
        boolean isShowSYS = historyDetail.getBoolean("isShowSYS");
        float[] width = null;
        // isShowSYS adds a fourth column. Widths are 0.15/0.35/0.2/0.3 rather than 0.15/0.6/0.25,
        // so the second column gives up 0.25 of the width and the third 0.05.
        if (isShowSYS) {
            width = new float[]{0.15f, 0.35f, 0.2f, 0.3f};
        } else {
            width = new float[]{0.15f, 0.6f, 0.25f};
        }

        currentTable = new PdfPTable( isShowSYS ? 4 : 3);
        currentTable.setWidths(width);
        currentTable.setWidthPercentage(98);
        currentTable.setSpacingBefore(10);
        currentTable.setSpacingAfter(5);

        // Header labels come from the JSON itself under TAB_1 to TAB_4, drawn with highlightColor
        // borders instead of borderColor.
        currentTable.addCell(createDataCell(historyDetail.getString("TAB_1"), headerFont, false,headerColor, highlightColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(historyDetail.getString("TAB_2"), headerFont, false,headerColor, highlightColor, Element.ALIGN_CENTER, 5));
        currentTable.addCell(createDataCell(historyDetail.getString("TAB_3"), headerFont, false,headerColor, highlightColor, Element.ALIGN_CENTER, 5));
        if (isShowSYS) {
            currentTable.addCell(createDataCell(historyDetail.getString("TAB_4"), headerFont, false,headerColor, highlightColor, Element.ALIGN_CENTER, 5));
        }

        // The presence of a no_dtc_data key, whatever its value, suppresses every row and leaves a
        // header-only table. Otherwise the data array must exist, and each entry must hold the
        // same TAB keys as the header.
        if(!historyDetail.has("no_dtc_data")){
            JSONArray historyDataArray = historyDetail.getJSONArray("data");
            for (int i = 0; i < historyDataArray.length(); i++) {
                ArrayList<String> list = new ArrayList<String>();
                JSONObject obj = historyDataArray.getJSONObject(i);
                currentTable.addCell(contentCell(obj.getString("TAB_1"), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                currentTable.addCell(contentCell(obj.getString("TAB_2"), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                currentTable.addCell(contentCell(obj.getString("TAB_3"), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                if(isShowSYS){
                    currentTable.addCell(contentCell(obj.getString("TAB_4"), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                }
            }
        }
        document.add(currentTable);
    }

    /**
     * Insert emission readiness into the segment
     * @param reportData Report data
     * @throws DocumentException Caused by pdf document
     */
    public void addImReadiness(ReportData reportData) throws DocumentException {
        addTitleBar(R.drawable.us_report_item_im, R.string.im_readiness_result, "");
        addSpacer();

        ImReadinessModel imDataModel = reportData.getImDataModel();

        // add info
        List<BasicAITHDIMData> listInfo = ImDataUtils.filterInfoItems(imDataModel.getImDataList());
        // Info strip: one column for each filtered info item, so three items give one row of three
        // equal-width columns.
        if (listInfo != null && !listInfo.isEmpty()) {
            PdfPTable infoTable = new PdfPTable(listInfo.size());
            infoTable.setWidthPercentage(98);
            infoTable.setSpacingBefore(5);
            infoTable.setSpacingAfter(5);

            for (BasicAITHDIMData infoBean : listInfo) {
                BasicAITHDIMData dimData = new BasicAITHDIMData();
                dimData.setCurrNo(infoBean.getCurrNo());
                dimData.setUseValue(infoBean.getValue());

                // For every tile below, the displayed text is the item's title, not its value.
                String value = infoBean.getTitle();
                dimData.setValue(value);
                PdfPCell cell = null;
                // CurrNo selects the tile layout: "1" shows the text over a fixed label, "2" an
                // icon over on/off text, "18" an icon over the text, and "19" the text over
                // another fixed label. Any other CurrNo adds no cell for that item.
                if ("1".equals(infoBean.getCurrNo())) {
                    PdfPCell valueCell = createTextCell(value, ReportStyle.valueFont(baseFont), true);
                    valueCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    valueCell.setBorder(0);
                    PdfPCell txtCell = createTextCell(baseContext.getString(R.string.im_rediness_Title_1), ReportStyle.labelFont(baseFont), true);
                    txtCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    txtCell.setBorder(0);

                    PdfPTable innerTable = new PdfPTable(1);
                    innerTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    innerTable.addCell(valueCell);
                    innerTable.addCell(txtCell);
                    cell = new PdfPCell(innerTable);
                    // Tiles are fixed at 60pt high; a 5pt white right border separates a tile from
                    // its neighbour on the shared background colour.
                    cell.setFixedHeight(60f);
                    cell.setBorder(Rectangle.RIGHT);
                    cell.setBorderWidthRight(5);
                    cell.setBorderColorRight(BaseColor.WHITE);
                    cell.setBackgroundColor(borderColor);
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    infoTable.addCell(cell);
                    // This branch completes its own styling and adds its cell, so it skips the
                    // common styling at the end of the loop.
                    continue;
                } else if ("2".equals(infoBean.getCurrNo())) {
                    String text;
                    // Only the exact strings "16" and "17" select the on and off label resources;
                    // any other text leaves an empty label under the icon.
                    if (value.equals("16")) {
                        text = baseContext.getString(R.string.im_mil_value_on);
                    } else if (value.equals("17")) {
                        text = baseContext.getString(R.string.im_mil_value_off);
                    } else {
                        text = "";
                    }
                    PdfPCell txtCell2 = createTextCell(text, ReportStyle.labelFont(baseFont), true);
                    txtCell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    txtCell2.setBorder(0);
                    PdfPCell imgCell5 = new PdfPCell(createLogoImage(baseContext,R.drawable.report_im_mil, 30));
                    imgCell5.setHorizontalAlignment(Element.ALIGN_CENTER);
                    imgCell5.setBorder(0);
                    PdfPTable table2 = new PdfPTable(1);
                    table2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table2.addCell(imgCell5);
                    table2.addCell(txtCell2);
                    cell = new PdfPCell(table2);
                    cell.setFixedHeight(60.0f);
                    // In iText, border 8 is the value of Rectangle.RIGHT, the same side used by
                    // the first tile.
                    cell.setBorder(8);
                    cell.setBorderWidthRight(5.0f);
                    cell.setBorderColorRight(BaseColor.WHITE);
                    cell.setBackgroundColor(borderColor);
                } else if ("18".equals(infoBean.getCurrNo())) {
                    PdfPCell txtCell3 = createTextCell(value, ReportStyle.labelFont(baseFont), true);
                    txtCell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                    txtCell3.setBorder(0);
                    PdfPCell imgCell6 = new PdfPCell(createLogoImage(baseContext, R.drawable.report_im_voltage, 30));
                    imgCell6.setHorizontalAlignment(Element.ALIGN_CENTER);
                    imgCell6.setBorder(0);
                    PdfPTable table3 = new PdfPTable(1);
                    table3.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table3.addCell(imgCell6);
                    table3.addCell(txtCell3);
                    cell = new PdfPCell(table3);
                    cell.setFixedHeight(60.0f);
                    cell.setBorder(8);
                    cell.setBorderWidthRight(5.0f);
                    // This tile's background is set by the common styling at the end of the loop.
                    cell.setBorderColorRight(BaseColor.WHITE);
                } else if ("19".equals(infoBean.getCurrNo())) {
                    PdfPCell txtCell4 = createTextCell(value, ReportStyle.valueFont(baseFont), true);
                    txtCell4.setHorizontalAlignment(Element.ALIGN_CENTER);
                    txtCell4.setBorder(0);
                    PdfPCell txtCell5 = createTextCell(baseContext.getString(R.string.im_rediness_Title_19), ReportStyle.labelFont(baseFont), true);
                    txtCell5.setHorizontalAlignment(Element.ALIGN_CENTER);
                    txtCell5.setBorder(0);
                    PdfPTable table4 = new PdfPTable(1);
                    table4.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table4.addCell(txtCell4);
                    table4.addCell(txtCell5);
                    cell = new PdfPCell(table4);
                    cell.setFixedHeight(60.0f);
                    // This tile has no border, so no white separator is drawn on its right.
                    cell.setBorder(0);
                } else {
                    continue;
                }
                // Common styling for the "2", "18" and "19" tiles.
                cell.setBackgroundColor(borderColor);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                infoTable.addCell(cell);
            }
            document.add(infoTable);
        }

        // Add monitoring information
        boolean isKWP2000 = "134".equals(imDataModel.getImDataType());

        // An ImDataType of exactly "134", the case held in isKWP2000, adds a status column, with
        // widths 4:1:1 instead of 1:1.
        currentTable = new PdfPTable(isKWP2000 ? 3 :2);
        currentTable.setWidths(isKWP2000 ? (new float[]{4, 1, 1}) : (new float[]{1, 1}));
        currentTable.setWidthPercentage(98);
        currentTable.setSpacingBefore(5);
        currentTable.setSpacingAfter(5);

        // Monitor rows are filtered from the same data list and then passed through
        // prepareMonitorItems. The table, header included, is only added when the filtered list is
        // non-empty.
        List<BasicAITHDIMData> listMonitor = ImDataUtils.filterMonitorItems(imDataModel.getImDataList());
        if (listMonitor != null && !listMonitor.isEmpty()){
            listMonitor = ImDataUtils.prepareMonitorItems(baseContext, listMonitor);
            currentTable.addCell(createDataCell(resourceContext.getString(R.string.im_readiness_title_monitor), headerFont, false, headerColor, highlightColor, Element.ALIGN_CENTER, 5));
            if (isKWP2000) {
                currentTable.addCell(createDataCell(resourceContext.getString(R.string.str_status), headerFont, false, headerColor, highlightColor, Element.ALIGN_CENTER, 5));
            }
            currentTable.addCell(createDataCell(resourceContext.getString(R.string.btn_value), headerFont, false, headerColor, highlightColor, Element.ALIGN_CENTER, 5));

            for (BasicAITHDIMData dimData : listMonitor) {
                ArrayList<String> list = new ArrayList<String>();
                // The name, the optional status and the value text all come from ImDataUtils,
                // which reads them with the app context.
                String monitorName = ImDataUtils.getMonitorName(baseContext, dimData);
                currentTable.addCell(contentCell(monitorName, bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                if (isKWP2000) {
                    currentTable.addCell(contentCell(ImDataUtils.getMonitorStatus(baseContext, dimData), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
                }
                currentTable.addCell(contentCell( ImDataUtils.getMonitorValue(baseContext, dimData), bodyFont, false, null, borderColor, 5, 10, 0, 10, 0, 5));
            }
            document.add(currentTable);
        }
    }

    /**
     * Places two cells side by side using the shared columnWidths; the two cells fill exactly one
     * row when that array holds two widths.
     */
    public final void addTwoCellRow(PdfPCell leftCell, PdfPCell rightCell) throws DocumentException {
        PdfPTable rowTable = new PdfPTable(columnWidths.length);
        rowTable.setWidthPercentage(98);
        rowTable.setWidths(columnWidths);
        rowTable.setSpacingBefore(7f);
        rowTable.setSpacingAfter(7f);
        rowTable.addCell(leftCell);
        rowTable.addCell(rightCell);
        document.add(rowTable);
    }

    public void addInsuranceInfo(ReportData reportData) throws DocumentException {
        addTitleBar(R.drawable.us_report_insuranceinformation_icon, R.string.insurance_information, "");
        // Two-column grid of seven cells. Each cell joins label and value in one string, so a null
        // value is concatenated as the text "null".
        currentTable = new PdfPTable(2);
        currentTable.setWidthPercentage(98);

        InsuranceInfo insuranceInfo = reportData.getInsuranceBean();
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.insured_name_colon) + insuranceInfo.getInsuredName(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.contact_information_colon) + insuranceInfo.getContactInformation(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.insurance_company_colon) + insuranceInfo.getInsuranceCompany(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.diagnose_report_address) + insuranceInfo.getInsuredAddress(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.city_state_zip_colon) + insuranceInfo.getCityStateZip(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.claim_number_colon) + insuranceInfo.getClaimNumber(), headerFont));
        currentTable.addCell(createRowCell(resourceContext.getString(R.string.primary_impact_colon) + insuranceInfo.getPrimaryImpact(), headerFont));

        currentTable.setSpacingBefore(10);
        currentTable.setSpacingAfter(10);
        document.add(currentTable);
    }

    public void addSystemStatusList(Context context, ReportData reportData, int language) throws DocumentException {
        addTitleBar(R.drawable.us_report_systemfaultcode, R.string.system_status_diag_result, "");

        // A null error list counts as 0, and buildSystemStatusCells returns no cells for it. The
        // section then shows a "(0)" heading over an empty table; for example, three systems give
        // "<label> (3)".
        int errSize = reportData.getSystemStatusListErr() == null ? 0: reportData.getSystemStatusListErr().size();
        String errStr = context.getString(R.string.tv_fault_errcode) + " (" + errSize + ")";
        PdfPTable errTitleTable = new PdfPTable(1);
        errTitleTable.setWidthPercentage(98);
        errTitleTable.setSpacingBefore(10);
        errTitleTable.setSpacingAfter(5);
        errTitleTable.addCell(centeredCell(errStr, headerFont, true, null, Rectangle.NO_BORDER, -1));
        document.add(errTitleTable);

        // Two columns at 5:1 match the builder's output of two cells per system and two per fault
        // code.
        PdfPTable errCodeTable = new PdfPTable(2);
        errCodeTable.setWidths(new float[]{5, 1});
        errCodeTable.setWidthPercentage(98);
        // Cells arrive as a flat list in row order, so adding them in sequence rebuilds the name,
        // count and code rows.
        List<PdfPCell> cellList = buildSystemStatusCells(context,reportData.getSystemStatusListErr(), errorColor);
        for (PdfPCell pdfPCell : cellList) {
            errCodeTable.addCell(pdfPCell);
        }
        document.add(errCodeTable);

        // Same block as above for normal systems, with cell fonts in normalColor.
        int normalSize = reportData.getSystemStatusListNormal() == null ? 0: reportData.getSystemStatusListNormal().size();
        String normalTitle = context.getString(R.string.tv_fault_normalcode) + " (" + normalSize + ")";
        String normalContent = context.getString(R.string.tv_status_normal);

        PdfPTable normalHeaderTable = new PdfPTable(1);
        normalHeaderTable.setWidthPercentage(98);
        normalHeaderTable.setSpacingBefore(10);
        normalHeaderTable.setSpacingAfter(5);
        normalHeaderTable.addCell(centeredCell(normalTitle, headerFont, true, null, Rectangle.NO_BORDER, -1));
        document.add(normalHeaderTable);

        PdfPTable normalTable = new PdfPTable(2);
        normalTable.setWidths(new float[]{5, 1});
        normalTable.setWidthPercentage(98);
        List<PdfPCell> normalCellList = buildSystemStatusCells(context,reportData.getSystemStatusListNormal(), normalColor);
        for (PdfPCell cell : normalCellList) {
            normalTable.addCell(cell);
        }
        document.add(normalTable);
    }

    public void addMergedSystemStatus(Context context, ReportData reportData) throws DocumentException {
        addTitleBar(R.drawable.us_report_systemfaultcode, R.string.system_status_diag_result, "");

        // The local widths 2:1:1 shadow the statically imported columnWidths inside this method.
        float[] columnWidths = new float[]{2, 1, 1};

        // The merged lists are read with size() directly, so getSystemStatusListMergin must not
        // return null here; true returns the error systems and false the normal ones.
        ArrayList<BasicSystemStatusBean> errList = reportData.getSystemStatusListMergin(true);
        int errListSize = errList.size();
        String errListTitle = context.getString(R.string.tv_fault_errcode) + " (" + errListSize + ")";
        PdfPTable tableHeaderTable = new PdfPTable(1);
        tableHeaderTable.setWidthPercentage(98);
        tableHeaderTable.setSpacingBefore(10);
        tableHeaderTable.setSpacingAfter(5);
        tableHeaderTable.addCell(centeredCell(errListTitle, headerFont, true, null, Rectangle.NO_BORDER, -1));
        document.add(tableHeaderTable);

        PdfPTable errTable = new PdfPTable(3);
        errTable.setWidths(columnWidths);
        errTable.setWidthPercentage(98);
        errTable.addCell(createDataCell(resourceContext.getString(R.string.item), headerFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        // Before and after columns: the heading text, then the formatted time two line breaks
        // below it in subFont. The first heading comes from the repair type for getMerginType, the
        // second from the post-repair label.
        errTable.addCell(twoLineCell(ReportData.getRepairTypeString(resourceContext, reportData.getMerginType(), false), headerFont, "\n\n" + DateFormatter.format(reportData.getStrPreTime()), subFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));
        errTable.addCell(twoLineCell(resourceContext.getString(R.string.post_repair), headerFont, "\n\n" + DateFormatter.format(reportData.getStrTime()), subFont, false, headerColor, borderColor, Element.ALIGN_CENTER, 5));

        // The merged builder emits three cells per system and three per merged code, matching this
        // three-column table.
        List<PdfPCell> errCells = buildMergedSystemStatusCells(context,errList, errorColor);
        for (PdfPCell cell : errCells) {
            errTable.addCell(cell);
        }
        document.add(errTable);

        // The normal list gets its own count heading and table but no column header row.
        ArrayList<BasicSystemStatusBean> normalList = reportData.getSystemStatusListMergin(false);
        int normalListSize = normalList.size();
        String normalTitle = context.getString(R.string.tv_fault_normalcode) + " (" + normalListSize + ")";
        PdfPTable titleTable = new PdfPTable(1);
        titleTable.setWidthPercentage(98);
        titleTable.setSpacingBefore(10);
        titleTable.setSpacingAfter(5);
        titleTable.addCell(centeredCell(normalTitle, headerFont, true, null, Rectangle.NO_BORDER, -1));
        document.add(titleTable);

        PdfPTable normalTable = new PdfPTable(3);
        normalTable.setWidths(columnWidths);
        normalTable.setWidthPercentage(98);

        List<PdfPCell> normalCells = buildMergedSystemStatusCells(context,normalList, normalColor);
        for (PdfPCell cell : normalCells) {
            normalTable.addCell(cell);
        }

        document.add(normalTable);
    }

    /**
     * Only the shared instance is cleared; this object's fields stay as they are, and the Document
     * is neither closed nor released here.
     */
    @Override
    public void reset() {
        instance=null;
    }

    /**
     * The subject metadata is set in every case. A type of 4385, the branch held in isHistory,
     * draws a large bold-italic history title and an optional logo. Otherwise, a non-empty title
     * draws a title row and an info row; with neither, only the subject is set.
     */
    public void createPdfTitle(ReportData reportData) throws DocumentException {
        document.addSubject("Example Diagnostics");
        String reportUrl = reportData.getStrRemoteReportURL();
        // A non-empty remote report URL turns the info row's right cell into a QR cell; otherwise
        // an empty cell keeps that row complete.
        boolean isRemoteReport = !TextUtils.isEmpty(reportUrl);
        Logger.info("pdfreport", "--createPdfTitleForUsaNew report_url:" + reportUrl);

        boolean isHistory = reportData.getType() == 4385;
        if (isHistory) {
            String historyTitle = baseContext.getString(com.launch.core.R.string.diagnostic_history);
            Font largeFont = new Font(baseFont, 20.0f, Font.BOLDITALIC, titleColor);
            PdfPCell titleCell = createTextCell(historyTitle, largeFont, true);
            titleCell.setPaddingBottom(10f);
            document.add(wrapTable(titleCell, 100f));
            // The logo table is skipped when the report-logo setting hides it, leaving only the
            // title.
            if (!AppUtils.isReportLogoHidden(baseContext)){
                document.add(buildLogoTable(baseContext, true, reportData, 100f));
            }
        }else if (!TextUtils.isEmpty(reportData.getTitle())) {
            // Title row at 4:1: the report title on the left in 20pt bold, the repair type on the
            // right in 12pt gray.
            currentTable = new PdfPTable(2);
            currentTable.setWidths(new int[]{4, 1});
            currentTable.setWidthPercentage(100f);
            Font reportTitleFont =new Font(baseFont, 20.0f, Font.BOLD, titleColor);
            currentCell = createTextCell(reportData.getTitle(), reportTitleFont, true);
            currentCell.setPaddingBottom(5f);
            currentTable.addCell(currentCell);

            reportTitleFont=new Font(baseFont, 12.0f, Font.BOLD, BaseColor.GRAY);
            currentCell = centeredCell(reportData.getStrRepairType(), reportTitleFont, true, null, 2, -1);
            currentCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            currentTable.addCell(currentCell);
            document.add(currentTable);

            // Info row at 8:1: the left side nests the logo (unless hidden) above the serial line,
            // and the right side holds the QR or empty cell.
            currentTable = new PdfPTable(2);
            currentTable.setWidths(new int[]{8, 1});
            currentTable.setWidthPercentage(100f);
            PdfPTable logoLayout = new PdfPTable(1);
            if (!AppUtils.isReportLogoHidden(baseContext)) {
                logoLayout.addCell(wrapTable(buildLogoTable(baseContext, false, reportData, 100f)));
            }

            Font footerFont =new Font(baseFont, 10.0f, Font.NORMAL, BaseColor.BLACK);
            // Serial line: serial number, formatted report time and order number, separated by
            // runs of spaces, each after its localized label.
            String serialInfo  = "SN:" + reportData.getStrSerialNo() + "       " + resourceContext.getString(R.string.report_time)
                            + ":" + DateFormatter.format(reportData.getStrTime()) + "       " + resourceContext.getString(R.string.order_no)
                            + ":" + reportData.getOrderNo();
            currentCell = createRowCell(serialInfo, footerFont);
            currentCell.setPaddingBottom(5f);
            logoLayout.addCell(currentCell);
            currentTable.addCell(wrapTable(logoLayout));
            currentTable.addCell(isRemoteReport ? qrCell(reportUrl, 60): createEmptyCell());

            document.add(currentTable);
            // A spacer drawn with footerLineColor closes the title block before the sections that
            // follow.
            addSpacer(100f, 16f, 0, footerLineColor, 1.5f, 10f);
        }
    }

    /**
     * Two-column label/value grid whose set of cells depends on the data and the app settings.
     * isHistory uses the same 4385 type check as createPdfTitle.
     */
    public final PdfPTable buildVehicleInfoTable(Context context,ReportData reportData) {
        boolean isHistory =reportData.getType()==4385;
        PdfPTable vehicleInfoTable = new PdfPTable(2);
        // Labels use styledFont(baseFont, 1). Each value's font is picked from its own type flag:
        // titleFont when the flag is 1, headerFont otherwise.
        Font labelFont = ReportStyle.styledFont(baseFont, 1);

        if (!TextUtils.isEmpty(reportData.getDiagnoseReportPlatenumber())) {
            vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_plate_number), reportData.getDiagnoseReportPlatenumber()));
        }

        // With isMakeFirstLayout, the order is make, model, year, VIN; otherwise it is year, make,
        // model, VIN, engine size. Engine size appears only in the second order, and make is added
        // in both even when empty.
        if(AppUtils.isMakeFirstLayout(context)) {
            vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_make_txt), labelFont, reportData.getStrcarType(), reportData.getMakeType() == 1 ? titleFont : headerFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_model_txt), labelFont, reportData.getStrCarMode(), reportData.getModelType() == 1 ? titleFont : headerFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_year_txt), labelFont, reportData.getStrCarYear(), reportData.getYearType() == 1 ? titleFont : headerFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.Historical_records_vin_txt), reportData.getStrCarVin()));
            }
        }else {
            if (!TextUtils.isEmpty(reportData.getStrCarYear())) {
                vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_year_txt), labelFont, reportData.getStrCarYear(), reportData.getYearType() == 1 ? titleFont : headerFont));
            }
            vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_make_txt), labelFont, reportData.getStrcarType(), reportData.getMakeType() == 1 ? titleFont : headerFont));
            if (!TextUtils.isEmpty(reportData.getStrCarMode())) {
                vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_model_txt), labelFont, reportData.getStrCarMode(), reportData.getModelType() == 1 ? titleFont : headerFont));
            }
            if (!TextUtils.isEmpty(reportData.getStrCarVin())) {
                vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.Historical_records_vin_txt), reportData.getStrCarVin()));
            }
            if (!TextUtils.isEmpty(reportData.getStrEngineSize())) {
                vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.report_engine_size), reportData.getStrEngineSize()));
            }
        }

        // The odometer needs both the inherited showOdo flag and a non-empty value.
        if (showOdo && !TextUtils.isEmpty(reportData.getStrODO())) {
            vehicleInfoTable.addCell(labelCell(context.getString(R.string.Historical_records_mileage_txt), labelFont, reportData.getStrODO(), reportData.getMileageType() == 1 ? titleFont : headerFont));
        }

        // Both version rows are added together unless hidden, even when a version string is empty.
        if (!AppUtils.isSoftwareVersionHidden(context)) {
            vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.Historical_records_car_model_software_version_txt), reportData.getStrSoftVer()));
            vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.Historical_records_diagnostic_software_version_txt), reportData.getStrApkVer()));
        }

        if (!TextUtils.isEmpty(reportData.getStrPath())) {
            // The path label switches with isHistory; the path text is the same either way.
            String pathLabel = context.getString(isHistory ? R.string.diagloghistorydetail_userOperatePath : R.string.diagnose_report_testpath);
            vehicleInfoTable.addCell(labelValueCell(pathLabel, reportData.getStrPath()));
        }

        if (isHistory) {
            // Only the 4385 case adds the raw time string as a date row, without DateFormatter.
            vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_date), reportData.getStrTime()));
        }

        // Comment and vehicle info need the comment-info setting and a non-empty value each.
        if (AppUtils.isCommentInfoEnabled(context)) {
            if (!TextUtils.isEmpty(reportData.getStrComment())) {
                vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.comment), reportData.getStrComment()));
            }
            if (!TextUtils.isEmpty(reportData.getStrVehicleInfo())) {
                vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.vehicle_info), reportData.getStrVehicleInfo()));
            }
        }
        if(!TextUtils.isEmpty(reportData.getStrRemark())){
            vehicleInfoTable.addCell(labelValueCell(context.getString(R.string.diagloghistorydetail_remark), reportData.getStrRemark()));
        }
        return vehicleInfoTable;
    }

    public final PdfPTable buildLogoTable(Context context,boolean isHistory, ReportData reportData, float widthPercent) {
        Paragraph logoParagraph = new Paragraph();
        logoParagraph.setAlignment(Element.ALIGN_LEFT);
        Font paintFont = new Font(baseFont, 10.0f, Font.NORMAL, BaseColor.BLACK);

        // The prefix text and the logo image share one left-aligned paragraph, separated by a
        // space.
        String prefix = context.getString(isHistory ? R.string.diag_record_str : R.string.report_from);
        logoParagraph.add(new Chunk(prefix + " ", paintFont));
        int imgResId = R.drawable.report_aid_provider;
        int imgSize  = 90;
        int yOffset = 0;

        // Branch precedence: the alternate logo flag wins, then a remote report (isRemoteReport or
        // isWebRemote), then the local case. The default brand keeps report_aid_provider in the
        // remote and local branches; any other brand swaps in an edition-specific drawable.
        if (GDApplication.useAlternateReportLogo()) {
            imgSize = 90;
            yOffset = -8;
            imgResId = R.drawable.asnew_report_logo;
        } else if (reportData.isRemoteReport() || reportData.isWebRemote()) {  // RRD
            imgResId = R.drawable.report_aid_provider;
            if (AppUtils.isCompactEdition()) {  // RRD Report Head LOGO size
                // The compact edition enlarges the logo to (int)(90 * 1.3) = 117, while yOffset
                // stays 0 in the remote branch.
                imgSize = (int) (90 * 1.3);
                if (!isDefaultBrand) {
                    imgResId = R.drawable.report_launch_rrd;
                }
            } else {
                if (!isDefaultBrand) {
                    imgResId = R.drawable.report_launch_rrd_en;
                }
            }
        } else {
            imgSize = 90;
            // In the local branch the logo is lowered by 7 points; the alternate logo above is
            // lowered by 8.
            yOffset = -7;
            if (AppUtils.isCompactEdition()) {
                imgSize = (int) (90 * 1.3);
                if (!isDefaultBrand) {
                    imgResId = R.drawable.report_launch_x431;
                }
            } else {
                if (!isDefaultBrand) {
                    // The DL logo flag is read from resourceContext rather than the context
                    // argument.
                    if (AppUtils.isDlLogoEnabled(resourceContext)) {
                        imgResId =  R.drawable.report_launch_logo_dl;
                    } else {
                        imgResId = R.drawable.report_launch_x431_en;
                    }
                }
            }
        }

        Image logoImage = createLogoImage(context,imgResId, imgSize);
        // The chunk offset shifts the image vertically against the text baseline; a negative
        // yOffset moves it down to sit level with the prefix.
        logoParagraph.add(new Chunk(logoImage, 0f, yOffset));

        PdfPCell logoCell = paddedCell(new PdfPCell(logoParagraph), paintFont.getSize());
        // The minimum cell height is the image's scaled height plus 4pt, so an image scaled to
        // 30pt high gets a cell at least 34pt tall.
        float cellHeight = logoImage.getScaledHeight() + 4f;
        logoCell.setMinimumHeight(cellHeight);
        logoCell.setBorder(Rectangle.NO_BORDER);
        logoCell.setHorizontalAlignment(Element.ALIGN_LEFT);
        logoCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

        // wrapTable sets the given width percentage; 5pt after the table separates the logo from
        // the next element.
        PdfPTable layoutTable = wrapTable(logoCell, widthPercent);
        layoutTable.setSpacingAfter(5f);
        return layoutTable;
    }

    /**
     * One-column list. Shop name, phone and address are always added, even when empty. Email, zip
     * code and fax appear only outside the compact edition and when non-empty; the remaining rows
     * appear only when non-empty.
     */
    public final PdfPTable buildShopInfoTable(Context context,ReportData reportData) {
        PdfPTable shopInfoTable = new PdfPTable(1);
        shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_repairplant), reportData.getStrShopName()));
        shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_tel), reportData.getStrPhone()));

        if (!AppUtils.isCompactEdition() && (!TextUtils.isEmpty(reportData.getStrEmail()))) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_email), reportData.getStrEmail()));
        }

        shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_address), reportData.getStrAddr()));

        if (!AppUtils.isCompactEdition() && !TextUtils.isEmpty(reportData.getStrZipCode())) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_zipcode), reportData.getStrZipCode()));
        }

        if (!AppUtils.isCompactEdition() && (!TextUtils.isEmpty(reportData.getStrFax()))) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_telmail), reportData.getStrFax()));
        }

        if (!TextUtils.isEmpty(reportData.getOrderNo())) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.order_no2), reportData.getOrderNo()));
        }

        if (!TextUtils.isEmpty(reportData.getStrCustomer())) {
            shopInfoTable.addCell(labelValueCell(context.getString(com.launch.core.R.string.diagnose_report_customer), reportData.getStrCustomer()));
        }

        if (!TextUtils.isEmpty(reportData.getStrTester())) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_tester), reportData.getStrTester()));
        }

        if (!TextUtils.isEmpty(reportData.getStrServiceFee())) {
            // The fee is shown with " USD" appended, so "25" becomes "25 USD".
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.diagnose_report_service_fee), reportData.getStrServiceFee() + " USD"));
        }

        if (!TextUtils.isEmpty(reportData.getStrSoftVer())) {
            shopInfoTable.addCell(labelValueCell(context.getString(R.string.Historical_records_car_model_software_version_txt), reportData.getStrSoftVer()));
        }

        // The remark is one combined row in headerFont instead of a label/value pair.
        if (!TextUtils.isEmpty(reportData.getStrRemark())) {
            String remarkText = context.getString(R.string.diagloghistorydetail_remark) + reportData.getStrRemark();
            shopInfoTable.addCell(createRowCell(remarkText, headerFont));
        }
        return shopInfoTable;
    }

    /**
     * Flattens systems into cells for a two-column table: per system, a name cell then a
     * fault-count cell; per fault code, a numbered description cell then a status cell. A null
     * list gives an empty list.
     */
    public final List<PdfPCell> buildSystemStatusCells(Context context, List<BasicSystemStatusBean> datas, BaseColor color) throws DocumentException {
        List<PdfPCell> list = new ArrayList<>();
        if (datas != null) {

            // The system name, count and status use the passed color; the fault descriptions use
            // titleColor.
            Font systemFont = new Font(baseFont, 10f, Font.NORMAL, color);
            Font dataFont =new Font(baseFont, 10f, Font.NORMAL, titleColor);
            for (BasicSystemStatusBean bean : datas) {
                PdfPCell systemCell = null;
                ArrayList<BasicFaultCodeBean> faultCodeBeanList = bean.getSystemFaultCodeBean();

                // adas status
                if(bean.isAdasSystem()){
                    // An ADAS system gets a boxed inner table that holds its name and an icon at
                    // 5:1, right-to-left when isRtl; it still fills one cell of the outer row.
                    PdfPTable tableIn = new PdfPTable(2);
                    tableIn.setWidths(new float[]{5, 1});
                    PdfPCell cellIn = contentCell(bean.getSystemName(), systemFont, false, null, null, 5, 0, 0, 0, 0, 5);
                    tableIn.addCell(cellIn);
                    // Reuses the shared currentBitmap and currentCell fields, overwriting whatever
                    // an earlier section left there.
                    currentBitmap = bitmapFor( context,R.drawable.sys_top_view_adas_no_scan);
                    currentCell = new PdfPCell(imageCell(currentBitmap,30,Element.ALIGN_RIGHT));

                    currentCell.setBorder(Rectangle.NO_BORDER);
                    currentCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    currentCell.setPadding(4f);
                    tableIn.addCell(currentCell);

                    currentCell = boxCell(tableIn, borderColor);
                    if (isRtl) {
                        currentCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    }
                    currentCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    currentCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    currentCell.setPaddingTop(10f);
                    currentCell.setPaddingBottom(10f);
                    list.add(currentCell);
                } else {
                    //系统
                    systemCell = contentCell(bean.getSystemName(), systemFont, false, null, borderColor, 5, 10, 0, 10, 0, 5);
                    list.add(systemCell);
                }

                // The count text comes from the fault_codes format string with the list size; the
                // list must be non-null because size() is called on it.
                PdfPCell errCodenum = contentCell(context.getString(R.string.fault_codes, faultCodeBeanList.size()), systemFont, false, null, borderColor, 0, 10, 0, 10, 1, 5);
                list.add(errCodenum);

                for (int i = 0; i < faultCodeBeanList.size(); i++) {
                    BasicFaultCodeBean faultCodeBean = faultCodeBeanList.get(i);
                    // Same translation switch as addFaultCodes, but the handbook test is
                    // case-insensitive on the original context and ignores the ISO fields.
                    String origin = translateEnabled ? faultCodeBean.getTranslateContent() : faultCodeBean.getContext();
                    if ("CONSULT HANDBOOK".equalsIgnoreCase(faultCodeBean.getContext())) {
                        origin = context.getString(R.string.diagnose_consult_handbook);
                    }
                    // Numbering starts at 1: the second code with title "T" and text "X" gives
                    // "2.T X".
                    String content = (i + 1) + "." + faultCodeBean.getTitle() + " " + origin;

                    PdfPCell faultTitleCell = contentCell(content, dataFont, false, null, borderColor, 10, 10, 0, 10, 0, 5);
                    list.add(faultTitleCell);

                    PdfPCell faultStatusCell = contentCell(faultCodeBean.getStatus(), systemFont, false, null, borderColor, 0, 10, 0, 10, 1, 5);
                    list.add(faultStatusCell);
                }
            }
        }
        return list;
    }

    /**
     * Merged variant for three columns: per system, a name cell, a pre-repair count and a current
     * count; per merged code, a numbered description, the previous status and the current status.
     * A null list gives an empty list.
     */
    public final List<PdfPCell> buildMergedSystemStatusCells(Context context, List<BasicSystemStatusBean> datas, BaseColor color) throws DocumentException {
        List<PdfPCell> list = new ArrayList<>();
        if (datas != null) {
            // system font
            Font systemFont = new Font(baseFont, 10f, Font.NORMAL, color);
            // Counts of zero use the neutral dataFont; non-zero counts use errorColor whatever
            // color was passed.
            Font systemFontFixErr = new Font(baseFont, 10f, Font.NORMAL, errorColor);
            Font dataFont =new Font(baseFont, 10f, Font.NORMAL, titleColor);
            for (BasicSystemStatusBean bean: datas) {
                PdfPCell systemCell = null;
                ArrayList<BasicFaultCodeBean> faultCodeBeanList = bean.getSystemFaultCodeBean();
                ArrayList<BasicFaultCodeBean> merginFaultCodesList = bean.getMerginFaultCodesList();
                ArrayList<BasicFaultCodeBean> pre_faultCodesList = bean.getPre_faultCodesList();
                // adas status
                if(bean.isAdasSystem()){
                    PdfPTable tableIn = new PdfPTable(2);
                    tableIn.setWidths(new float[]{5, 1});
                    PdfPCell cellIn = contentCell(bean.getSystemName(), systemFont, false, null, null, 5, 0, 0, 0, 0, 5);
                    tableIn.addCell(cellIn);
                    currentBitmap = bitmapFor( context,R.drawable.sys_top_view_adas_no_scan);
                    currentCell = new PdfPCell(imageCell(currentBitmap,30,Element.ALIGN_RIGHT));

                    currentCell.setBorder(Rectangle.NO_BORDER);
                    currentCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    currentCell.setPadding(4f);
                    tableIn.addCell(currentCell);

                    currentCell = boxCell(tableIn, borderColor);
                    if (isRtl) {
                        currentCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    }
                    currentCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    currentCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    currentCell.setPaddingTop(10f);
                    currentCell.setPaddingBottom(10f);
                    list.add(currentCell);
                } else {
                    //系统
                    systemCell = contentCell(bean.getSystemName(), systemFont, false, null, borderColor, 5, 10, 0, 10, 0, 5);
                    list.add(systemCell);
                }

                // The pre-repair count fills the middle column, under the before heading that
                // addMergedSystemStatus writes.
                PdfPCell errCodenumPre = contentCell(context.getString(R.string.fault_codes, pre_faultCodesList.size()), pre_faultCodesList.size() == 0 ? dataFont : systemFontFixErr, false, null, borderColor, 0, 10, 0, 10, 1, 5);
                list.add(errCodenumPre);

                PdfPCell errCodenum = contentCell(context.getString(R.string.fault_codes, faultCodeBeanList.size()), faultCodeBeanList.size() == 0 ? dataFont : systemFontFixErr, false, null, borderColor, 0, 10, 0, 10, 1, 5);
                list.add(errCodenum);

                // Rows come from merginFaultCodesList, not from either counted list, so the number
                // of rows can differ from both counts.
                for (int i = 0; i < merginFaultCodesList.size(); i++) {
                    BasicFaultCodeBean faultCodeBean = merginFaultCodesList.get(i);
                    String origin = translateEnabled ? faultCodeBean.getTranslateContent() : faultCodeBean.getContext();
                    if ("CONSULT HANDBOOK".equalsIgnoreCase(faultCodeBean.getContext())) {
                        origin = context.getString(R.string.diagnose_consult_handbook);
                    }
                    String content = (i + 1) + "." + faultCodeBean.getTitle() + " " + origin;

                    PdfPCell faultTitleCell = contentCell(content, dataFont, false, null, borderColor, 10, 10, 0, 10, 0, 5);
                    list.add(faultTitleCell);

                    // The previous status fills the middle column and the current status the right
                    // one, mirroring the two count cells above.
                    String preStatus = faultCodeBean.getPreStatus();
                    PdfPCell faultPreStatusCell = contentCell(preStatus, dataFont, false, null, borderColor, 10, 10, 0, 10, 1, 5);
                    list.add(faultPreStatusCell);

                    PdfPCell faultStatusCell = contentCell(faultCodeBean.getStatus(), dataFont, false, null, borderColor, 0, 10, 0, 10, 1, 5);
                    list.add(faultStatusCell);
                }
            }
        }
        return list;
    }
}
