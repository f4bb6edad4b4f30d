/*
 * The constructor sets the layout and looks up its views at once, so the caller can reach every
 * view through the getters right after construction and drive the whole progress itself. The
 * dialog acts on its own only in closing from its button; the title waits for onCreate.
 */
package lib.common.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * The progress dialog of a backup: what is going on, the file being copied and its number, the
 * progress bar with its percent, and the close button shown once the copy ends.
 */
public class EcuInfo extends Dialog {
    private TextView statusView;
    private TextView filePathView;
    private TextView countView;
    private TextView percentView;
    private ProgressBar progressBar;
    private View actionView;

    public EcuInfo(Context context) {
        super(context);
        setContentView(R.layout.dialog_backup_progress);
        statusView = (TextView) findViewById(R.id.tv_backup_status);
        filePathView = (TextView) findViewById(R.id.tv_backup_file);
        countView = (TextView) findViewById(R.id.tv_backup_count);
        percentView = (TextView) findViewById(R.id.tv_backup_percent);
        progressBar = (ProgressBar) findViewById(R.id.pb_backup);
        // This button always dismisses the dialog; when it shows or hides is left to the code that
        // uses getActionView.
        actionView = findViewById(R.id.btn_backup_close);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A touch outside does not close the dialog; the back key is left at the Dialog default,
        // which is cancelable.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs when the dialog is first shown, so the title is set then and not in the
        // constructor.
        setTitle(R.string.backup);
    }

    public TextView getStatusView() {
        return statusView;
    }

    public TextView getFilePathView() {
        return filePathView;
    }

    public TextView getCountView() {
        return countView;
    }

    public TextView getPercentView() {
        return percentView;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public View getActionView() {
        return actionView;
    }
}
