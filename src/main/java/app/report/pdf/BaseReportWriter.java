package app.report.pdf;

import android.content.Context;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import app.vds.cdms.ReportData;

/**
 * Base of the writers that add one section of a report to the shared document.
 */
public abstract class BaseReportWriter extends ReportPdfBase {
    /**
     * Font of section titles.
     */
    public Font sectionHeadingFont = new Font(baseFont, 14f, Font.BOLD, ReportStyle.sectionColor);

    /**
     * Writes this writer's section; false when the document refused it.
     */
    public abstract boolean writeOdoInfo(Context context, ReportData reportData);

    /**
     * A full-width one-cell table holding a section title, on the background when one is given.
     */
    public PdfPTable createTitleTable(String title, Font font, BaseColor background) {
        PdfPCell cell = createTextCell(title, font, true);
        if (background != null) {
            cell.setBackgroundColor(background);
        }
        cell.setPaddingTop(8f);
        cell.setPaddingBottom(8f);
        PdfPTable table = wrapTable(cell, 100f);
        table.setSpacingAfter(5f);
        return table;
    }
}
