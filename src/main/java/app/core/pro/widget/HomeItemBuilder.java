package app.core.pro.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds one tile of a home or tools grid: an icon above a title, clickable as a whole. The setters
 * return the builder so calls can be chained; build() gives the tile view.
 */
public class HomeItemBuilder {
    public Context context;
    public Activity activity;
    public LinearLayout itemView;
    public ImageView iconView;
    public TextView labelView;

    public HomeItemBuilder(Context context) {
        this.context = context;
        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setClickable(true);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemView.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        itemView.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The activity that hosts the tile; its window is where the tile is shown.
     */
    public HomeItemBuilder attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * A resource id of 0 leaves the tile without an icon.
     */
    public HomeItemBuilder setIcon(int resId) {
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
        return this;
    }

    public HomeItemBuilder setTitle(String title) {
        labelView.setText(title);
        return this;
    }

    /**
     * The tile takes weight of its row's width, with margin pixels on each side.
     */
    public HomeItemBuilder setWeightAndMargin(float weight, int margin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        params.setMargins(margin, margin, margin, margin);
        itemView.setLayoutParams(params);
        return this;
    }

    public HomeItemBuilder setOnItemClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
        return this;
    }

    /**
     * A highlighted tile is drawn in its selected state.
     */
    public HomeItemBuilder setHighlighted(boolean highlighted) {
        itemView.setSelected(highlighted);
        return this;
    }

    public View build() {
        return itemView;
    }
}
