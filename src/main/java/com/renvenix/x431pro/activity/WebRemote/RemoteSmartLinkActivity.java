/*
 * Shows a screen with entries for smart-link, remote diagnosis and remote assistance, plus two
 * underlined guide links that appear only when a setting allows them. onCreate binds the views and
 * makes the activity the click listener for all six. It then starts background request 10001:
 * doInBackground reads the stored serial number and queries the remote-use counts, and onSuccess
 * opens the operation guide page when both counts are "0". The layout of the technician labels and
 * background images is set from the window percentage on every resume and on every percentage
 * change.
 */
package com.renvenix.x431pro.activity.WebRemote;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseActivity;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;

import app.core.common.prefs.PreferenceStore;
import app.core.common.net.exception.ServiceException;
import app.core.ui.util.DensityUtils;
import app.home.HomeMenuController;
import app.diag.webremote.RemoteAssistHelper;
import app.core.pro.module.smartlink.helper.SmartLinkHelper;
import app.core.pro.module.remote.task.RemoteDiagTask;
import app.core.pro.network.remote.model.RemoteCountResponse;
import app.core.pro.network.remote.model.RemoteCountData;
import app.util.AppUtils;

public class RemoteSmartLinkActivity extends BaseActivity
{

    public Button requestAssistanceButton;
    public Button assistOthersButton;
    public RemoteAssistHelper remoteAssistHelper;

    public RelativeLayout smartLinkArea;
    public RelativeLayout remoteDiagArea;

    public TextView technician1Text;
    public TextView technician2Text;
    public ImageView bg1View;
    public ImageView bg2View;

    public TextView remoteGuide1Text;
    public TextView remoteGuide2Text;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HD Pro builds use their own layout; the views found below are used without null checks,
        // so both layouts need every id.
        if (GDApplication.isHdPro()) {
            setContentView(R.layout.remote_smartlink_layout_hdpro);
        }else
        setContentView(R.layout.remote_smartlink_layout);
        setTitle(R.string.remote_dialog_title);
        setRightButtons(R.drawable.select_right_top_btn_home);
        technician1Text = (TextView) findViewById(R.id.technician1);
        technician2Text = (TextView) findViewById(R.id.technician2);

        smartLinkArea = (RelativeLayout) findViewById(R.id.smartlink_area);
        smartLinkArea.setOnClickListener(this);

        remoteDiagArea = (RelativeLayout) findViewById(R.id.remote_diag_area);
        remoteDiagArea.setOnClickListener(this);

        requestAssistanceButton = (Button) findViewById(R.id.request_remote_assistance);
        requestAssistanceButton.setOnClickListener(this);
        assistOthersButton = (Button) findViewById(R.id.assist_others_remotely);
        assistOthersButton.setOnClickListener(this);

        // The helper is obtained once here, and onClick passes both assistance buttons' clicks to
        // it.
        remoteAssistHelper = RemoteAssistHelper.getInstance(this);
        bg1View = (ImageView)findViewById(R.id.remote_smartlink_bg1);
        bg2View = (ImageView)findViewById(R.id.remote_smartlink_bg2);

