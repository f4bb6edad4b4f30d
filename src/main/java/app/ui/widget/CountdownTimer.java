package app.ui.widget;

import android.widget.TextView;

import java.util.Locale;

import app.ui.timer.CountDownTimer;

/**
 * A wait counted down in the text view as minutes and seconds (mm:ss); the subclass is told when
 * the time is out. restart() counts again from the seconds last started with, stop() stops it.
 */
public abstract class CountdownTimer extends CountDownTimer {
    private int seconds;

    public CountdownTimer(TextView view) {
        super(view);
    }

    /** The time ran out. */
    public abstract void onTimeout();

    @Override
    public void start(int seconds) {
        this.seconds = seconds;
        super.start(seconds);
    }

    public void restart() {
        start(seconds);
    }

    public void stop() {
        cancel();
    }

    @Override
    public void onCountDownStart() {
    }

    @Override
    public void onCountDownFinish() {
        onTimeout();
    }

    @Override
    public String getCountDownText(int countdown) {
        return String.format(Locale.US, "%02d:%02d", countdown / 60, countdown % 60);
    }
}
