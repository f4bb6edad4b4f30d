package com.renvenix.x431pro.activity.info;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF report ("file_path"): its pages one under the other, drawn at the screen's width.
 * With "add_pdf_path" naming another PDF, that one's pages follow. A file that can't be read is
 * said so.
 */
public class PdfSearchActivity extends Activity {
    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_ADD_PDF_PATH = "add_pdf_path";

    private final java.util.List<PdfRenderer> renderers = new java.util.ArrayList<PdfRenderer>();
    private final java.util.List<int[]> pages = new java.util.ArrayList<int[]>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open(getIntent().getStringExtra(EXTRA_FILE_PATH));
        open(getIntent().getStringExtra(EXTRA_ADD_PDF_PATH));
        if (pages.isEmpty()) {
            TextView text = new TextView(this);
            text.setPadding(32, 32, 32, 32);
            text.setText("The report can't be shown.");
            setContentView(text);
            return;
        }
        ListView list = new ListView(this);
        list.setBackgroundColor(Color.LTGRAY);
        list.setDividerHeight(16);
        list.setAdapter(new PageAdapter());
        setContentView(list);
    }

    private void open(String path) {
        if (path == null || path.isEmpty() || !new File(path).isFile()) {
            return;
        }
        try {
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer;
            try {
                renderer = new PdfRenderer(fd);
            } catch (IOException | RuntimeException e) {
                fd.close();
                throw e;
            }
            int index = renderers.size();
            renderers.add(renderer);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                pages.add(new int[]{index, i});
            }
        } catch (IOException | SecurityException e) {
            // an unreadable file shows no pages
        }
    }

    /** The page drawn at the width given (px), white behind it. */
    Bitmap render(int position, int width) {
        int[] ref = pages.get(position);
        PdfRenderer.Page page = renderers.get(ref[0]).openPage(ref[1]);
        try {
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }

    @Override
    protected void onDestroy() {
        for (PdfRenderer renderer : renderers) {
            renderer.close();
        }
        renderers.clear();
        super.onDestroy();
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object getItem(int position) {
            return pages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PdfSearchActivity.this);
            view.setAdjustViewBounds(true);
            int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
            view.setImageBitmap(render(position, width));
            return view;
        }
    }
}
