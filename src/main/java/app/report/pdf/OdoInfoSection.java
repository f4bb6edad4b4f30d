/*
 * Writes the odometer part of a PDF report: a result heading, then a two-column table. The table
 * has a grey header row, then for each system a lighter row with its name and mileage, followed by
 * one near-white row per ECU item with its title and its value with unit. Mileage and values
 * follow the app's measure-unit setting. Returns true once both tables are added, and false when
 * iText throws DocumentException.
 */
package app.report.pdf;

import android.content.Context;

import com.renvenix.diagnosemodule.bean.BasicECUInfoBean;
import com.renvenix.diagnosemodule.bean.MulODOInfo;
import com.renvenix.x431.MAX3.R;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

import app.vds.cdms.ReportData;
import app.util.AppUtils;

import java.util.ArrayList;

public class OdoInfoSection extends BaseReportWriter {

    @Override
    public boolean writeOdoInfo(Context context, ReportData reportData) {
        // A unit setting of 0 selects metric. The same flag goes to the system mileage and to each
        // ECU value, so one report uses a single unit throughout.
        boolean isShowMetric = AppUtils.getMeasureUnit(context) == 0;
        ArrayList<MulODOInfo> mulODOInfoArrayList = reportData.getMulODOInfoArrayList();

        Font systemTitleFont;
        Font title2;
        PdfPTable testTitleTable;
        BaseColor systemInfoBaseColor;
        BaseColor ecuInfoBaseColor;
        BaseColor mileageTitleBaseColor;
        BaseColor ecuTitleBaseColor;

        try {
            systemTitleFont = new Font(baseFont, 10, Font.NORMAL);
            systemTitleFont.setColor(BaseColor.BLACK);
            title2 = new Font(baseFont, 12, Font.NORMAL);
            systemTitleFont.setColor(BaseColor.BLACK);
            mileageTitleBaseColor = new BaseColor(219, 219, 219);
            systemInfoBaseColor = new BaseColor(243, 243, 243);
            ecuTitleBaseColor = new BaseColor(254, 254, 254);
            ecuInfoBaseColor = new BaseColor(254, 254, 254);

            // The heading goes into the document at once, so a later DocumentException still
            // leaves it in the report without the mileage table.
            testTitleTable = createTitleTable(baseContext.getString(R.string.report_test_result), sectionHeadingFont, null);
            document.add(testTitleTable);
            // Two equal columns, name on the left and value on the right. Each row adds exactly
            // two cells, which keeps the grid aligned.
            PdfPTable mileageTable = new PdfPTable(2);
            mileageTable.getDefaultCell().setPaddingBottom(20);
            mileageTable.getDefaultCell().setBorder(0);

            float[] mileageWidth = new float[] { 0.5f, 0.5f };
            mileageTable.setWidths(mileageWidth);
            mileageTable.setWidthPercentage(100);

            mileageTable.addCell(contentCell(context.getString(R.string.system_table_name), labelFont, false,
                    mileageTitleBaseColor, ReportPdfBase.ReportStyle.borderColor, 10, 10, 0, 10, 0, 5));
            mileageTable.addCell(contentCell(context.getString(R.string.report_test_mileage), labelFont, false,
                    mileageTitleBaseColor, ReportPdfBase.ReportStyle.borderColor, 0, 10, 0, 10, 1, 5));

            // A null list throws NullPointerException here, which the DocumentException catch does
            // not handle.
            for (MulODOInfo mulODOInfo : mulODOInfoArrayList) {

                mileageTable.addCell(contentCell(mulODOInfo.getSystem_name(), title2, false, systemInfoBaseColor,
                        ReportPdfBase.ReportStyle.borderColor, 10, 10, 0, 10, 0, 5));
                mileageTable.addCell(contentCell(mulODOInfo.getShowOdoListStr(isShowMetric), title2, false,
                        systemInfoBaseColor, ReportPdfBase.ReportStyle.borderColor, 0, 10, 0, 10, 1, 5));
                if (mulODOInfo.getBasicECUInfoList().size() > 0) {

                    for (BasicECUInfoBean basicECUInfoBean : mulODOInfo.getBasicECUInfoList()) {

                        // ECU rows pass 20 as the first spacing argument to contentCell where the
                        // header and system rows pass 10. They also use the 10-point font instead
                        // of the 12-point one.
                        mileageTable.addCell(contentCell(basicECUInfoBean.getTitle(), systemTitleFont, false,
                                ecuTitleBaseColor, ReportPdfBase.ReportStyle.borderColor, 20, 10, 0, 10, 0, 5));
                        mileageTable.addCell(contentCell(basicECUInfoBean.getValueAndUnit(isShowMetric), systemTitleFont,
                                false, ecuInfoBaseColor, ReportPdfBase.ReportStyle.borderColor, 0, 10, 0, 10, 1, 5));

                    }
                }
            }
            document.add(mileageTable);
            return true;
        } catch (DocumentException e) {
            e.printStackTrace();
            return false;
        }

    }

}
