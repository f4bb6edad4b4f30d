/*
 * Drives a dialog with a title, a progress bar and its text, and a retry area, through setters the
 * caller uses while a task runs. The constructor inflates the layout and looks up every view once,
 * so all setters work any time after construction. show() then widens the window to a fraction of
 * the display width.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

public class ProgressDialog2 extends Dialog {
    public Activity activity;
    public TextView titleView;
    public TextView progressText;
    public ProgressBar progressBar;
    public LinearLayout progressArea;
    public RelativeLayout retryArea;
    public Button retryButton;

    public ProgressDialog2(Activity activity) {
        super(activity, R.style.DialogStyle);
        this.activity = activity;
        super.setContentView(R.layout.progressbar_dialog);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressText = (TextView) findViewById(R.id.progress);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress_item);
        progressArea = (LinearLayout) findViewById(R.id.progress_area);
        retryArea = (RelativeLayout) findViewById(R.id.retry_area);
        retryButton = (Button) findViewById(R.id.retry);
    }

    /**
     * The button is handed out so the caller can attach its own click handling; this dialog
     * registers none.
     */
    public Button getRetryButton() {
        return retryButton;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE, so callers can switch between the
     * progress area and the retry area.
     */
    public void setProgressAreaVisibility(int visibility) {
        progressArea.setVisibility(visibility);
    }

    public void setProgressText(String progress) {
        progressText.setText(progress);
    }

    public void setRetryAreaVisibility(int visibility) {
        retryArea.setVisibility(visibility);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }


    @Override
    public void show() {
        // The attributes are changed after super.show(), once the window is showing. The width is
        // 80 percent of the display width, so a 1080-pixel display gives 864.
        super.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        double width = d.getWidth();
        p.width = (int) (width * 0.8);
        getWindow().setAttributes(p);
    }


}
