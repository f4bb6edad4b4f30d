/*
 * Extends the seek bar so that each redraw reports the thumb's horizontal offset and the current
 * position to a single listener. Touch start and stop come in through a platform listener
 * registered in init, which forwards them to that same listener. Progress is not reported from
 * progress-change callbacks; it is reported from onDraw. A list of bean lists can be attached and
 * is indexed by progress, and the first entry's time is read on each draw.
 */
package com.renvenix.x431pro.maxflight.widget;

import abbi.io.abbisdk.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.renvenix.x431pro.maxflight.model.DsBean;

import app.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IndicatorSeekBar extends AppCompatSeekBar {

    /**
     * Total horizontal padding in pixels. init splits it in half on each side, and the offset
     * formula subtracts it in proportion to progress.
     */
    public int sideOffset;
    /**
     * Pixel inset read only by the offset formula in onDraw.
     */
    public int tickInset;
    public IndicatorChangeListener changeListener;
    public SimpleDateFormat dateFormat;
    /**
     * The outer index matches the seek bar progress, and only the first bean of each inner list is
     * read.
     */
    public List<List<DsBean>> datastreamLists;


    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both sizes must be set before init runs, because init reads sideOffset for the padding.
        sideOffset = dpToPx(40);
        tickInset = dpToPx(10);
        dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.ENGLISH);

        init();
    }

    public interface IndicatorChangeListener {
        void onProgressUpdated(SeekBar seekBar, int pos, float offset);//进度

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }


    /**
     * Converts dp to pixels using the display density and truncates toward zero, so 10dp at
     * density 1.5 gives 15.
     */
    public int dpToPx(float dp) {
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
        return (int) px;
    }

    public final void init() {
        setPadding(sideOffset / 2, 0, sideOffset / 2, 0);
        // Any platform listener registered later would replace this forwarder, and the start and
        // stop callbacks would then stop reaching changeListener.
        this.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (changeListener != null) {
                    changeListener.onStopTrackingTouch(seekBar);
                }
            }
        });

    }

    public List<List<DsBean>> getListDatastrems() {
        return datastreamLists;
    }

    /**
     * 更新数据流
     *
     * @param listDatastrems
     */
    public void setListDatastrems(List<List<DsBean>> listDatastrems) {
        this.datastreamLists = listDatastrems;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (datastreamLists != null) {
            // Reads the first bean of the list at the current progress, so the outer list needs at
            // least progress + 1 entries.
            String dateStr = String.valueOf(datastreamLists.get(getProgress()).get(0).getTime());
            if (!StringUtils.isEmpty(dateStr)) {
                // Values of ten digits or fewer are taken as seconds and padded to milliseconds,
                // so 1234567890 becomes 1234567890000.
                if (dateStr.length() <= 10) {
                    dateStr = dateStr + "000";
                }
                Date date = new Date(Long.parseLong(dateStr));
                dateFormat.format(date);
            }
        }

        // Fraction of the bar covered. With a max of 0 the float division gives NaN instead of
        // throwing.
        float progressPercent = (float) getProgress() / getMax();

        if (changeListener != null) {
            final float progressWidth = getWidth() * progressPercent;
            // Shifts the raw position by half the inset difference, using integer division, and
            // pulls it back by sideOffset in proportion to progress. With sideOffset 40, tickInset
            // 10, width 400 and progress 50 of 100, this gives 200 - (-15) - 20 = 195.
            final float offset = progressWidth
                    - ((tickInset - sideOffset) / 2)
                    - (sideOffset * progressPercent);
            changeListener.onProgressUpdated(this, getProgress(), offset);
        }
    }

    /**
     * This overload only stores the listener and leaves the platform listener from init in place.
     */
    public void setOnSeekBarChangeListener(IndicatorChangeListener listener) {
        changeListener = listener;
    }
}
