package app.diagnose.obdpin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicVoltagePinBean;
import com.renvenix.diagnosemodule.bean.VoltageBpsBean;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.activity.diagnose.CarIconActivity;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.view.OBDPinCheckActivity;

import app.core.common.util.Logger;
import app.core.common.util.ToastUtils;
import app.core.main.activity.diagnose.session.DiagnoseSession;
import app.util.AppUtils;
import app.core.main.util.FileUtils;
import app.core.diag.common.MessageDialog;
import app.core.main.util.caricon.CarIconInfo;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseNavigator;
import app.core.pro.utils.area.AreaCodes;
import app.core.pro.feature.service.helper.VinInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract base class for OBD PIN CHECK functionality.
 *
 * Builds the pin grid, shows the voltage data and starts the diagnose for the check.
 */
public abstract class ObdPinCheckBase {
    /**
     * activity and context are set only by attach, which must run before any view or session
     * method here.
     */
    public Activity activity;
    public Context context;
    public LayoutInflater layoutInflater;
    public int whiteColor; // WHITE text color
    public int blackColor; // BLACK text color
    /**
     * The layout mode is the window share in percent. 100 is full screen; 33, 50 and 67 pick
     * narrower layouts.
     */
    public int layoutMode = 100;
    public boolean multiMode = false;
    /**
     * buildPinLayout fills this list, and each view carries its pin number (1 to 16) as an Integer
     * tag. In the hdType layout it stays empty, so setPinValue then changes nothing.
     */
    public List<TextView> pinTextViews = new ArrayList<TextView>();
    // 竖屏还是横屏，1为竖屏，2为横屏
    public int orientation;
    public LinearLayout pinContainer;
    public View resultHorizontalView;
    public View resultVerticalView;
    public LinearLayout instructionContainer;

    public FileUtils searchHelper;
    // for vin search
    public String vin;
    public boolean hdType = false;
    // 脚位信息
    public ArrayList<BasicVoltagePinBean> voltagePins = null;
    public ArrayList<BasicVoltagePinBean> secondVoltagePins = null;
    public ArrayList<VoltageBpsBean> voltageBpsList = null;
    // 提示弹窗
    public MessageDialog tipDialog;
    // 是否从车标页面进入OBD Pin Check，true是，false否
    public boolean fromCarIcon;

    public static boolean isFromCarIcon(ObdPinCheckBase op) {
        return op.fromCarIcon;
    }

    /**
     * Only the stored pin lists are dropped and voltageBpsList keeps its last value. A later
     * rebuild replays no data.
     */
    public void clearPinData() {
        voltagePins = null;
        secondVoltagePins = null;
    }

    /**
     * Processes and displays voltage PIN data received from a diagnosis session.
     *
     * @param diagnoseSession The current diagnose session.
     * @param voltagePins A list of voltage PIN data items.
     */
    public void handleVoltageData(DiagnoseSession diagnoseSession, ArrayList<BasicVoltagePinBean> voltagePins) {
        // The list must not be empty. Only the first item decides the data type and supplies the
        // values shown.
        BasicVoltagePinBean pinBean = voltagePins.get(0);
        // voltageBpsList is overwritten on every call. refreshVoltageView reads it, so the table
        // always shows the latest set.
        voltageBpsList = pinBean.getVoltageBpsBeanArrayList();
        // Data type 0 fills the pin grid. Any other type is kept as the second set and redrawn in
        // the result table. Each set is acknowledged with command "82", whose last byte is 0 or 1
        // to match.
        if (pinBean.getDataType() == 0) {
            this.voltagePins = voltagePins;
            for (int i = 0; i < voltageBpsList.size(); i++) {
                VoltageBpsBean voltageBpsBean = voltageBpsList.get(i);
                setPinValue(voltageBpsBean.getPinIndex(), voltageBpsBean.getValue());
            }
            // A null session means stored data is being replayed after a rebuild, so no
            // acknowledgement is sent.
            if (diagnoseSession != null) {
                diagnoseSession.sendCommand("82", new byte[]{0, 0, 1, 0});
            }
        } else {
            this.secondVoltagePins = voltagePins;
            refreshVoltageView();
            if (diagnoseSession != null) {
                diagnoseSession.sendCommand("82", new byte[]{0, 0, 1, 1});
            }
        }
    }

    /**
     * Clears the diagnose controller state.
     */
    public void releaseSession() {
        DiagnoseController.getInstance().clearDiagInfo();
        DiagnoseController.getInstance().resetDiagnoseState();
    }

