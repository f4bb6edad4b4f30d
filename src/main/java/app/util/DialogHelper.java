package app.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayDeque;
import java.util.Deque;

import app.core.common.util.ToastUtils;

/**
 * The dialogs the home page has to show (reminders, notices), one at a time: show() shows the next
 * one waiting when none is on screen. Messages sent through the handler are shown as notices.
 */
public class DialogHelper {
    private static DialogHelper instance;
    private final Context context;
    private final Deque<Dialog> waiting = new ArrayDeque<>();
    private Dialog current;
    private Handler handler;

    private DialogHelper(Context context) {
        this.context = context;
    }

    public static synchronized DialogHelper getInstance(Context context) {
        if (instance == null || instance.context != context) {
            instance = new DialogHelper(context);
        }
        return instance;
    }

    /** The handler that messages for the home page go through. */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    /** Queues a dialog to show after the ones waiting. */
    public synchronized void add(Dialog dialog) {
        waiting.add(dialog);
    }

    public synchronized boolean hasDialog() {
        return !waiting.isEmpty();
    }

    public synchronized boolean isShowing() {
        return current != null && current.isShowing();
    }

    /** Shows the next dialog waiting, unless one is on screen. */
    public synchronized void show() {
        if (isShowing() || waiting.isEmpty()) {
            return;
        }
        current = waiting.poll();
        current.show();
    }

    /** Forgets the dialogs waiting and the one on screen (it is closed elsewhere). */
    public synchronized void reset() {
        waiting.clear();
        current = null;
    }

    /** Shows the message of this text resource as a notice. */
    public static void showMessage(Context context, int messageResId) {
        if (messageResId != 0) {
            ToastUtils.showToast(context, messageResId);
        }
    }
}
