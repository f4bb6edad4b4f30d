/*
 * Shows the fixed description of the M-Station software with a single back button. The description
 * texts fill the first text views and the rest of the shared layout is hidden.
 */
package com.renvenix.x431pro.activity.diagnose;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

/**
 * The description of the M-Station software of the car list (its tile opens it): what the software
 * does, and a back button.
 */
public class MStationSoftwareDescriptionActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initContentView(R.string.software_description, 0, R.layout.software_description_activity);
        initBottomView(new String[]{}, R.string.back_big);
        // Two texts fill text1 and text2, and text3 to text9 are hidden, so a new text only needs
        // to be added to this array.
        int[] texts = {R.string.c2_mstation_info1, R.string.c2_mstation_info2};
        int[] views = {R.id.text1, R.id.text2, R.id.text3, R.id.text4, R.id.text5, R.id.text6, R.id.text7,
                R.id.text8, R.id.text9};
        for (int i = 0; i < views.length; i++) {
            TextView view = (TextView) findViewById(views[i]);
            if (i < texts.length) {
                view.setText(texts[i]);
            } else {
                view.setVisibility(View.GONE);
            }
        }
        // The detail and more areas of the shared layout are not used by this screen.
        findViewById(R.id.detail_area).setVisibility(View.GONE);
        findViewById(R.id.more_area).setVisibility(View.GONE);
    }

    /** The only button goes back. */
    @Override
    public void onBottomButtonClick(int position, View view) {
        super.onBottomButtonClick(position, view);
        finish();
    }
}
