/*
 * Hosts NormalWebFragment for EED web pages and passes it the launching intent's extras. The title
 * extra sets the screen title and decides how the right menu behaves. Key presses go first to a
 * listener registered through setKeyListener, then to webMenu, and only then to the activity's own
 * back handling, which pops the fragment back stack or asks the user to confirm leaving. Leaving
 * returns to the home tab when the activity runs inside MainActivity and otherwise finishes it.
 */
package com.renvenix.x431pro.activity.eed;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebFragment;

import app.core.pro.host.KeyDownHost;
import common.base.app.activity.diagnose.callback.ActivityCallback;
import app.core.main.util.CommonUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.ConfirmDialog3;
import app.core.common.util.Logger;

/**
 * EED通用H5容器载体
 */
public class EedCommonWebActivity extends BaseActivity implements KeyDownHost {
    /**
     * 默认的退出操作监听对象
     */
    public KeyListener exitListener = null;
    /**
     * Optional second key handler, consulted in onKeyDown after exitListener when it is not null.
     */
    public ActivityCallback webMenu = null;

    /**
     * Set from the title extra in onCreate, compared with the simulate teaching string in
     * onRightMenuClick and shown in both exit dialogs.
     */
    public String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_common_fragment);
        Logger.debug("EedCommonWebActivity", "onCreate");
        Intent intent = getIntent();
        Bundle bundle = null;
        if (null != intent) {
            bundle = intent.getExtras();
        }
        // The title is set whenever the intent carries extras; the fragment is added only on first
        // creation. Without extras the container stays empty.
        if (null != bundle) {
            title = bundle.getString("title");
            setTitleString(title);
            if (savedInstanceState == null) {
                addFragment(NormalWebFragment.class.getName(), bundle);
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Lets the hosted page register the listener that gets the first chance at every key press in
     * onKeyDown.
     */
    @Override
    public void setKeyListener(KeyListener listener) {
        exitListener = listener;

    }

    @Override
    public void onRightMenuClick(int position, View view) {

        // On the simulate teaching page the menu position decides the action: 0 opens local course
        // management, 1 opens the course explanation screen, and any other position goes to the
        // base menu handling.
        if (title.equals(getResources().getString(R.string.simulate_teaching))) {
            switch (position) {
                case 0://点击课程管理
                    Intent intent = new Intent(context, CourseManageActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    CommonUtils.openActivity(context, "CourseExplanationActivity");
                    break;
                default:
                    super.onRightMenuClick(position, view);
                    break;
            }
        } else {
            if (null != view) {
                try {
                    // Other pages identify a menu button by the drawable id stored under
                    // view_tag_menu. Both exit drawables ask for confirmation and other Integer
                    // tags go to the base handler, while a missing or non-Integer tag does
                    // nothing.
                    Object tagObj = view.getTag(R.id.view_tag_menu);
                    if (null != tagObj && tagObj instanceof Integer) {
                        Integer integer = (Integer) tagObj;
                        switch (integer.intValue()) {
                            case R.drawable.select_right_top_btn_exit_diag:
                            case R.drawable.select_right_top_btn_exit_diag_gray:
                                BaseDialog alertDiag = new ConfirmDialog3(this,
                                        getString(R.string.baseactivity2_exit, title));
                                alertDiag.setNegativeButton(R.string.common_cancel, true, null);
                                alertDiag.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        exitFromDialog(arg0);

                                    }
                                });
                                alertDiag.show();
                                break;
                            default:
                                super.onRightMenuClick(position, view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Confirmed exit from the menu returns to MainActivity's home when that is the parent and
     * otherwise closes this activity.
     */
    private void exitFromDialog(View v) {
        if (null != getParent() && getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).backToHome();
        } else {
            finish();
        }
    }

    private void exitToMainTab(View v) {
        if (null != getParent() && getParent() instanceof MainActivity) {
            ((MainActivity) getParent()).backToHome();
        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (null != exitListener) {
            if (exitListener.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        if (null != webMenu) {
            if (webMenu.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        // A back press is always consumed here. When fragments are on the back stack the top one
        // is popped, and the exit confirmation appears only when the count is 0.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            int backStackCount = getFragmentManager().getBackStackEntryCount();
            if (backStackCount > 0) {
                getFragmentManager().popBackStack();
            } else {
                BaseDialog alertDiag = new ConfirmDialog3(this, getString(R.string.baseactivity2_exit, title));
                alertDiag.setNegativeButton(R.string.common_cancel, true, null);
                alertDiag.setPositiveButton(R.string.common_confirm, true, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        exitToMainTab(arg0);
                    }
                });
                alertDiag.show();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("EedCommonWebActivity", "onResume");
    }
}
