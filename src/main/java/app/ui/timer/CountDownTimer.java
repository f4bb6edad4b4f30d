package app.ui.timer;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Counts down whole seconds on the main thread and shows each second's text in the view: the
 * subclass says what the text is for the seconds left, and is told when the count starts and when
 * it reaches zero. cancel() stops it where it is.
 */
public abstract class CountDownTimer {
    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int left;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            show();
            if (left <= 0) {
                onCountDownFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CountDownTimer(TextView view) {
        this.view = view;
    }

    public abstract void onCountDownStart();

    public abstract void onCountDownFinish();

    /** The text shown with that many seconds left. */
    public abstract String getCountDownText(int countdown);

    /** Starts counting down from the seconds given (again from there when it is running). */
    public void start(int seconds) {
        handler.removeCallbacks(tick);
        left = seconds;
        onCountDownStart();
        show();
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    private void show() {
        String text = getCountDownText(left);
        if (view != null) {
            view.setText(text);
        }
    }
}
