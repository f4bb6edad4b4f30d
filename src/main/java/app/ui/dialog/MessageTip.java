package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A notice of the home page: one line (the title of a message) that the user taps to read the
 * message (onClick) or closes.
 */
public class MessageTip extends BaseDialog {
    private TextView text;
    private String title;

    public MessageTip(Context context) {
        super(context);
    }

    @Override
    public View createCustomView() {
        text = new TextView(getContext());
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(title);  // the view is made when the tip first shows
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageTip.this.onClick();
            }
        });
        return text;
    }

    /** The tip was tapped: the message is opened. */
    public void onClick() {
    }

    /** Shows the tip with this title. */
    public void show(String title) {
        this.title = title;
        setTitleText(title);
        if (text != null) {
            text.setText(title);
        }
        show();
    }
}