    /**
     * Handles the start of the OBD PIN Check process.
     *
     * @param diagnoseActivity The current diagnose activity.
     * @param autoFinish Whether to stop the diagnose of the current activity first
     */
    public void startPinCheck(DiagnoseActivity diagnoseActivity, boolean autoFinish) {
        if (autoFinish) {
            diagnoseActivity.exitDiagnose();
            DiagnoseController.deleteLibFiles(diagnoseActivity);
        }
        // The target activity is started only once the dialog reports an activity ready. It goes
        // back to the car icon page when the check was started from there.
        VinInputDialog.show(diagnoseActivity, new VinInputDialog.OnActivityReadyListener() {
            @Override
            public void onActivityReady(Activity activity) {
                AppUtils.startActivity(activity, isFromCarIcon(ObdPinCheckBase.this) ? CarIconActivity.class : OBDPinCheckActivity.class, null);
            }
        });
        // This runs right after the dialog is shown, without waiting for the listener.
        releaseSession();
    }

    /**
     * Creates the base OBD PIN CHECK diagnostic intent.
     */
    public final Intent createDiagnoseIntent() {
        // Returns null when the auto search software is absent or not downloaded. startCheck then
        // shows a download tip instead of navigating.
        CarIconInfo carIconInfo = AreaCodes.getInstance(context).getCarIconInfo(vin, "AUTOSEARCH");
        if (carIconInfo == null || !carIconInfo.isDownloaded()) {
            return null;
        }
        carIconInfo.initVersions();
        Bundle bundle = new Bundle();
        bundle.putString("versionlist", carIconInfo.getVersionList());
        bundle.putString("carname", carIconInfo.getName());
        bundle.putString("carname_zh", carIconInfo.getLocalizedName(context));
        bundle.putString("softpackageid", carIconInfo.getSoftPackageId());
        // hdType selects the function type passed to the diagnose, matching the HD_BPS or
        // VOLTAGE_BPS check in startCheck.
        bundle.putString("FunType", hdType ? "{FunType=13}" : "{FunType=10}");
        bundle.putString("model", "10");
        // 设置启动DiagnoseActivity标志
        bundle.putString("startDiagnose", "startDiagnose");
        bundle.putString("diagnoseType", "OBD_PIN_CHECK");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Builds the pin diagram inside pinContainer.
     *
     * This method creates the main pin diagram layout (rows and columns),
     * and sets up the line number labels or special markers for specific pins.
     */
    public void buildPinLayout() {
        // The HD layout shows one image instead of the 8 by 2 pin grid. It also splits the width 3
        // to 2 between the instruction and result panes.
        if (hdType) {
            // OBD PIN Check HD版本布局
            pinContainer.setBackgroundResource(R.color.transparent);
            ImageView pinDiagramIcon = new ImageView(context);
            int canHdIconId = context.getResources().getIdentifier("can_bus_hd_icon", "drawable", context.getPackageName());
            // getIdentifier returns 0 when the drawable is absent, and the image view is then
            // added empty.
            if (canHdIconId != 0) {
                pinDiagramIcon.setImageResource(canHdIconId);
            }
            pinDiagramIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pinContainer.addView(pinDiagramIcon);
            LinearLayout.LayoutParams instructionLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3);
            instructionContainer.setLayoutParams(instructionLayoutParams);
            LinearLayout.LayoutParams layoutParamsx = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2);
            resultHorizontalView.setLayoutParams(layoutParamsx);
        } else {
            // Each of the 8 columns holds two pins: pin i+1 on top and pin i+9 below. For example,
            // column 0 holds 1 and 9, and column 7 holds 8 and 16.
            for (int i = 0; i < 8; i++) {
                View itemPinView = (layoutInflater.inflate(GDApplication.isCompactScreen() ? R.layout.layout_item_obd_pin_multi_50 : R.layout.layout_item_obd_pin, null));
                // In multi mode, 33 and 50/67 get their own item layout. Mode 100 keeps the one
                // picked by screen size.
                if (multiMode) {
                    if (layoutMode == 33) {
                        itemPinView = (layoutInflater.inflate(R.layout.layout_item_obd_pin_multi_33, null));
                    } else if (layoutMode == 50 || layoutMode == 67) {
                        itemPinView = (layoutInflater.inflate(R.layout.layout_item_obd_pin_multi_50, null));
                    }
                }
                TextView pinTopTextView = (TextView) itemPinView.findViewById(R.id.tv_pin_top);
                pinTopTextView.setTag(i + 1);
                TextView pinBottomTextView = (TextView) itemPinView.findViewById(R.id.tv_pin_bottom);
                pinBottomTextView.setTag(i + 9);

                pinTextViews.add(pinTopTextView);
                pinTextViews.add(pinBottomTextView);
                pinContainer.addView(itemPinView);

                // Only the end columns keep their index labels, and each end hides its outer
                // divider. The last column's labels are set to 8 and 16.
                if (i == 0) {
                    itemPinView.findViewById(R.id.view_left).setVisibility(View.INVISIBLE);
                } else if (i == 7) {
                    ((TextView) itemPinView.findViewById(R.id.tv_index_top)).setText("8");
                    ((TextView) itemPinView.findViewById(R.id.tv_index_bottom)).setText("16");
                    itemPinView.findViewById(R.id.view_right).setVisibility(View.INVISIBLE);
                } else {
                    itemPinView.findViewById(R.id.tv_index_top).setVisibility(View.INVISIBLE);
                    itemPinView.findViewById(R.id.tv_index_bottom).setVisibility(View.INVISIBLE);
                    // Columns 3 and 4 hold top pins 4 and 5, which are marked as ground.
                    if (i == 3 || i == 4) {
                        TextView textView = (TextView) itemPinView.findViewById(R.id.tv_pin_top);
                        textView.setText("GND");
                        textView.setBackgroundResource(R.color.gray_title4);
                        textView.setTextColor(context.getResources().getColor(R.color.color_8e8e93));
                    }
                }
            }
        }
    }

    /**
     * Builds the view for the current layout mode.
     */
    public abstract void updateLayoutParams();

    /**
     * Attaches the view to the provided activity.
     *
     * @param activity The activity to attach to.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        context = activity;
        blackColor = activity.getResources().getColor(com.iwall.cybersdk.R.color.black);
        whiteColor = context.getResources().getColor(com.iwall.cybersdk.R.color.white);
        layoutInflater = activity.getLayoutInflater();
    }

    /**
     * Stores the mode without rebuilding; it takes effect at the next updateLayoutParams.
     */
    public void setLayoutMode(boolean isMultiMode, int layoutMode) {
        this.multiMode = isMultiMode;
        this.layoutMode = layoutMode;
    }

    /**
     * Sets both the layout mode and rebuilds the current view when the mode changed.
     *
     * @param multiMode Whether to enable multi-layout mode. true: multi-layout, false: single-layout
     * @param layoutMode The layout mode to use, which determines how the view is arranged.
     */
    public void setLayoutModeAndRefresh(boolean multiMode, int layoutMode) {
        this.multiMode = multiMode;
        // Only a change of layoutMode rebuilds the view. A change of multiMode alone is stored
        // until the next rebuild.
        if (this.layoutMode != layoutMode) {
            this.layoutMode = layoutMode;
            updateLayoutParams();
        }
    }

    /**
     * Sets the value for a specific PIN.
     * The view representing the PIN will be updated with the given value.
     *
     * @param index The index of the PIN (1-16).
     * @param value The value to set for the PIN.
     */
    public void setPinValue(int index, String value) {
        // Pin 16 is drawn with the dark background and white text. All other pins use a white
        // background and black text.
        boolean resistance = (index == 16) ? true : false;
        for (TextView textView : pinTextViews) {
            // Only the first view with a matching tag is updated. An index with no view changes
            // nothing.
            int tag = (Integer) textView.getTag();
            if (index == tag) {
                textView.setText(value);
                textView.setBackgroundResource(resistance ? R.drawable.rectangle_bk_3 : com.iwall.cybersdk.R.color.white);
                textView.setTextColor(resistance ? whiteColor : blackColor);
                break;
            }
        }
    }

    public final void showTip(String toast) {
        // The dialog is created once and reused for later tips.
        if (tipDialog == null) {
            tipDialog = new MessageDialog(context);
        }
        tipDialog.show(toast, null);
    }

    public abstract void refreshVoltageView();

    public void startCheck() {
        DiagnoseController diagnoseController = DiagnoseController.getInstance();
        // A check already in progress is not started again.
        if (diagnoseController.isCurrentFragment("OBD_PIN_CHECK")) {
            Logger.info("obdpin", "检测中，请稍等");
            return;
        }
        // When the device is not ready, nothing is shown and nothing starts.
        if (AppUtils.isDeviceReady(activity)) {
            // get current device vin
            vin = AppUtils.getSerialNo(context);
            if (searchHelper == null) {
                searchHelper = new FileUtils(context);
            }
            // 检查软件是否支持OBD PIN CHECK
            boolean supportPinCheck = searchHelper.isFunctionSupported(vin, "AUTOSEARCH", "FunPara.so", hdType ? "HD_BPS" : "VOLTAGE_BPS");
            if (supportPinCheck) {
                Logger.info("obdpin", "支持OBD PIN CHECK isHD_BPS_tYPE:" + hdType);
                Intent intent = createDiagnoseIntent();
                if (intent != null) {
                    // This is recorded only when navigation happens, so startPinCheck can later
                    // return to the page the check came from.
                    fromCarIcon = activity instanceof CarIconActivity;
                    DiagnoseNavigator.getInstance().navigate(intent, 2);
                    // The check runs on in that session; the pin page comes back to show its levels.
                    AppUtils.startActivity(activity, activity.getClass(), null);
                } else {
                    ToastUtils.showToast(context, context.getString(R.string.vinscan_download_tip, AreaCodes.getInstance(activity).getSoftwareName(activity, "AUTOSEARCH")));
                }
            } else {
                // The software does not support the OBD PIN CHECK function.
                showTip(context.getString(R.string.obd_pin_soft_not_support_message, AreaCodes.getInstance(activity).getSoftwareName(activity, "AUTOSEARCH")));
            }
        }
    }
}
