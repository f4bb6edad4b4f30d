/*
 * Each page is a new ImageView, added to the container in instantiateItem and removed in
 * destroyItem.
 */
package app.core.main.ui.setting.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import app.core.main.module.photo.model.PhotoInfo;

/** The photos of a feedback, one page each, shown whole. */
public class PhotoPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<PhotoInfo> photos;

    public PhotoPagerAdapter(Context context, List<PhotoInfo> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list gives no pages.
        return photos == null ? 0 : photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's key object is its own view, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Fitted whole inside the page and loaded asynchronously from a file URI.
        ImageLoader.getInstance().displayImage("file://" + photos.get(position).getPhotoPath(), image);
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned.
        container.removeView((View) object);
    }
}
