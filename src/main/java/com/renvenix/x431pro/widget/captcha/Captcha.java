package com.renvenix.x431pro.widget.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A slide-to-verify check: the user drags the slider to the end; a drop before the end is a
 * failure (after three the check is locked until reset). The listener says what to show.
 */
public class Captcha extends LinearLayout {
    public static final int MAX_FAILURES = 3;

    /** Hears the outcome of a slide; each returns the text shown under the slider. */
    public interface CaptchaListener {
        String onFailed(int failures);

        String onMaxFailed();

        String onSuccess(long elapsedMillis);
    }

    private final SeekBar slider;
    private final TextView message;
    private CaptchaListener listener;
    private int failures;
    private long startedAt;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        slider = new SeekBar(context);
        slider.setMax(100);
        message = new TextView(context);
        addView(slider);
        addView(message);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startedAt = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                finish(seekBar.getProgress());
            }
        });
    }

    public void setCaptchaListener(CaptchaListener listener) {
        this.listener = listener;
    }

    /** The slide ended at the position (0 to 100). */
    public void finish(int position) {
        if (listener == null) {
            return;
        }
        if (position >= slider.getMax()) {
            slider.setEnabled(false);
            message.setText(listener.onSuccess(System.currentTimeMillis() - startedAt));
            return;
        }
        failures++;
        slider.setProgress(0);
        if (failures >= MAX_FAILURES) {
            slider.setEnabled(false);
            message.setText(listener.onMaxFailed());
        } else {
            message.setText(listener.onFailed(failures));
        }
    }

    /** Puts the slider back at the start; clearFailures also forgets the failed slides. */
    public void reset(boolean clearFailures) {
        if (clearFailures) {
            failures = 0;
        }
        slider.setProgress(0);
        slider.setEnabled(true);
        message.setText("");
    }
}
