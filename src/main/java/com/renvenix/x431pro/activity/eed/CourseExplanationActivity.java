/*
 * Shows the course explanation screen by placing CourseExplanationFragment in the shared fragment
 * container, adding it only when there is no saved state so a recreated activity keeps the
 * restored fragment.
 */
package com.renvenix.x431pro.activity.eed;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;

public class CourseExplanationActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        if (savedInstanceState == null) {
            addFragment(CourseExplanationFragment.class.getName(), null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press goes to the fragment first, and the base activity handles the key only
        // when the fragment returns false.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        if (null != fragment && fragment instanceof CourseExplanationFragment) {
            CourseExplanationFragment contrl = (CourseExplanationFragment) fragment;
            if (contrl.onKeyDown(keyCode, event))
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
