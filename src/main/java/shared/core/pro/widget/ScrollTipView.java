/*
 * Shows one ad title at a time on a single marquee line that scrolls without end. It keeps its own
 * list of the ads and the index of the one shown, so a tap can report that index to the listener.
 * setTipListNAD replaces the list and starts at index 0, and showTip moves to another index,
 * wrapping round the list. The Builder only carries a text colour into the new view.
 */
package shared.core.pro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.launch.adlibrary.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line tip that scrolls (marquee) through the titles of the ads; a tap reports the position
 * of the ad shown.
 */
public class ScrollTipView extends TextView {

    public interface OnTipClickListener {
        void onTipClick(int position);
    }

    public static class Builder {
        /**
         * An opaque ARGB colour that build applies unless setTextColor replaces it.
         */
        private int textColor = 0xFF333333;

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public ScrollTipView build(Context context) {
            ScrollTipView view = new ScrollTipView(context);
            view.setTextColor(textColor);
            return view;
        }
    }

    /**
     * setTipListNAD copies the given entries into this list, so later changes to the caller's list
     * do not reach it.
     */
    private final List<NativeADDataRef> tips = new ArrayList<>();
    private OnTipClickListener callback;
    /**
     * Index into tips of the title on screen; the click listener reports it.
     */
    private int position;

    public ScrollTipView(Context context) {
        super(context);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 repeats the marquee without end; the marquee only runs while the view is
        // selected, hence setSelected(true).
        setMarqueeRepeatLimit(-1);
        setSelected(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported while no tip is shown, so a listener never gets an index
                // into an empty list.
                if (callback != null && !tips.isEmpty()) {
                    callback.onTipClick(position);
                }
            }
        });
    }

    /** The space (px) before and after each tip. */
    public void setItemSpacing(int before, int after) {
        setCompoundDrawablePadding(before);
        setPadding(before, getPaddingTop(), after, getPaddingBottom());
    }

    public void setTipListNAD(List<NativeADDataRef> ads) {
        tips.clear();
        if (ads != null) {
            tips.addAll(ads);
        }
        // Starts over at the first ad; a null or empty list clears the text.
        showTip(0);
    }

    /** Shows the tip at this position (wrapping round). */
    public void showTip(int index) {
        if (tips.isEmpty()) {
            setText("");
            return;
        }
        // The index wraps round the list: with 3 tips, index 4 shows tips[1].
        position = index % tips.size();
        setText(tips.get(position).getTitle());
    }

    public void setCallback(OnTipClickListener listener) {
        callback = listener;
    }
}
