/*
 * Builds a scrolling column that shows a PDF's file name and then its pages as images.
 * onCreateView takes the path from the arguments, adds the name line, and passes an existing file
 * to render. render opens the file with the platform's PdfRenderer, draws each page into a bitmap
 * and appends it under the name. If the file cannot be read, only the name remains.
 */
package com.renvenix.x431pro.activity.mine;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF document (a report, a software's notes) page under page: the file of the
 * arguments' "report_name" (or "path"). A file that is missing or not a PDF shows its name only.
 */
public class PDFReportFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment created without arguments gets an empty bundle, so the lookups below return
        // null instead of failing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        // "path" is only the fallback, used when "report_name" is absent or holds null.
        String path = args.getString("report_name", args.getString("path"));
        LinearLayout pages = new LinearLayout(getActivity());
        pages.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(getActivity());
        // The name line is added even when the file is missing. With no path it is blank.
        name.setText(path == null ? "" : new File(path).getName());
        pages.addView(name);
        // isFile rules out directories and missing paths, so render only opens something that
        // exists.
        if (path != null && new File(path).isFile()) {
            render(new File(path), pages);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(pages);
        return scroll;
    }

    private void render(File file, LinearLayout pages) {
        // try-with-resources closes the renderer first and then the descriptor, including when a
        // page fails.
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next one is opened.
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                // Filling the bitmap with white first gives pages without their own background a
                // white backdrop instead of transparency.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(getActivity());
                // Keeps the page's aspect ratio when the image view is scaled to the column width.
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (IOException | RuntimeException e) {
            // not a PDF the renderer reads: the name stays alone
        }
    }
}
