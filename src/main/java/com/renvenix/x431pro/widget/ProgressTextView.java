/*
 * Animates an in-progress label by rewriting its text every 300 ms with zero to three dots on both
 * sides. A Timer task posts message 1 to the handler, which builds the text from baseText and the
 * dot counter and sets it. startProgress sets baseText and starts the task, setNoProgressText
 * stops it, and detaching pauses it until the view is attached again.
 */
package com.renvenix.x431pro.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: ProgressTextView
 * @Description: 带点动画标示正在进行中
 */
public class ProgressTextView extends AppCompatTextView {
	public String baseText;
	public int dotCount = 0;
	/**
	 * Each message shows dotCount dots before and after baseText, then advances the counter
	 * through 0, 1, 2, 3 and back to 0, so "Load" cycles as "Load", ".Load.", "..Load..",
	 * "...Load...".
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			StringBuilder sb = new StringBuilder();

			StringBuilder dotBuffer = new StringBuilder();
			for (int i = 0; i < dotCount; i++) {
				dotBuffer.append(".");
			}
			dotCount++;
			if (dotCount > 3) dotCount = 0;

			sb.append(dotBuffer)
					.append(baseText)
					.append(dotBuffer);

			if (msg.what == 1)
				setText(sb);
			super.handleMessage(msg);
		}
	};

	public final Timer timer = new Timer();
	private TimerTask task;
	private boolean restartOnAttach;

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A null task means "not running" to scheduleTask and onDetachedFromWindow; purge drops the
	 * cancelled task from the timer's queue.
	 */
	private void stopTask() {
		if (task != null) {
			task.cancel();
			task = null;
			timer.purge();
		}
	}

	private void scheduleTask() {
		stopTask();
		task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		// No initial delay, so the first frame is posted at once, then one every 300 ms.
		timer.schedule(task, 0, 300);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (restartOnAttach) {
			restartOnAttach = false;
			scheduleTask();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only a running task is marked for restart, so a view stopped by setNoProgressText stays
		// stopped after reattaching; queued messages are dropped either way.
		if (task != null) {
			stopTask();
			restartOnAttach = true;
		}
		handler.removeMessages(1);
	}

	public void resumeProgress() {
		startProgress(getText().toString());
	}

	/**
	 * Every period is removed, e.g. "Loading..." gives "Loading", so resumeProgress can pass the
	 * currently shown dotted text back in. The dot counter is not reset here.
	 */
	public void startProgress(String text) {
		baseText = text.replace(".", "");
		setText(text);
		scheduleTask();
	}

	public void setNoProgressText(int resId) {
		// Only the task is cancelled, so the timer can schedule tasks again.
		restartOnAttach = false;
		stopTask();
		handler.removeMessages(1);
		setText(resId);
	}
}
