/*
 * Builds the readiness legend in code rather than from a layout: a padded vertical column on a
 * white background, with a title and then one line per monitor state, complete first and
 * incomplete second.
 */
package com.renvenix.x431pro.activity.diagnose.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;

/**
 * The right drawer of the IM readiness page (new readiness style): what the monitors' states mean.
 */
public class IMReadinessDrawerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 12 dp converted to pixels with the screen density, for example 12 × 2.0 = 24 px on a
        // density-2 screen; the int cast drops any fraction.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(getActivity());
        title.setText(R.string.im_readiness_main_title);
        title.setTextSize(18);
        title.setTextColor(0xFF000000);
        layout.addView(title);
        // Each state string gets its own line, spaced from the one above by half the padding, for
        // example 12 px when pad is 24.
        for (int text : new int[]{R.string.im_readiness_state_complete, R.string.im_readiness_state_incomplete}) {
            TextView line = new TextView(getActivity());
            line.setText(text);
            line.setTextColor(0xFF000000);
            line.setPadding(0, pad / 2, 0, 0);
            layout.addView(line);
        }
        return layout;
    }
}
