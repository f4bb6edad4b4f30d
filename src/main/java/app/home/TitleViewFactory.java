package app.home;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Makes the views of a screen's title bar and bottom bar: the title text, icon buttons and text
 * buttons. A resource given for a button is drawn by its type: a string becomes a text button,
 * a drawable an icon. In compact (window) mode the views are smaller.
 */
public class TitleViewFactory {
    /** getViewType: an icon (drawable) or a text (string). */
    public static final int TYPE_ICON = 0;
    public static final int TYPE_TEXT = 1;

    public final Context context;
    public final LayoutInflater inflater;
    public boolean compactMode;
    public int windowPercent = 100;

    public TitleViewFactory(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public TitleViewFactory(Context context) {
        this(context, LayoutInflater.from(context));
    }

    public void setCompactMode(boolean compact) {
        compactMode = compact;
    }

    public void setWindowPercent(int percent) {
        windowPercent = percent;
    }

    /** TYPE_TEXT for a string resource, TYPE_ICON otherwise. */
    public int getViewType(int resId) {
        try {
            return "string".equals(context.getResources().getResourceTypeName(resId)) ? TYPE_TEXT : TYPE_ICON;
        } catch (Resources.NotFoundException e) {
            return TYPE_ICON;
        }
    }

    /** A title text in this colour (resource id) and size (px). */
    public TextView createTitleText(String text, int colorRes, int textSizePx) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(context.getResources().getColor(colorRes));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, compactMode ? textSizePx * 0.85f : textSizePx);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setSingleLine(true);
        return view;
    }

    /** The title of a screen from a resource: a string is shown as text, a layout is inflated, else an icon. */
    public View createTitleView(int resId, int textSizePx) {
        if (resId == 0) {
            return new View(context);
        }
        String type = context.getResources().getResourceTypeName(resId);
        if ("string".equals(type)) {
            return createTitleText(context.getString(resId), android.R.color.white, textSizePx);
        }
        if ("layout".equals(type)) {
            return inflater.inflate(resId, null);
        }
        return createIconView(resId);
    }

    public View createTitleView(int resId) {
        return createTitleView(resId, dp(18));
    }

    /** A tappable icon of the title bar. */
    public View createIconView(int drawableRes) {
        ImageView view = new ImageView(context);
        if (drawableRes != 0) {
            view.setImageResource(drawableRes);
        }
        int padding = dp(compactMode ? 4 : 8);
        view.setPadding(padding, padding, padding, padding);
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setClickable(true);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** A text button of the bottom bar. */
    /**
     * A text button of a bar: the text (a TextView, the button's first child, which the screens
     * read and restyle) centred in the button's frame.
     */
    public View createTextButtonView(String title) {
        TextView text = new TextView(context);
        text.setText(title);
        text.setGravity(Gravity.CENTER);
        int padding = dp(compactMode ? 6 : 12);
        text.setPadding(padding, 0, padding, 0);
        android.widget.RelativeLayout button = new android.widget.RelativeLayout(context);
        button.setClickable(true);
        android.widget.RelativeLayout.LayoutParams centred = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centred.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        button.addView(text, centred);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return button;
    }

    /** A button of a bar holding count buttons: text or icon by the resource's type. */
    public View createButtonView(int resId, int count) {
        View button = getViewType(resId) == TYPE_TEXT ? createTextButtonView(context.getString(resId))
                : createIconView(resId);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f / Math.max(1, count)));
        return button;
    }

    public View createButton(int textResId, int count) {
        return createButtonView(textResId, count);
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
