package app.report.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BarcodeQRCode;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shared state and cell builders of the PDF report writers: the document being written, the fonts
 * and colours of the report style, and helpers that make iText cells, tables, lines and images.
 */
public class ReportPdfBase {
    public Document document;
    public Context baseContext;
    /**
     * Context the report texts are read from; an English one when the report is written in
     * English.
     */
    public Context resourceContext;
    public BaseFont baseFont;
    public Font bodyFont;
    public Font headerFont;
    public Font titleFont;
    public Font subFont;
    public Font sectionTitleFont;
    public Font labelFont;
    public PdfPTable currentTable;
    public PdfPCell currentCell;
    public Bitmap currentBitmap;
    /**
     * Report options, set by the caller before a section is written.
     */
    public boolean isDefaultBrand = true;
    public boolean showOdo = true;
    public boolean translateEnabled = false;
    public boolean isRtl = false;
    public int conversionType = 0;

    public ReportPdfBase() {
        try {
            baseFont = BaseFont.createFont(BaseFont.HELVETICA, BaseFont.WINANSI, BaseFont.NOT_EMBEDDED);
        } catch (DocumentException | IOException e) {
            throw new IllegalStateException("built-in PDF font missing", e);
        }
        createFonts();
    }

    /**
     * Colours and fonts of the report style.
     */
    public static class ReportStyle {
        public static BaseColor borderColor = new BaseColor(221, 221, 221);
        public static BaseColor headerColor = new BaseColor(235, 240, 247);
        public static BaseColor highlightColor = new BaseColor(74, 134, 200);
        public static BaseColor sectionColor = new BaseColor(46, 104, 170);
        public static BaseColor titleColor = new BaseColor(51, 51, 51);
        public static BaseColor footerLineColor = new BaseColor(46, 104, 170);
        public static BaseColor errorColor = new BaseColor(204, 0, 0);
        public static BaseColor normalColor = new BaseColor(0, 128, 0);
        public static BaseColor primaryColor = new BaseColor(51, 51, 51);
        public static BaseColor secondaryColor = new BaseColor(136, 136, 136);
        public static BaseColor warningColor = new BaseColor(230, 120, 0);
        /**
         * Widths of two-cell rows: the text column and the logo column.
         */
        public static float[] columnWidths = new float[]{3f, 1f};

        public static Font coloredFont(BaseFont baseFont, BaseColor color) {
            return new Font(baseFont, 10f, Font.NORMAL, color);
        }

        public static Font valueFont(BaseFont baseFont) {
            return new Font(baseFont, 16f, Font.BOLD, titleColor);
        }

        public static Font labelFont(BaseFont baseFont) {
            return new Font(baseFont, 9f, Font.NORMAL, secondaryColor);
        }

        public static Font styledFont(BaseFont baseFont, int style) {
            return new Font(baseFont, 10f, style, titleColor);
        }
    }

    public final void createFonts() {
        bodyFont = new Font(baseFont, 10f, Font.NORMAL, ReportStyle.titleColor);
        headerFont = new Font(baseFont, 10f, Font.BOLD, ReportStyle.titleColor);
        titleFont = new Font(baseFont, 12f, Font.BOLD, ReportStyle.titleColor);
        subFont = new Font(baseFont, 8f, Font.NORMAL, ReportStyle.secondaryColor);
        sectionTitleFont = new Font(baseFont, 14f, Font.BOLD, ReportStyle.sectionColor);
        labelFont = new Font(baseFont, 10f, Font.BOLD, ReportStyle.titleColor);
    }

