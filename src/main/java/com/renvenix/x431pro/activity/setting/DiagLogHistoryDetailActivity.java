/*
 * Shows one feedback record, passed in the intent, as plain text in a padded, scrollable TextView
 * built in code. The text is the time, the vehicle and the question, then a state label and, if
 * there is one, the reply. A missing record leaves only the title, and a missing field prints as a
 * blank line.
 */
package com.renvenix.x431pro.activity.setting;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

import lib.diag.model.feedback.entity.FeedbackRecord;

/**
 * One feedback of the history (the extra "diagLogHistoryInfo", a FeedbackRecord): the vehicle, the
 * time, the question, its state and the answer.
 */
public class DiagLogHistoryDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scrollView = new ScrollView(this);
        TextView detail = new TextView(this);
        // Turns 16 dp into pixels; at a density of 2.0 this gives 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        detail.setPadding(padding, padding, padding, padding);
        scrollView.addView(detail);
        setContentView(scrollView);
        setTitleString(getString(R.string.feedback_detail_title));
        FeedbackRecord record = (FeedbackRecord) getIntent().getSerializableExtra("diagLogHistoryInfo");
        // Without the extra, the title is already set but the text view stays empty.
        if (record == null) {
            return;
        }
        // Maps the state to a label: 1 is handling, 2 or more is answered (3 also shows answered),
        // and anything else, including 0 or a negative value, is sent.
        int state = record.getCurrentState() >= 2 ? R.string.feedback_state_answered
                : record.getCurrentState() == 1 ? R.string.feedback_state_handling : R.string.feedback_state_sent;
        StringBuilder text = new StringBuilder();
        text.append(record.getTime() == null ? "" : record.getTime()).append('\n');
        text.append(record.getVehicle() == null ? "" : record.getVehicle()).append("\n\n");
        text.append(record.getContent() == null ? "" : record.getContent()).append("\n\n");
        text.append(getString(state));
        // The reply is added only when it is non-empty, so an unanswered record ends at the state
        // line.
        if (record.getReply() != null && !record.getReply().isEmpty()) {
            text.append("\n\n").append(record.getReply());
        }
        detail.setText(text);
    }
}
