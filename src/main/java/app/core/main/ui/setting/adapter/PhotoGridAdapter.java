package app.core.main.ui.setting.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvenix.x431.MAX3.R;

import java.util.List;

import app.core.main.module.photo.model.PhotoInfo;
import app.core.main.ui.setting.util.SelectHelper;

/**
 * A grid of photos. In the picker (with a selection list) each photo has a marker that is
 * activated while it is picked. In the feedback form (no selection list) each photo has a delete
 * icon, shown on a long press, and a last cell to add photos while fewer than the most allowed
 * are there.
 */
public class PhotoGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<PhotoInfo> photos;
    private final List<PhotoInfo> selected;

    /** The views of one cell (the add cell has none: its tag is null). */
    public static class ViewHolder {
        public ImageView photoView;
        public ImageView selectView;
        public ImageView deleteIcon;
    }

    public PhotoGridAdapter(Context context, List<PhotoInfo> photos, List<PhotoInfo> selected) {
        this.context = context;
        this.photos = photos;
        this.selected = selected;
    }

    public PhotoGridAdapter(Context context, List<PhotoInfo> photos) {
        this(context, photos, null);
    }

    /**
     * Only in the form mode and only below SelectHelper.maxPhotoCount: with a maximum of 5, three
     * photos give a count of 4 and five photos a count of 5.
     */
    private boolean hasAddCell() {
        return selected == null && photos.size() < SelectHelper.maxPhotoCount;
    }

    @Override
    public int getCount() {
        return photos.size() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The add cell's position gives null.
        return position < photos.size() ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Type 0 is a photo cell and type 1 the add cell; getItemViewType must stay below this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < photos.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both kinds of cell are squares of this size.
        int size = context.getResources().getDimensionPixelSize(R.dimen.a9_photo_cell_size);
        // getCount adds at most one cell, so any position from photos.size() on is the add cell.
        if (position >= photos.size()) {
            TextView add = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            add.setLayoutParams(new AbsListView.LayoutParams(size, size));
            add.setGravity(Gravity.CENTER);
            add.setText("+");
            add.setTextSize(32);
            add.setBackgroundResource(R.drawable.a9_photo_add_bg);
            return add;
        }
        ViewHolder holder;
        // A FrameLayout handed back was built below and carries its ViewHolder as its tag.
        if (convertView instanceof FrameLayout) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            FrameLayout cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            holder = new ViewHolder();
            holder.photoView = new ImageView(context);
            holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(holder.photoView, new FrameLayout.LayoutParams(size, size));
            // Markers are a quarter of the cell's edge, so a 200 px cell gets 50 px markers; the
            // select and delete markers share the top end corner.
            int mark = size / 4;
            holder.selectView = new ImageView(context);
            holder.selectView.setImageResource(R.drawable.a9_photo_check);
            cell.addView(holder.selectView, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
            holder.deleteIcon = new ImageView(context);
            holder.deleteIcon.setImageResource(R.drawable.a9_photo_delete);
            cell.addView(holder.deleteIcon, new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.END));
            cell.setTag(holder);
            convertView = cell;
        }
        PhotoInfo photo = photos.get(position);
        // The file URI is built from the photo path and loaded into the view asynchronously.
        ImageLoader.getInstance().displayImage("file://" + photo.getPhotoPath(), holder.photoView);
        // The marker shows only in the picker, and activated means picked.
        holder.selectView.setVisibility(selected == null ? View.GONE : View.VISIBLE);
        holder.selectView.setActivated(selected != null && selected.contains(photo));
        // Hidden again on each bind, so a recycled cell does not carry the icon over.
        holder.deleteIcon.setVisibility(View.GONE);
        return convertView;
    }
}