    /**
     * Takes the context the report is written for. With useEnglish the texts are read in English
     * whatever the device language.
     */
    public void initLayout(Context context, boolean useEnglish) {
        baseContext = context;
        resourceContext = context;
        if (useEnglish) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(Locale.ENGLISH);
            resourceContext = context.createConfigurationContext(config);
        }
        isRtl = resourceContext.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        createFonts();
    }

    /**
     * Drops what a writer keeps between reports; subclasses clear their shared instance.
     */
    public void reset() {
        currentTable = null;
        currentCell = null;
        currentBitmap = null;
    }

    /**
     * An empty line between sections.
     */
    public void addSpacer() throws DocumentException {
        document.add(new Paragraph(" ", bodyFont));
    }

    /**
     * A horizontal line across widthPercent of the page, lineWidth thick, in a paragraph of the
     * given leading; offset moves the line up or down from the baseline.
     */
    public void addSpacer(float widthPercent, float leading, int align, BaseColor color, float lineWidth, float offset) throws DocumentException {
        Paragraph line = new Paragraph(leading);
        line.add(new Chunk(new LineSeparator(lineWidth, widthPercent, color, align, offset)));
        document.add(line);
    }

    /**
     * A thin line right under the previous element, e.g. under a section title bar.
     */
    public void addDivider(float lineWidth, float widthPercent, BaseColor color, float offset) throws DocumentException {
        Paragraph line = new Paragraph(0f);
        line.add(new Chunk(new LineSeparator(lineWidth, widthPercent, color, Element.ALIGN_CENTER, offset)));
        document.add(line);
    }

    /**
     * A group of pictures: its title, if any, then the pictures three to a row.
     */
    public void addGroup(String title, ArrayList<String> paths) throws DocumentException {
        if (!TextUtils.isEmpty(title)) {
            document.add(new Paragraph(title, headerFont));
        }
        if (paths == null || paths.isEmpty()) {
            return;
        }
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(98);
        table.setSpacingBefore(5f);
        table.setSpacingAfter(5f);
        for (String path : paths) {
            PdfPCell cell = createLogoCell(baseContext, path, 150);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPadding(3f);
            table.addCell(cell);
        }
        table.completeRow();
        document.add(table);
    }

    public PdfPCell createEmptyCell() {
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * A borderless cell of text; useAscender places the text tight under the cell top.
     */
    public PdfPCell createTextCell(String text, Font font, boolean useAscender) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setUseAscender(useAscender);
        cell.setPaddingBottom(3f);
        applyDirection(cell);
        return cell;
    }

    /**
     * A bordered text cell with the given horizontal alignment.
     */
    public PdfPCell textCell(String text, Font font, int align) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setHorizontalAlignment(align);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderColor(ReportStyle.borderColor);
        cell.setPadding(5f);
        applyDirection(cell);
        return cell;
    }

    /**
     * A borderless one-line cell of text.
     */
    public PdfPCell createRowCell(String text, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(3f);
        applyDirection(cell);
        return cell;
    }

    /**
     * A table cell with background, border colour (none when null), paddings left, top, right and
     * bottom, and horizontal and vertical alignment.
     */
    public PdfPCell contentCell(String text, Font font, boolean useAscender, BaseColor background, BaseColor border,
                                int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, int hAlign, int vAlign) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setUseAscender(useAscender);
        if (background != null) {
            cell.setBackgroundColor(background);
        }
        if (border != null) {
            cell.setBorderColor(border);
        } else {
            cell.setBorder(Rectangle.NO_BORDER);
        }
        cell.setPaddingLeft(paddingLeft);
        cell.setPaddingTop(paddingTop);
        cell.setPaddingRight(paddingRight);
        cell.setPaddingBottom(paddingBottom);
        cell.setHorizontalAlignment(hAlign);
        cell.setVerticalAlignment(vAlign);
        applyDirection(cell);
        return cell;
    }

    /**
     * A table cell with background, border colour (none when null), and horizontal and vertical
     * alignment, padded by 5pt.
     */
    public PdfPCell createDataCell(String text, Font font, boolean useAscender, BaseColor background, BaseColor border,
                                   int hAlign, int vAlign) {
        return contentCell(text, font, useAscender, background, border, 5, 5, 5, 5, hAlign, vAlign);
    }

    /**
     * A centred cell with the given Rectangle border sides; a fixed height of -1 leaves the
     * height to the text.
     */
    public PdfPCell centeredCell(String text, Font font, boolean useAscender, BaseColor background, int border, int fixedHeight) {
        PdfPCell cell = new PdfPCell(new Phrase(text == null ? "" : text, font));
        cell.setUseAscender(useAscender);
        if (background != null) {
            cell.setBackgroundColor(background);
        }
        cell.setBorder(border);
        cell.setBorderColor(ReportStyle.borderColor);
        if (fixedHeight > 0) {
            cell.setFixedHeight(fixedHeight);
        }
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        applyDirection(cell);
        return cell;
    }

    /**
     * A cell of two texts in two fonts, one after the other, e.g. a heading and its date.
     */
    public PdfPCell twoLineCell(String first, Font firstFont, String second, Font secondFont, boolean useAscender,
                                BaseColor background, BaseColor border, int hAlign, int vAlign) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk(first == null ? "" : first, firstFont));
        phrase.add(new Chunk(second == null ? "" : second, secondFont));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setUseAscender(useAscender);
        if (background != null) {
            cell.setBackgroundColor(background);
        }
        if (border != null) {
            cell.setBorderColor(border);
        }
        cell.setPadding(5f);
        cell.setHorizontalAlignment(hAlign);
        cell.setVerticalAlignment(vAlign);
        applyDirection(cell);
        return cell;
    }

    /**
     * "label value" in one borderless cell, the label in the label font.
     */
    public PdfPCell labelValueCell(String label, String value) {
        return labelCell(label, labelFont, value, bodyFont);
    }

    public PdfPCell labelCell(String label, Font labelFont, String value, Font valueFont) {
        Phrase phrase = new Phrase();
        phrase.add(new Chunk((label == null ? "" : label) + " ", labelFont));
        phrase.add(new Chunk(value == null ? "" : value, valueFont));
        PdfPCell cell = new PdfPCell(phrase);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setPaddingBottom(4f);
        applyDirection(cell);
        return cell;
    }

    /**
     * A table inside a cell framed in the given colour.
     */
    public PdfPCell boxCell(PdfPTable content, BaseColor border) {
        PdfPCell cell = new PdfPCell(content);
        cell.setBorderColor(border);
        return cell;
    }

    /**
     * A table inside a borderless cell.
     */
    public PdfPCell wrapTable(PdfPTable table) {
        PdfPCell cell = new PdfPCell(table);
        cell.setBorder(Rectangle.NO_BORDER);
        return cell;
    }

    /**
     * A one-column table, widthPercent of the page wide, holding the cell.
     */
    public PdfPTable wrapTable(PdfPCell cell, float widthPercent) {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(widthPercent);
        table.addCell(cell);
        return table;
    }

    /**
     * Pads the top of the cell, e.g. by a font size so its text lines up with a neighbour.
     */
    public PdfPCell paddedCell(PdfPCell cell, float padding) {
        cell.setPaddingTop(padding);
        return cell;
    }

    /**
     * A cell holding the QR code of the text, size points square.
     */
    public PdfPCell qrCell(String text, int size) throws DocumentException {
        Image image = new BarcodeQRCode(text, size, size, null).getImage();
        image.scaleToFit(size, size);
        PdfPCell cell = new PdfPCell(image, false);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return cell;
    }

    /**
     * The drawable resource as a bitmap.
     */
    public Bitmap bitmapFor(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The bitmap as a PDF image scaled to fit size points, with the given alignment.
     */
    public Image imageCell(Bitmap bitmap, int size, int align) throws DocumentException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            Image image = Image.getInstance(out.toByteArray());
            image.scaleToFit(size, size);
            image.setAlignment(align);
            return image;
        } catch (IOException e) {
            throw new DocumentException(e);
        }
    }

    /**
     * The drawable resource as a PDF image scaled to fit size points; a resource that cannot be
     * read gives a blank image of that size.
     */
    public Image createLogoImage(Context context, int resId, int size) {
        try {
            return imageCell(bitmapFor(context, resId), size, Element.ALIGN_LEFT);
        } catch (DocumentException e) {
            return blankImage(size, size);
        }
    }

    /**
     * A cell with the picture at path, scaled to height points; a missing or unreadable file gives
     * an empty cell.
     */
    public PdfPCell createLogoCell(Context context, String path, int height) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return createEmptyCell();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return createEmptyCell();
        }
        try {
            Image image = imageCell(bitmap, height, Element.ALIGN_RIGHT);
            PdfPCell cell = new PdfPCell(image, false);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            return cell;
        } catch (DocumentException e) {
            return createEmptyCell();
        }
    }

    private Image blankImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        try {
            return imageCell(bitmap, Math.max(width, height), Element.ALIGN_LEFT);
        } catch (DocumentException e) {
            throw new IllegalStateException(e);
        }
    }

    private void applyDirection(PdfPCell cell) {
        if (isRtl) {
            cell.setRunDirection(com.itextpdf.text.pdf.PdfWriter.RUN_DIRECTION_RTL);
        }
    }
}
