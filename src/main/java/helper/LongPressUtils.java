package helper;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/** Long presses with a hold time of the caller's choosing instead of the system's. */
public final class LongPressUtils {

    private LongPressUtils() {
    }

    /**
     * Calls listener once the view has been held for holdMillis. Lifting the finger, cancelling
     * or sliding off the view before then calls nothing. Plain clicks still reach the view's click
     * listener, unless the long press fired and its listener returned true.
     */
    public static void setLongClickListener(final Handler handler, final View view, final long holdMillis,
                                            final View.OnLongClickListener listener) {
        final boolean[] consumed = new boolean[1];
        final Runnable fire = new Runnable() {
            @Override
            public void run() {
                consumed[0] = listener.onLongClick(view);
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        consumed[0] = false;
                        handler.postDelayed(fire, holdMillis);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()) {
                            handler.removeCallbacks(fire);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(fire);
                        if (consumed[0]) {
                            consumed[0] = false;
                            // The press was used up by the long-press listener; no click follows.
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }
}
