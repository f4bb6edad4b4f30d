/*
 * Builds its page in code rather than from a layout: a scroll view holds one padded text view with
 * the points instructions, and the screen title is set after the content view.
 */
package com.renvenix.x431pro.activity.wallet;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

/** Tells how the wallet's points are had and spent (opened from the wallet registration page). */
public class WalletPointInstructionsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        // 16 dp in pixels, with the fraction cut off: at density 1.5 this is 24 px, and at density
        // 2 it is 32 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setText(R.string.wallet_point_instructions);
        scroll.addView(text);
        setContentView(scroll);
        setTitle(R.string.wallet_how_get_point);
    }
}
