package app.core.pro.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.main.model.menu.MenuItemBase;

/**
 * Builds one tile of a home or tools grid: an icon above a title, clickable as a whole. The setters
 * return the builder so calls can be chained; build() gives the tile view.
 */
public class HomeItemBuilder extends MenuItemBase {
    public Context context;
    public Activity activity;
    public LinearLayout itemView;
    public ImageView iconView;
    public TextView labelView;
    public TextView subtitleView;
    public TextView badgeView;
    public View.OnClickListener clickListener;
    private int nameResId;
    private int iconResId;
    private String title;
    private String tag;

    public HomeItemBuilder(Context context) {
        this(context, false);
    }

    /**
     * A spacer tile keeps a place in its row (the same width as the other tiles) and shows nothing.
     */
    public HomeItemBuilder(Context context, boolean spacer) {
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        itemView.setClickable(true);
        itemView.setTag(com.renvenix.x431.MAX3.R.id.home_item_builder, this);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        itemView.addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelView = new TextView(context);
        labelView.setId(com.renvenix.x431.MAX3.R.id.text);
        labelView.setGravity(Gravity.CENTER);
        itemView.addView(labelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (spacer) {
            itemView.setClickable(false);
            itemView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The activity that hosts the tile; its window is where the tile is shown.
     */
    /** A tile with this title (string resource) and icon. */
    public HomeItemBuilder(Context context, int titleResId, int iconResId) {
        this(context);
        if (titleResId != 0) {
            setTitle(titleResId);
        }
        setIcon(iconResId);
    }

    public HomeItemBuilder attach(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        return this;
    }

    /**
     * A resource id of 0 leaves the tile without an icon.
     */
    public HomeItemBuilder setIcon(int resId) {
        iconResId = resId;
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
        return this;
    }

    public HomeItemBuilder setTitle(String title) {
        this.title = title;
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
        clickListener = listener;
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

    public HomeItemBuilder setTitle(int resId) {
        nameResId = resId;
        labelView.setText(resId);
        return this;
    }

    /** A second, smaller line under the title. */
    public HomeItemBuilder setSubtitle(int resId) {
        if (subtitleView == null) {
            subtitleView = new TextView(context);
            subtitleView.setGravity(Gravity.CENTER);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelView.getTextSize() * 0.8f);
            itemView.addView(subtitleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        subtitleView.setText(resId);
        return this;
    }

    /**
     * The title's look: gravity, typeface, text size (px, 0 keeps the size) and the padding (px)
     * between the icon and the title.
     */
    public HomeItemBuilder setTextStyle(int gravity, Typeface typeface, int textSize, int padding) {
        labelView.setGravity(gravity);
        if (typeface != null) {
            labelView.setTypeface(typeface);
        }
        if (textSize > 0) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        labelView.setPadding(labelView.getPaddingLeft(), padding, labelView.getPaddingRight(), labelView.getPaddingBottom());
        return this;
    }

    /** The margin (px) above the tile in its row. */
    public HomeItemBuilder setTopMargin(int margin) {
        marginParams().topMargin = margin;
        return this;
    }

    /** The margins (px) above and below the tile in its row. */
    public HomeItemBuilder setVerticalMargin(int margin) {
        LinearLayout.LayoutParams params = marginParams();
        params.topMargin = margin;
        params.bottomMargin = margin;
        return this;
    }

    private LinearLayout.LayoutParams marginParams() {
        if (!(itemView.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            itemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return (LinearLayout.LayoutParams) itemView.getLayoutParams();
    }

    /** The title's colour, as "#rrggbb". */
    public HomeItemBuilder setTextColor(String color) {
        labelView.setTextColor(Color.parseColor(color));
        return this;
    }

    /** The tile's background colour, as "#rrggbb". */
    public HomeItemBuilder setBackgroundColor(String color) {
        itemView.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    /** A tile of a separately sold module (immobiliser, endoscope): drawn in its selected state. */
    public HomeItemBuilder markSpecial() {
        return setHighlighted(true);
    }

    /** The last tile of its row: no margin on its right (end) side. */
    public HomeItemBuilder markLast() {
        LinearLayout.LayoutParams params = marginParams();
        params.rightMargin = 0;
        params.setMarginEnd(0);
        itemView.setLayoutParams(params);
        return this;
    }

    /** The tile of the tablet grids: a larger icon and title (initStyle with the large size). */
    public HomeItemBuilder initPadStyle(Activity activity) {
        attach(activity);
        return initStyle(activity, true, false);
    }

    /**
     * The look of the tile: large (tablet) or compact, and a bold title or a plain one.
     */
    public HomeItemBuilder initStyle(Context context, boolean large, boolean bold) {
        float density = context.getResources().getDisplayMetrics().density;
        iconView.setMinimumWidth((int) ((large ? 72 : 48) * density));
        iconView.setMinimumHeight((int) ((large ? 72 : 48) * density));
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 18 : 14);
        labelView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return this;
    }

    /** The tile of a tools grid of this activity: initStyle with the title in this many lines at most. */
    public HomeItemBuilder setup(Activity activity, int maxLines, boolean large) {
        attach(activity);
        labelView.setMaxLines(maxLines);
        return initStyle(activity, large, false);
    }

    /** A count shown on the tile's corner; 0 hides it. */
    public HomeItemBuilder setBadgeCount(int count) {
        if (badgeView == null) {
            badgeView = new TextView(context);
            badgeView.setTextColor(Color.WHITE);
            badgeView.setBackgroundColor(Color.RED);
            badgeView.setGravity(Gravity.CENTER);
            itemView.addView(badgeView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    public TextView getBadgeView() {
        return badgeView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getLabelView() {
        return labelView;
    }

    public View.OnClickListener getOnClickListener() {
        return clickListener;
    }

    // ---- the picture the cloud gives the tile (hot pictures): its address, the function's name,
    // the link a tap opens and the title it is matched by

    public String picUrl;
    public String funcName;
    public String linkUrl;
    public String picTitle;

    public HomeItemBuilder setPicUrl(String picUrl) {
        this.picUrl = picUrl;
        return this;
    }

    public HomeItemBuilder setFuncName(String funcName) {
        this.funcName = funcName;
        return this;
    }

    public HomeItemBuilder setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
        return this;
    }

    public HomeItemBuilder setPicTitle(String picTitle) {
        this.picTitle = picTitle;
        return this;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getFuncName() {
        return funcName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getPicTitle() {
        return picTitle;
    }

    public HomeItemBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public HomeItemBuilder setLink(String link) {
        return setLinkUrl(link);
    }

    public HomeItemBuilder setIconUrl(String iconUrl) {
        return setPicUrl(iconUrl);
    }

    @Override
    public int getNameResId() {
        return nameResId;
    }

    @Override
    public int getIconResId() {
        return iconResId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getLink() {
        return linkUrl;
    }

    @Override
    public String getIconUrl() {
        return picUrl;
    }
}
