/*
 * Base adapter for one section of a report list built with the vlayout DelegateAdapter: each
 * subclass fills a list of Row values, and this class turns them into views. A row's kind doubles
 * as its view type. onCreateViewHolder builds a divider, an image or a line of up to three text
 * columns, and onBindViewHolder fills it and sizes the text by the current scale. Rows are built
 * lazily on the first count, type or bind call and then cached, so later changes to the source
 * data do not reach the section.
 */
package lib.core.app.feature.report.delegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of the diagnostic report list (ReportShowFragment): a title and rows of label, value
 * and a third column (unit, status or standard value), images for photos, or a divider line. The
 * text follows {@link #setScale}, which the report screen sets when the window is split.
 * Subclasses say what rows their section has in {@link #buildRows}, from the data they were given.
 */
public abstract class ScalableDelegate extends DelegateAdapter.Adapter<ScalableDelegate.RowHolder> implements e.core.pro.activity.diagnose.reportnode.ZoomableNode {
    /**
     * Row kinds, also used as view types; title and paragraph rows show only their label, and only
     * text rows use all three columns.
     */
    public static final int ROW_TITLE = 0;
    public static final int ROW_TEXT = 1;
    public static final int ROW_DIVIDER = 2;
    public static final int ROW_IMAGE = 3;
    public static final int ROW_PARAGRAPH = 4;

    /**
     * Base text sizes in sp, multiplied by the scale when bound; at scale 0.75 a title is 15 sp
     * and other text 12 sp.
     */
    private static final float TITLE_SP = 20f;
    private static final float TEXT_SP = 16f;

    /** One line of a section. */
    public static class Row {
        /**
         * For image rows, label holds the file path; value and extra are only filled for text
         * rows.
         */
        public final int kind;
        public final String label;
        public final String value;
        public final String extra;

        public Row(int kind, String label, String value, String extra) {
            this.kind = kind;
            this.label = label;
            this.value = value;
            this.extra = extra;
        }
    }

    protected final Context mContext;
    private float mScale = 1f;
    /**
     * Null until rows() first runs; afterwards the same list serves every count, type and bind
     * call.
     */
    private List<Row> mRows;

    protected ScalableDelegate(Context context) {
        mContext = context;
    }

    /** Adds the section's rows, in order. Called once, when the list first needs them. */
    protected abstract void buildRows(List<Row> rows);

    protected final String str(int resId) {
        return mContext.getString(resId);
    }

    /**
     * An empty title is dropped, so callers may pass a heading that could be empty without
     * checking it.
     */
    protected static void title(List<Row> rows, String text) {
        if (!TextUtils.isEmpty(text)) {
            rows.add(new Row(ROW_TITLE, text, null, null));
        }
    }

    protected static void text(List<Row> rows, String label, String value) {
        // A null value becomes empty, while extra stays null, which onBindViewHolder takes as a
        // sign to hide the third column.
        rows.add(new Row(ROW_TEXT, label, value == null ? "" : value, null));
    }

    protected static void text(List<Row> rows, String label, String value, String extra) {
        // Here a null extra becomes empty, so the third column stays visible but blank and the
        // value column keeps its width.
        rows.add(new Row(ROW_TEXT, label, value == null ? "" : value, extra == null ? "" : extra));
    }

    /** Adds the row only when there is a value to show. */
    protected static void textIfAny(List<Row> rows, String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            text(rows, label, value);
        }
    }

    protected static void paragraph(List<Row> rows, String text) {
        if (!TextUtils.isEmpty(text)) {
            rows.add(new Row(ROW_PARAGRAPH, text, null, null));
        }
    }

    protected final List<Row> rows() {
        // Builds on first use only; buildRows is never called again for this instance.
        if (mRows == null) {
            mRows = new ArrayList<>();
            buildRows(mRows);
        }
        return mRows;
    }

    /** Text size factor of the section (1 at full window). */
    public void setScale(float scale) {
        // Non-positive and unchanged scales are ignored, so a repeated call does not rebind every
        // row; a change rebinds the rows but does not rebuild them.
        if (scale > 0 && scale != mScale) {
            mScale = scale;
            notifyDataSetChanged();
        }
    }

    public float getScale() {
        return mScale;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemCount() {
        return rows().size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows().get(position).kind;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int pad = dp(8);
        if (viewType == ROW_DIVIDER) {
            View line = new View(mContext);
            line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
            line.setBackgroundColor(0xffcccccc);
            return new RowHolder(line, null, null, null, null);
        }
        if (viewType == ROW_IMAGE) {
            ImageView image = new ImageView(mContext);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(240)));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setPadding(pad, pad, pad, pad);
            return new RowHolder(image, null, null, null, image);
        }
        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        line.setPadding(pad * 2, pad, pad * 2, pad);
        TextView label = new TextView(mContext);
        TextView value = new TextView(mContext);
        TextView extra = new TextView(mContext);
        // The label takes weight 1; text rows add value at 1 and extra at 0.6, so the three share
        // the width at about 38, 38 and 23 percent.
        line.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // Title and paragraph rows leave value and extra unattached, so only the label is laid
        // out, although the holder still keeps them.
        if (viewType == ROW_TEXT) {
            line.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            line.addView(extra, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f));
        }
        if (viewType == ROW_TITLE) {
            label.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return new RowHolder(line, label, value, extra, null);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Row row = rows().get(position);
        if (row.kind == ROW_DIVIDER) {
            return;
        }
        if (row.kind == ROW_IMAGE) {
            // The file is decoded on every bind; a missing or unreadable file clears the image, so
            // a recycled holder does not keep showing an old photo.
            Bitmap bitmap = decode(row.label);
            if (bitmap != null) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageDrawable(null);
            }
            return;
        }
        // Title rows use the larger base size and all other rows the text size, both multiplied by
        // the scale.
        float size = (row.kind == ROW_TITLE ? TITLE_SP : TEXT_SP) * mScale;
        holder.label.setText(row.label);
        holder.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (row.kind == ROW_TEXT) {
            holder.value.setText(row.value);
            holder.value.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            holder.extra.setText(row.extra == null ? "" : row.extra);
            holder.extra.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            // Rows from the two-argument text carry a null extra and so hide the third column.
            holder.extra.setVisibility(row.extra == null ? View.GONE : View.VISIBLE);
        }
    }

    /** A photo scaled down to about the width of the screen. */
    private Bitmap decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The first pass reads only the image size, without allocating pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample size while half the current width still reaches the screen width: a
        // 4000 px photo on a 1080 px screen stops at 2, since 4000/4 = 1000 is below 1080, and
        // decodes about 2000 px wide. The width check keeps a zero display width from looping
        // forever.
        while (bounds.outWidth / (sample * 2) >= width && width > 0) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 1 dp at density 1.5 is 1.5, plus 0.5 gives 2 px rather than
        // 1.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Holds the views of one row. Image rows have only the image set, divider rows have no views
     * set, and text, title and paragraph rows have the three text views but no image.
     */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView label;
        public final TextView value;
        public final TextView extra;
        public final ImageView image;

        RowHolder(View itemView, TextView label, TextView value, TextView extra, ImageView image) {
            super(itemView);
            this.label = label;
            this.value = value;
            this.extra = extra;
            this.image = image;
        }
    }
}