        remoteGuide1Text = (TextView)findViewById(R.id.remote_guide1);
        remoteGuide2Text = (TextView)findViewById(R.id.remote_guide2);
        remoteGuide1Text.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
        remoteGuide1Text.getPaint().setAntiAlias(true);//抗锯齿
        remoteGuide2Text.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG); //下划线
        remoteGuide2Text.getPaint().setAntiAlias(true);//抗锯齿
        remoteGuide1Text.setOnClickListener(this);
        remoteGuide2Text.setOnClickListener(this);

        // Both guide links are shown or hidden together by one setting; hidden ones use GONE, so
        // they also take up no space.
        if(AppUtils.isRemoteGuideVisible()){
            remoteGuide1Text.setVisibility(View.VISIBLE);
            remoteGuide2Text.setVisibility(View.VISIBLE);
        }else{
            remoteGuide1Text.setVisibility(View.GONE);
            remoteGuide2Text.setVisibility(View.GONE);
        }

        // The code 10001 must match the cases in doInBackground and onSuccess, or the query result
        // is never acted on.
        startRequest(10001);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Layout is applied on every resume, not only once in onCreate, so it follows the current
        // window percentage whenever the screen comes back to the foreground.
        applyWindowPercentLayout();

    }

    /**
     * Sets label alignment and background drawables from the window percentage. 33, 50 and 67
     * right-align both labels with 10dp end padding; 33 uses its own backgrounds, while 50 and 67
     * use the default ones. 100 centers the labels with no padding and picks HD Pro, throttle or
     * default backgrounds, checked in that order. Any other value leaves the views as they are.
     * For example, 67 gives right-aligned labels on the default backgrounds.
     */
    public final void applyWindowPercentLayout() {
        int windowPercent = this.getWindowPercent();
        switch (windowPercent) {
            case 33:
                technician1Text.setGravity(Gravity.RIGHT);
                // The padding order is left, top, right, bottom, so only the right edge gets 10dp,
                // converted to pixels for this screen's density.
                technician1Text.setPadding(0, 0,  DensityUtils.dpToPx(10f),0);
                technician2Text.setGravity(Gravity.RIGHT);
                technician2Text.setPadding(0, 0,  DensityUtils.dpToPx(10f),0);
                bg1View.setBackgroundResource(R.drawable.remote_smartlink_bg1_33);
                bg2View.setBackgroundResource(R.drawable.remote_smartlink_bg2_33);
                break;
            case 100:

                technician1Text.setGravity(Gravity.CENTER_HORIZONTAL);
                technician1Text.setPadding(0, 0, 0,0);
                technician2Text.setGravity(Gravity.CENTER_HORIZONTAL);
                technician2Text.setPadding(0, 0, 0,0);
                // HD Pro is checked before throttle, so a build that reports both gets the HD Pro
                // images.
                if(GDApplication.isHdPro()){
                    bg1View.setBackgroundResource(R.drawable.remote_smartlink_hdpro_bg1);
                    bg2View.setBackgroundResource(R.drawable.remote_smartlink_hdpro_bg2);
                }else if(GDApplication.isThrottle()) {
                    bg1View.setBackgroundResource(R.drawable.remote_smartlink_bg1_throttle);
                    bg2View.setBackgroundResource(R.drawable.remote_smartlink_bg2_throttle);
                }else {
                    bg1View.setBackgroundResource(R.drawable.remote_smartlink_bg1);
                    bg2View.setBackgroundResource(R.drawable.remote_smartlink_bg2);
                }
                break;
            // 50 and 67 share one branch and differ from 33 only in the background drawables.
            case 50:
            case 67:
                technician1Text.setGravity(Gravity.RIGHT);
                technician1Text.setPadding(0, 0,  DensityUtils.dpToPx(10f),0);
                technician2Text.setGravity(Gravity.RIGHT);
                technician2Text.setPadding(0, 0,  DensityUtils.dpToPx(10f),0);
                bg1View.setBackgroundResource(R.drawable.remote_smartlink_bg1);
                bg2View.setBackgroundResource(R.drawable.remote_smartlink_bg2);
                break;
        }
    }

    @Override
    public void onTabSelected(int tabIndex, View tabView) {
        super.onTabSelected(tabIndex, tabView);
        // Tab index 0 leads home: inside the MainActivity host it returns home there, otherwise
        // this activity finishes.
        if (tabIndex == 0) {
            if (getParent() instanceof MainActivity) {
                ((MainActivity) getParent()).backToHome();
            }else {
                finish();
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        switch (requestCode) {
            case 10001:
                // A null result or an unsuccessful response is dropped without any message.
                if (result != null) {
                    RemoteCountResponse response = (RemoteCountResponse) result;
                    if (response.isSuccess()) {
                        RemoteCountData remoteCountData = response.getData();
                        // The guide opens by itself only when both the common and the smart-link
                        // count are the string "0"; for example, counts of "0" and "2" leave the
                        // screen as it is.
                        if (remoteCountData != null && remoteCountData.getCommon_remote_count().equals("0") && remoteCountData.getSmartlink_remote_count().equals("0")) {
                            NormalWebActivity.launch(this, "https://remote-guide.example/activity/zhiyin/index.html", getString(R.string.remote_operation_guide));//远程操作指导
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode) throws ServiceException {
        switch (requestCode) {
            case 10001:
                // This runs off the UI thread; the serial number is whatever was last saved under
                // serialNo in the preference store.
                String serialno = PreferenceStore.getInstance(context).getString("serialNo");
                return new RemoteDiagTask(context).queryRemoteCount(serialno);
            default:
                break;
        }
        // Unknown request codes reach here and return null, which onSuccess ignores for any code
        // other than 10001.
        return null;
    }

    @Override
    public void onWindowPercentChanged(int event, int id) {
        // Uses the same routine as onResume; the event and id arguments are not used.
        applyWindowPercentLayout();
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {

    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the view id decides which of the six
        // actions runs.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.smartlink_area:
                // A new helper is made on each tap of the smart-link area.
                SmartLinkHelper smartLinkHelper = new SmartLinkHelper(this);
                smartLinkHelper.start();
                break;
            case R.id.remote_diag_area:
                // Remote diagnosis is opened through a fresh home-menu controller rather than a
                // direct launch.
                new HomeMenuController(this).openRemoteDiagnose();
                break;
            case R.id.request_remote_assistance:
                remoteAssistHelper.requestAssistance(this);
                break;

            case R.id.assist_others_remotely:
                remoteAssistHelper.assistOthers(this);
                break;

            case R.id.remote_guide1:
                // Both guide links open the same page, differing only in the type parameter: this
                // one passes 2 and the second passes 1.
                NormalWebActivity.launch(this, "https://remote-guide.example/activity/zhiyin/index.html?type=2",getString(R.string.remote_operation_guide));
                break;

            case R.id.remote_guide2:
                NormalWebActivity.launch(this, "https://remote-guide.example/activity/zhiyin/index.html?type=1",getString(R.string.remote_operation_guide));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
