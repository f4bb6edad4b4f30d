/*
 * Shows the tire-pressure sensor programming or learning screen of a diagnosis session and turns
 * the user's taps into commands. onAttach reads the program or learn bean and any saved unit
 * choices from the arguments. onActivityCreated builds one pager page per tab, and setupTabPage
 * wires only the current tab's fourteen tire views, the bottom buttons and either the sensor table
 * or the learning text. Tire taps, bottom buttons, page swipes and back presses end in
 * sendTpmsCommand, which sends a packed byte command through the diagnose session. On devices
 * passing the GDApplication device check, selections and unit changes also go out through
 * TpmsManager, and rotation or some multi-window changes rebuild the whole screen from the same
 * arguments.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicButtonBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSActiveInfo;
import com.renvenix.diagnosemodule.bean.BasicTMPSItemBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSLearningBean;
import com.renvenix.diagnosemodule.bean.BasicTMPSProgrammingBeam;
import com.renvenix.diagnosemodule.utils.ByteHexHelper;
import com.renvenix.diagnosemodule.utils.DiagnoseConstants;
import com.renvenix.diagnosemodule.utils.MeasureObject;
import com.renvenix.diagnosemodule.wiget.NToast;
import app.core.common.util.ToastUtils;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.GDApplication;
import com.renvenix.x431pro.widget.MyViewPager;
import com.renvenix.x431pro.widget.PagerSlidingTabStrip;

import app.core.common.util.Logger;
import app.core.common.prefs.PreferenceStore;
import app.core.ui.util.DensityUtils;
import app.core.device.connection.ConnectionState;
import app.caricon.ViewPagerAdapter;
import app.config.AppConfig;
import app.core.main.config.DiagnoseState;
import app.core.pro.module.tpms.TpmsManager;
import app.core.main.util.FileUtils;
import app.util.NetworkUtils;
import app.diagnose.session.MeasureConverter;
import app.util.StringUtils;
import app.util.AppUtils;
import app.ui.dialog.TpmsUnitDialog;
import app.ui.dialog.DialogUtils;
import app.ui.dialog.MessagePictureDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import app.core.common.util.locale.LocaleUtils;

/**
 * 胎压编程/学习功能界面
 */
public class TpmsFunctionDYHDFragment extends BaseDiagnoseFragment {
    public PagerSlidingTabStrip tabStrip = null;
    /**
     * Holds one page per entry of tmpsTabs. Only the page at currentTab gets its views looked up
     * and wired in setupTabPage; the other pages stay as inflated.
     */
    public MyViewPager viewPager;

    /**
     * Callback handed to TpmsUnitDialog. type uses the codes listed above onSelectChanged, and
     * position is an index into the matching unit list built by initUnitLists.
     */
    public interface OnSelectListener {
        void onSelect(int type, int position);
    }

    /**
     * The fourteen tire views of the current page in order, so index i belongs to tire i + 1. The
     * list is rebuilt on every setupTabPage call.
     */
    public ArrayList<TextView> tireViews;

    public TextView tireView1;
    public TextView tireView2;
    public TextView tireView3;
    public TextView tireView4;
    public TextView tireView5;
    public TextView tireView6;
    public TextView tireView7;
    public TextView tireView8;
    public TextView tireView9;
    public TextView tireView10;
    public TextView tireView11;
    public TextView tireView12;
    public TextView tireView13;
    public TextView tireView14;

    /**
     * Opens TpmsUnitDialog when tapped; it is looked up only in programming mode.
     */
    public TextView unitSpinnerView;

    public LinearLayout tiresInfoLayout;
    public TableLayout tireInfoTable;
    /**
     * One entry per tire row in the table. In learning mode an empty list hides the car image and
     * its full-screen toggle.
     */
    public ArrayList<BasicTMPSItemBean> tmpsItems;
    /**
     * Row labels keyed by tire position, filled with "1" to "n" by initUnitLists and read with
     * each item's getPos() in refreshTireTable.
     */
    public SparseArray<String> tireValues;
    public SparseArray<String> tireValueCache;
    /**
     * Maps a unit or format name to the MeasureObject that converts a raw value into it; loaded by
     * setupProgramView, or lazily by convertValue if still null.
     */
    public HashMap<String, MeasureObject> measureObjects;

    public final ArrayList<View> pageViews = new ArrayList<>();
    /**
     * True when the diagnose library file exists. Then the first bottom button is skipped, and
     * back exits even when the session status is not 1.
     */
    public boolean libLoaded = false;
    /**
     * Set by a background thread 500 ms after onActivityCreated; until then onKeyDown consumes
     * every key.
     */
    public boolean isReady = false;

    //当前选中的轮胎
    public int selectedTire = -1;
    //默认id格式，十六进制
    public int currentIdIndex = 0;
    //默认OBD id格式，十六进制
    public int obdIndex = 0;

    /**
     * Indexes into pressureUnits and tempUnits. Index 0 means values are shown as received, any
     * other index means convertValue converts them.
     */
    public int preIndex = 0;
    public int tempIndex = 0;
    /**
     * Learning-mode texts from the learn bean; an empty top text hides the info line and an empty
     * bottom text hides the whole steps block.
     */
    public String bottomShowText, topShowText;

    public BasicTMPSProgrammingBeam programBean;
    public BasicTMPSLearningBean learnBean;

    public ArrayList<BasicButtonBean> bottomButtons;
    /**
     * Device connection taken from TpmsManager, null unless the device check passes. Select and
     * unit commands set its command status to false first, while bottom buttons set it to true.
     */
    public ConnectionState commandSender;

    public String diagType;
    public TpmsManager tpmsManager;
    /**
     * Chooses the failed-row layout in refreshTireTable: six plain cells before Android M, three
     * cells with the last spanning four columns from M on.
     */
    public boolean isPreMarshmallow;

    public CheckBox fullScreenCheck;
    public RelativeLayout cartireImageLayout;

    public TpmsUnitDialog unitDialog;
    /**
     * Last category picked in the unit dialog, passed to the next TpmsUnitDialog that is opened.
     */
    public int selectedCategory = 0;

    /**
     * Prints at most two decimals and drops trailing zeros: 32.50 prints as "32.5" and 2.0 as "2".
     */
    public DecimalFormat valueFormat = new DecimalFormat("0.##");

    public String title;

    public ArrayList<BasicButtonBean> tmpsTabs;
    public ArrayList<String> pressureUnits, tempUnits, idFormats;

    /**
     * Tire position from the bean; when not -1, setupTabPage copies it into selectedTire.
     */
    public int defaultPos = -1;
    /**
     * Page shown on entry, taken from the bean. The page listener does not change it, so it stays
     * the bean's default tab for this instance.
     */
    public int currentTab = 0;

    /**
     * True when the stored theme_type preference equals 15; then learning texts and bottom-right
     * labels are drawn white.
     */
    public boolean isSpecialTheme = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Checked once here; setBottomMenu and onKeyDown both read the result later.
        libLoaded = FileUtils.exists(DiagnoseConstants.DIAGNOSE_LIB_PATH);
        isPreMarshmallow = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
        // tpmsManager is only set on this path, and each later use of the field in this class sits
        // behind the same device check.
        if (GDApplication.isSyteVexDevice()) {
            tpmsManager = TpmsManager.getInstance(mContext);
            resetTitleRightMenu(R.drawable.select_right_top_btn_home,
                    com.launch.core.R.drawable.select_right_top_btn_feedback);
        }
        // Needs the inflated view and the beans read in onAttach, so it runs after super and after
        // onAttach has filled the fields.
        setupTabs();

        // 延时后才允许响应返回键
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only this thread writes the flag; onKeyDown reads it, so back presses during the
                // first half second are ignored rather than sending an exit command.
                isReady = true;
            }
        }.start();
        // The global flag is cleared before the dialog shows, so the activation tip appears once
        // until something sets the flag again.
        if (AppConfig.showTpmsActiveTip) {
            AppConfig.showTpmsActiveTip = false;
            showActiveDialog();
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments come either from the caller or from reloadFragment, which writes the same
        // keys.
        Bundle bundle = getArguments();
        if (null != bundle) {
            diagType = bundle.getString("diagType");
            // diagType "0" reads a programming bean and "1" a learning bean; only the learning
            // bean also supplies the top and bottom texts.
            if (diagType.equals("0")) {
                programBean = (BasicTMPSProgrammingBeam) bundle.getSerializable("tpmsProgramBean");
                if (null == programBean) {
                    // A missing bean returns before the unit indexes are read, so they keep their
                    // default 0.
                    return;
                }
                title = programBean.getTitle();
                bottomButtons = programBean.getTMPSBtn();
                tmpsItems = programBean.getTMPSItem();
                tmpsTabs = programBean.getTMPSTab();
                currentTab = programBean.getDefultTab();
                defaultPos = programBean.getDefultPos();

            } else if (diagType.equals("1")) {
                learnBean = (BasicTMPSLearningBean) bundle.getSerializable("tpmsLearnBean");
                if (null == learnBean) {
                    return;
                }
                title = learnBean.getTitle();
                bottomButtons = learnBean.getTMPSBtn();
                tmpsItems = learnBean.getTMPSItem();
                tmpsTabs = learnBean.getTMPSTab();
                currentTab = learnBean.getDefultTab();
                defaultPos = learnBean.getDefultPos();
                topShowText = learnBean.getStrTopShow();
                bottomShowText = learnBean.getStrBottomShow();

            }
            // Each index keeps its default 0 unless its key is present, as it is after
            // reloadFragment.
            if (bundle.containsKey("currentId")) {
                currentIdIndex = bundle.getInt("currentId");
            }
            if (bundle.containsKey("currentOBDId")) {
                obdIndex = bundle.getInt("currentOBDId");
            }
            if (bundle.containsKey("currentPre")) {
                preIndex = bundle.getInt("currentPre");
            }
            if (bundle.containsKey("currentTemp")) {
                tempIndex = bundle.getInt("currentTemp");
            }
            Logger.error("ykw", "tpmsbean: defulttab:" + currentTab + ",defultTires:" + defaultPos + ",title:" + title + ",tpmsTab:" + tmpsTabs.size()
                    + ",btn:" + bottomButtons.size() + ",tpmsitem:" + tmpsItems.size());
        }
    }

    @Override
    public String getFragmentTitle() {
        // Returns the bean's title, or null when the title is empty or was never set.
        if (!StringUtils.isEmpty(title)) {
            return title;
        }
        return null;
    }

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tpms_function, container, false);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clears every tire highlight before marking the tapped one, so at most one tire view is
        // selected at a time.
        for (int i = 0; i < tireViews.size(); i++) {
            tireViews.get(i).setSelected(false);
        }
        switch (v.getId()) {
            // Each tire id sets selectedTire to its 1-based number, which refreshTireTable uses to
            // highlight row selectedTire - 1.
            case R.id.tv_tires1:
                selectedTire = 1;
                tireView1.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires2:
                selectedTire = 2;
                tireView2.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires3:
                selectedTire = 3;
                tireView3.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires4:
                selectedTire = 4;
                tireView4.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires5:
                selectedTire = 5;
                tireView5.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires6:
                selectedTire = 6;
                tireView6.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires7:
                selectedTire = 7;
                tireView7.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires8:
                selectedTire = 8;
                tireView8.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires9:
                selectedTire = 9;
                tireView9.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires10:
                selectedTire = 10;
                tireView10.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires11:
                selectedTire = 11;
                tireView11.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires12:
                selectedTire = 12;
                tireView12.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires13:
                selectedTire = 13;
                tireView13.setSelected(true);
                refreshTireTable();
                break;
            case R.id.tv_tires14:
                selectedTire = 14;
                tireView14.setSelected(true);
                refreshTireTable();
                break;
            default:
                break;
        }
        // Runs after any click, including one that matches no tire, in which case it repeats the
        // tire chosen earlier. Example: currentTab 0 and tire 12 give "00020" + 1 + "0" + "c" =
        // "0002010c".
        if (GDApplication.isSyteVexDevice() && commandSender != null) {
            commandSender.setCommandStatus(false);
            String text = "00020" + (currentTab + 1) + "0" + Integer.toHexString(selectedTire);
            tpmsManager.sendSelectCommand(commandSender, text);
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientation can change which layout fits, so the whole fragment is rebuilt rather than
        // adjusting the existing views.
        reloadFragment();

    }

    /**
     * 以当前状态重新加载页面
     */

    public final void reloadFragment() {
        // The open dialog was given this instance's selectListener, so it is closed before the
        // replacement takes over.
        if (unitDialog != null && unitDialog.isShowing()) {
            unitDialog.dismiss();
        }
        // selectedTire and currentTab are not put in the bundle; the new instance takes the tab
        // and tire from the bean's defaults again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        TpmsFunctionDYHDFragment fragment = new TpmsFunctionDYHDFragment();
        Bundle argus = new Bundle();
        if (diagType.equals("0")) {
            argus.putString("diagType", "0");
            argus.putSerializable("tpmsProgramBean", programBean);
        } else {
            argus.putString("diagType", "1");
            argus.putSerializable("tpmsLearnBean", learnBean);
        }
        argus.putInt("currentId", currentIdIndex);
        argus.putInt("currentOBDId", obdIndex);
        argus.putInt("currentPre", preIndex);
        argus.putInt("currentTemp", tempIndex);
        fragment.setArguments(argus);
        transaction.replace(R.id.layout_fragment_contanier, fragment);
        // commitAllowingStateLoss lets the replacement go through even when the activity has
        // already saved its state.
        transaction.commitAllowingStateLoss();

    }

    public MessagePictureDialog activeDialog;

    /**
     * 显示激活提示弹窗
     */
    public final void showActiveDialog() {
        // Returns early so a second tip dialog is never stacked on an open one.
        if (activeDialog != null && activeDialog.isShowing()) {
            return;
        }
        activeDialog = new MessagePictureDialog(mContext, R.string.tpms_active_title, R.string.tpms_active_tip,
                R.drawable.tpms_active_picture, false);
        activeDialog.setPositiveButton(R.string.btn_confirm, true, null);
        activeDialog.show();
    }

    public final void setBottomMenu(ArrayList<BasicButtonBean> bottomButtons) {
        // A null or empty list leaves the bottom menu untouched.
        int size = bottomButtons == null ? 0 : bottomButtons.size();
        if (size == 0) {
            return;
        }
        int startIndex = 0;
        // With the library present the first button is skipped: a single button shows nothing, and
        // three buttons are passed with start index 1 so only the last two appear.
        if (libLoaded) {
            if (bottomButtons.size() == 1) {
                return;
            }
            startIndex = 1;
        }
        resetBottomRightMenu(startIndex, bottomButtons);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes every key, not just back, during the startup delay.
        if (!isReady) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside an active session back always sends the exit command.
            if (!isDiagnoseActive()) {
                sendExitCommand();
                return true;
            }
            // Status other than 1 exits only when the library file exists; status 1 exits only
            // when DiagnoseState.canExitFunction allows it. Every other case shows a toast and
            // still consumes the key.
            if (getDiagnoseSession().getDiagnoseInfo().getDiagnoseStatue() != 1) {
                if (libLoaded) {
                    sendExitCommand();
                    return true;
                }
            } else if (DiagnoseState.canExitFunction) {
                sendExitCommand();
                return true;
            }
            ToastUtils.showToast(mContext, R.string.dialog_exit_function, Gravity.CENTER);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void sendExitCommand() {
        // All three arguments -1 give seven 0xFF bytes: one for the type, two for the point, two
        // fixed, two for the command.
        sendTpmsCommand(-1, -1, -1);
    }

    // 参数为 -1 时对应字节以 0xFF 填充
    public final void sendTpmsCommand(int commandType, int point, int command) {
        DialogUtils.showProgressDialog(mContext);
        // Byte order is type, point, a fixed 0xFF 0xFF pair, then command; any field passed as -1
        // is filled with 0xFF of its width instead of being encoded by ByteHexHelper.
        byte[] commandBytes = commandType != -1 ? ByteHexHelper.intToHexBytes(commandType) : new byte[]{(byte) 0xff};
        byte[] pointBytes = point != -1 ? ByteHexHelper.intToTwoHexBytes(point) : new byte[]{(byte) 0xff, (byte) 0xff};
        byte[] commandActiveBytes = command != -1 ? ByteHexHelper.intToTwoHexBytes(command) : new byte[]{(byte) 0xff, (byte) 0xff};
        byte[] commandBasicBytes = new byte[]{(byte) 0xff, (byte) 0xff};
        byte[] allBytes = ByteHexHelper.appendByteArray(ByteHexHelper.appendByteArray(ByteHexHelper.appendByteArray(commandBytes,
                pointBytes), commandBasicBytes), commandActiveBytes);
        Logger.error("ykw", "发送指令-----------:" + ByteHexHelper.bytesToHexString(allBytes));
        // sendTpmsCommand always uses the session code "93"; only the byte payload differs between
        // exit, tab switch and button commands.
        getDiagnoseSession().sendCommand("93", allBytes);
    }

    @Override
    public void rightBottomClickEvent(int rightBtnIndex, View view) {
        super.rightBottomClickEvent(rightBtnIndex, view);
        Logger.error("ykw", "---------------当前选择轮胎：" + selectedTire + ", clickIndex=" + rightBtnIndex);
        // On the device, a button pressed on tab 1 marks a select as pending, so setupTabPage
        // resends the tire selection once a rebuilt page is on tab 1.
        if (GDApplication.isSyteVexDevice()) {
            if (commandSender != null) {
                commandSender.setCommandStatus(true);
            }
            if (currentTab == 1) {
                tpmsManager.setPendingSelect(true);
            }
        }
        // Values below 0 or above 14 fall back to tire 1; 0 passes through unchanged.
        if (selectedTire < 0 || selectedTire > 14) {
            selectedTire = 1;
        }
        // The type byte stays 0xFF, the point carries the tire number and the command carries the
        // button index.
        sendTpmsCommand(-1, selectedTire, rightBtnIndex);
    }


    public final int getCurrentTab() {
        return currentTab;
    }

    /**
     * Supplies tab titles from the tab beans to the tab strip; the page views themselves are
     * handled by ViewPagerAdapter.
     */
    public class PageTitleAdapter extends ViewPagerAdapter {

        public String[] pageTitles;

        public PageTitleAdapter(ArrayList<View> views, ArrayList<BasicButtonBean> tmpsTabBeans) {
            super(views);
            // A null tab list gives an empty title array.
            if (tmpsTabBeans != null) {
                pageTitles = new String[tmpsTabBeans.size()];
                for (int i = 0; i < tmpsTabBeans.size(); i++) {
                    pageTitles[i] = tmpsTabBeans.get(i).getTitle();
                }
            } else {
                pageTitles = new String[0];
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            if (position > pageTitles.length) {
                title = "NULL TITLE";
            } else {
                title = pageTitles[position];
            }
            return title;
        }

    }


    public final void setupTabs() {
        // getView() must already return the inflated layout, which holds when this runs from
        // onActivityCreated.
        viewPager = getView().findViewById(R.id.tpms_viewpager);
        tabStrip = getView().findViewById(R.id.tabs_tpmsfunction);
        tabStrip.setTextSize(22);
        tabStrip.setShouldExpand(true);
        tabStrip.setIsdividerPaddingShow(false);

        tabStrip.setTabWidth(true);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // One page per tab. Programming and learning use different layouts, and each must contain
        // the fourteen tire views and the other ids setupTabPage and the setup methods look up.
        for (int i = 0; i < tmpsTabs.size(); i++) {
            if (diagType.equals("0")) {
                pageViews.add(inflater.inflate(R.layout.tpms_function_program_dyhd, null));
            } else {
                pageViews.add(inflater.inflate(R.layout.tpms_function_learn_dyhd, null));
            }
        }

        // At a third or half window width the pages are inflated again from the portrait layouts,
        // replacing the first set.
        if (isMultiWindow) {
            if (getWindowPercent() == 33 || getWindowPercent() == 50) {
                pageViews.clear();
                for (int i = 0; i < tmpsTabs.size(); i++) {
                    if (diagType.equals("0")) {
                        pageViews.add(inflater.inflate(R.layout.tpms_function_program_port_dyhd, null));
                    } else {
                        pageViews.add(inflater.inflate(R.layout.tpms_function_learn_port_dyhd, null));
                    }
                }
            }
        }
        PageTitleAdapter pagerAdapter = new PageTitleAdapter(pageViews, tmpsTabs);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(pageChangeListener);
        // Shows the bean's default tab; pageChangeListener ignores a selection equal to
        // currentTab, so this sends no command.
        viewPager.setCurrentItem(getCurrentTab());
        if (GDApplication.isDarkStyle()) {
            tabStrip.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            if (tabStrip.getLayoutParams() instanceof LayoutParams) {
                tabStrip.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }
        }
        // Wires the current page only after the adapter holds all pages.
        setupTabPage();
    }

    /**
     * Swiping to another tab sends a type command carrying the page index; currentTab itself is
     * not updated here.
     */
    public final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (currentTab == position) {
                return;
            }
            // Point and command are -1, so the type bytes for the new page index are followed by
            // six 0xFF bytes.
            sendTpmsCommand(position, -1, -1);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public final void setupTabPage() {
        // A default tab beyond the tab list leaves the page unwired: no bottom menu, no tire views
        // and no table.
        if (currentTab >= tmpsTabs.size()) {
            return;
        }
        setBottomMenu(bottomButtons);
        // The bean's default tire overrides any earlier selection, which is how a rebuilt instance
        // gets its highlight back.
        if (defaultPos != -1) {
            selectedTire = defaultPos;
        }
        tireView1 = pageViews.get(currentTab).findViewById(R.id.tv_tires1);
        tireView2 = pageViews.get(currentTab).findViewById(R.id.tv_tires2);
        tireView3 = pageViews.get(currentTab).findViewById(R.id.tv_tires3);
        tireView4 = pageViews.get(currentTab).findViewById(R.id.tv_tires4);
        tireView5 = pageViews.get(currentTab).findViewById(R.id.tv_tires5);
        tireView6 = pageViews.get(currentTab).findViewById(R.id.tv_tires6);
        tireView7 = pageViews.get(currentTab).findViewById(R.id.tv_tires7);
        tireView8 = pageViews.get(currentTab).findViewById(R.id.tv_tires8);
        tireView9 = pageViews.get(currentTab).findViewById(R.id.tv_tires9);
        tireView10 = pageViews.get(currentTab).findViewById(R.id.tv_tires10);
        tireView11 = pageViews.get(currentTab).findViewById(R.id.tv_tires11);
        tireView12 = pageViews.get(currentTab).findViewById(R.id.tv_tires12);
        tireView13 = pageViews.get(currentTab).findViewById(R.id.tv_tires13);
        tireView14 = pageViews.get(currentTab).findViewById(R.id.tv_tires14);
        // Taps land in onClick, which maps each view id to its tire number.
        tireView1.setOnClickListener(this);
        tireView2.setOnClickListener(this);
        tireView3.setOnClickListener(this);
        tireView4.setOnClickListener(this);
        tireView5.setOnClickListener(this);
        tireView6.setOnClickListener(this);
        tireView7.setOnClickListener(this);
        tireView8.setOnClickListener(this);
        tireView9.setOnClickListener(this);
        tireView10.setOnClickListener(this);
        tireView11.setOnClickListener(this);
        tireView12.setOnClickListener(this);
        tireView13.setOnClickListener(this);
        tireView14.setOnClickListener(this);
        tireViews = new ArrayList<TextView>();
        tireViews.add(tireView1);
        tireViews.add(tireView2);
        tireViews.add(tireView3);
        tireViews.add(tireView4);
        tireViews.add(tireView5);
        tireViews.add(tireView6);
        tireViews.add(tireView7);
        tireViews.add(tireView8);
        tireViews.add(tireView9);
        tireViews.add(tireView10);
        tireViews.add(tireView11);
        tireViews.add(tireView12);
        tireViews.add(tireView13);
        tireViews.add(tireView14);
        // Needs tireViews filled first, since it indexes the list with selectedTire - 1.
        updateSelectedTire();
        if (GDApplication.isThemeSwitchable() && !GDApplication.isFixedTheme()) {
            // Defaults to 18 when the preference is absent.
            int curTheme = PreferenceStore.getInstance(mContext).getInt("theme_type", 18);
            isSpecialTheme = curTheme == 15;
        }

        tiresInfoLayout = pageViews.get(currentTab).findViewById(R.id.ll_show_tires_info);

        // Must run before setupProgramView, whose table header reads the unit lists by index.
        initUnitLists();
        setupProgramView();
        setupLearningView();
        if (GDApplication.isSyteVexDevice()) {
            // Picks up the live connection and listens for reconnects; on tab 1 a select left
            // pending by a bottom button is sent now and then cleared.
            commandSender = tpmsManager.getConnectionState();
            registerReconnectReceiver();
            if (tpmsManager.isPendingSelect()) {
                if (currentTab == 1 && commandSender != null) {
                    commandSender.setCommandStatus(false);
                    String text = "00020" + (currentTab + 1) + "0" + Integer.toHexString(selectedTire);
                    tpmsManager.sendSelectCommand(commandSender, text);
                    tpmsManager.setPendingSelect(false);
                }
            }
        }
        String countryCode = LocaleUtils.getCountry();
        // Outside HK and CN the IMMEDIATE_IM right-hand entry is hidden.
        if (!"HK".equalsIgnoreCase(countryCode) && !"CN".equalsIgnoreCase(countryCode)) {
            resetRightVisible(IMMEDIATE_IM, false);
        }
        // In dark styles the text labels of the first three bottom-right buttons are made white.
        if (GDApplication.isDarkStyle() || AppUtils.isDarkTheme(mContext) || isSpecialTheme) {
            for (int i = 0; i < 3; i++) {
                View layout = getBottomRightView(i);
                if (layout != null) {
                    if (layout instanceof RelativeLayout) {
                        RelativeLayout rightLayout = (RelativeLayout) layout;
                        int childCount = rightLayout.getChildCount();
                        for (int j = 0; j < childCount; j++) {
                            View view = rightLayout.getChildAt(j);
                            if (view != null && view instanceof TextView) {
                                ((TextView) view).setTextColor(mContext.getResources().getColor(com.iwall.cybersdk.R.color.white));
                            }
                        }
                    }
                }
            }

        }
    }

    public final void setupLearningView() {
        // Programming mode has no learning views, so nothing here is looked up.
        if (diagType.equals("0")) {
            return;
        }
        tiresInfoLayout.setVisibility(View.VISIBLE);
        cartireImageLayout = pageViews.get(currentTab).findViewById(R.id.rl_show_cartires_img);
        TextView info = pageViews.get(currentTab).findViewById(R.id.tv_learning_info);
        TextView steps = pageViews.get(currentTab).findViewById(R.id.tv_learning_steps);
        TextView process = pageViews.get(currentTab).findViewById(R.id.tv_learning_process);
        if (AppUtils.isDarkTheme(mContext) || isSpecialTheme) {
            info.setTextColor(Color.WHITE);
            steps.setTextColor(Color.WHITE);
            process.setTextColor(Color.WHITE);
        }
        fullScreenCheck = pageViews.get(currentTab).findViewById(R.id.img_full);
        // Checked hides the car tire image and shows the off icon; unchecked restores the image
        // and the normal icon.
        fullScreenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cartireImageLayout.setVisibility(View.GONE);
                    fullScreenCheck.setBackground(ContextCompat.getDrawable(mContext, R.drawable.full_screen_img_off));
                } else {
                    cartireImageLayout.setVisibility(View.VISIBLE);
                    fullScreenCheck.setBackground(ContextCompat.getDrawable(mContext, R.drawable.full_screen_img));
                }
            }
        });
        // Lets the steps text scroll inside its own box.
        steps.setMovementMethod(ScrollingMovementMethod.getInstance());
        LinearLayout stepsHeader = pageViews.get(currentTab).findViewById(R.id.ll_learning_steps);
        if (!StringUtils.isEmpty(topShowText)) {
            info.setText(topShowText);
        } else {
            info.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(bottomShowText)) {
            steps.setText(bottomShowText);
        } else {
            stepsHeader.setVisibility(View.GONE);
        }

        // With no tire items the car image and its toggle are hidden.
        if (tmpsItems.size() == 0) {
            cartireImageLayout.setVisibility(View.GONE);
            fullScreenCheck.setVisibility(View.GONE);
        }
    }


    public final void setupProgramView() {
        // Learning mode has no sensor table, so tireInfoTable stays null.
        if (diagType.equals("1")) {
            return;
        }
        tiresInfoLayout.setVisibility(View.VISIBLE);
        measureObjects = MeasureConverter.getMeasureMap();
        tireInfoTable = pageViews.get(currentTab).findViewById(R.id.table_tpmsinfo);
        unitSpinnerView = pageViews.get(currentTab).findViewById(R.id.tv_spinner_unit);
        unitSpinnerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap while the dialog is open does nothing.
                if (unitDialog != null && unitDialog.isShowing()) {
                    return;
                }
                // The dialog starts from the current indexes and category and reports picks
                // through selectListener.
                unitDialog = new TpmsUnitDialog(mContext, selectedCategory, currentIdIndex, obdIndex, tempIndex, preIndex, selectListener);
                unitDialog.show();
            }
        });

        if (GDApplication.isDarkStyle()) {
            tireInfoTable.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider_ourauto));
        }
        refreshTireTable();
    }

    public final void refreshTireTable() {
        // Null in learning mode, so tire taps there only move the highlight.
        if (tireInfoTable == null) {
            return;
        }
        // The table is rebuilt from scratch on every call: header first, then one row per item.
        tireInfoTable.removeAllViews();

        TableRow.LayoutParams params =
                new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addTableHeader(params);

        // A null or empty item list leaves only the header row.
        if (tmpsItems == null || tmpsItems.size() <= 0) {
            return;
        }

        for (int i = 0; i < tmpsItems.size(); i++) {
            TableRow tableRow = new TableRow(mContext);
            tableRow.setGravity(Gravity.CENTER);

            if (GDApplication.isDarkStyle()) {
                tableRow.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                tableRow.setShowDividers(TableRow.SHOW_DIVIDER_NONE);
                tableRow.setPadding(0, DensityUtils.dpToPx(10.0F), 0, 0);
            } else {
                tableRow.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
                tableRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);

            }
            // selectedTire is 1-based and i is 0-based, so selectedTire 3 highlights the third
            // row. In light styles the last row uses its own drawable instead of a plain color.
            if (i == selectedTire - 1) {
                if (GDApplication.isDarkStyle()) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_selet);
                    tableRow.setBackground(drawable);
                } else {
                    if (i != tmpsItems.size() - 1) {
                        tableRow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.table_item_select));
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.tpms_table_bottom_select);
                        tableRow.setBackground(drawable);
                    }
                }


            } else {
                if (GDApplication.isDarkStyle()) {
                    Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_bk);
                    tableRow.setBackground(drawable);
                }
            }


            final int position = i;
            // Label for this row comes from the item's position; a position outside 1..n yields
            // null from the SparseArray.
            String tiresValue = tireValues.get(tmpsItems.get(i).getPos());
            TextView tireTextView;
            ArrayList<BasicTMPSActiveInfo> infoList = tmpsItems.get(i).getArrTMPSActiveInfo();
            Logger.error("ykw", "tiresValue:" + tiresValue + ",infoList:" + infoList + ",infoList size:" + infoList.size());
            // Three row shapes: one info entry means a failed read, several entries a normal
            // reading, none an empty row holding only the label.
            if (infoList.size() > 0) {
                if (infoList.size() == 1) {
                    // Failed row: cell 0 is the label and cell 1 the single info title, both red.
                    // From Android M there are three cells and the third spans four columns,
                    // filling the six header columns; before M six single cells are added instead.
                    int nsize = isPreMarshmallow ? 6 : 3;
                    for (int col = 0; col < nsize; col++) {
                        TableRow.LayoutParams cellParams =
                                new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        if (GDApplication.isDarkStyle()) {
                            if (i == selectedTire - 1) {
                                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_selet);
                                tableRow.setBackground(drawable);
                            } else {
                                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.tpms_table_row_bk);
                                tableRow.setBackground(drawable);
                            }
                        } else {
                            // Light styles tint the whole failed row; dark styles keep the usual
                            // selected or plain background.
                            tableRow.setBackgroundColor(ContextCompat.getColor(mContext, R.color.table_item_failed));
                        }
                        tireTextView = createTireCell(false);
                        tireTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));

                        String specialValue;
                        if (col == 0) {
                            specialValue = tiresValue;
                            tireTextView.setText(specialValue);
                        } else if (col == 1) {
                            specialValue = infoList.get(0).getTitle();
                            tireTextView.setText(specialValue);
                        } else {
                            if (!isPreMarshmallow) {
                                cellParams.span = 4;
                            }
                        }
                        tableRow.addView(tireTextView, cellParams);
                    }
                } else {
                    // Normal row: one cell per info entry. Entry 0 is replaced by the row label,
                    // and later entries are converted by convertValue with their column index,
                    // matching the header: 1 activation ID, 2 OBD ID, 3 temperature, 4 pressure, 5
                    // battery.
                    for (int col = 0; col < infoList.size(); col++) {
                        tireTextView = createTireCell(false);
                        if (col == 0) {
                            tireTextView.setText(tiresValue);
                        } else {
                            BasicTMPSActiveInfo activeInfo = infoList.get(col);
                            tireTextView.setText(convertValue(activeInfo.getTitle(), col));
                            if (col == 1) {
                                if (!TextUtils.isEmpty(activeInfo.getTitle())) {
                                    Drawable nav_up = ContextCompat.getDrawable(mContext, R.drawable.tpms_active_id);
                                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                                    tireTextView.setCompoundDrawables(null, null, nav_up, null);
                                }

                            } else if (col == 2) {
                                if (!TextUtils.isEmpty(activeInfo.getTitle())) {
                                    Drawable nav_up = ContextCompat.getDrawable(mContext, R.drawable.tpms_obd_id);
                                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                                    tireTextView.setCompoundDrawables(null, null, nav_up, null);
                                }
                            }

                            // 激活读取的ID与OBD读取的ID不一致时标红
                            if (col == 1 || col == 2) {
                                // Both ID cells turn red; the check ignores case and is skipped
                                // when either ID is empty.
                                if ((!TextUtils.isEmpty(infoList.get(1).getTitle())) && (!TextUtils.isEmpty(infoList.get(2).getTitle())) && (!infoList.get(1).getTitle().equalsIgnoreCase(infoList.get(2).getTitle()))) {
                                    tireTextView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                                }
                            }
                        }
                        tableRow.addView(tireTextView, params);
                    }

                }

            } else {
                // No info: six cells so the row lines up with the header, with only the first
                // holding the label.
                for (int col = 0; col < 6; col++) {
                    tireTextView = createTireCell(false);
                    if (col == 0) {
                        tireTextView.setText(tiresValue);
                    }
                    tableRow.addView(tireTextView, params);
                }
            }
            // Tapping a row selects the tire with the same 0-based index plus one.
            tableRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectTireFromClick(position);
                }
            });
            tireInfoTable.addView(tableRow);
        }
    }

    public final void selectTireFromClick(int position) {
        for (int i = 0; i < tireViews.size(); i++) {
            tireViews.get(i).setSelected(false);
        }
        // Row index 0 becomes tire 1; tireViews must have an entry at position, so the row count
        // must not exceed the fourteen tire views.
        selectedTire = position + 1;
        tireViews.get(position).setSelected(true);
        refreshTireTable();
        // Sends the same device select command as onClick, built from currentTab and the new
        // selectedTire.
        if (GDApplication.isSyteVexDevice() && commandSender != null) {
            commandSender.setCommandStatus(false);
            String text = "00020" + (currentTab + 1) + "0" + Integer.toHexString(selectedTire);
            tpmsManager.sendSelectCommand(commandSender, text);
        }

    }

    public final void addTableHeader(TableRow.LayoutParams params) {
        TableRow headerRow = new TableRow(mContext);
        if (GDApplication.isDarkStyle()) {
            headerRow.setBackgroundColor(0xff5b5b5b);
            headerRow.setShowDividers(TableRow.SHOW_DIVIDER_NONE);
            tireInfoTable.setBackground(null);
        } else {
            headerRow.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.table_h_divider));
            headerRow.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_topleft_radius));
            headerRow.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
        }
        headerRow.setGravity(Gravity.CENTER);
        // Six header cells: 0 empty, 1 activation ID with its format, 2 OBD ID with its format, 3
        // temperature unit, 4 pressure unit, 5 battery status. Each tag holds its column index.
        for (int i = 0; i < 6; i++) {
            TextView tempTextView = createTireCell(true);
            String specialValue = "";
            tempTextView.setTag(i);

            if (i == 4) {
                // Reads the unit lists by index, so initUnitLists must have run before the first
                // refresh.
                specialValue = pressureUnits.get(preIndex);
                tempTextView.setText(specialValue);
            } else if (i == 5) {
                specialValue = mContext.getResources().getString(R.string.tpms_Battery_status);
                tempTextView.setText(specialValue);
            } else if (i == 3) {
                specialValue = tempUnits.get(tempIndex);
                tempTextView.setText(specialValue);
            } else if (i == 2) {
                specialValue = idFormats.get(obdIndex);
                specialValue = mContext.getResources().getString(R.string.tpms_obd_read) + "\n(" + specialValue + ")";
                tempTextView.setText(specialValue);
            } else if (i == 1) {
                specialValue = idFormats.get(currentIdIndex);
                specialValue = mContext.getResources().getString(R.string.tpms_active_id) + "\n(" + specialValue + ")";
                tempTextView.setText(specialValue);
            }

            headerRow.addView(tempTextView, params);
        }
        tireInfoTable.addView(headerRow);
    }

    public final TextView createTireCell(boolean isheader) {
        TextView textView = new TextView(mContext);
        textView.setTextColor(GDApplication.isDarkStyle() ?
                (isheader ? 0xffcecece : 0xffffffff) :
                ContextCompat.getColor(mContext, android.R.color.black));
        textView.setTextSize(NetworkUtils.getScaledDimen(mContext, R.dimen.common_text_size));
        // Header cells are taller than data cells; both allow two lines, which fits the ID headers
        // built with a line break.
        textView.setMinHeight((int) (isheader ? mContext.getResources().getDimension(R.dimen.dp_60) : mContext.getResources().getDimension(R.dimen.dp_50)));
        textView.setMaxLines(2);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    public final void updateSelectedTire() {
        // No selection (below 1) leaves all views as they are; otherwise only the view at
        // selectedTire - 1 is marked, so selectedTire must not exceed 14.
        if (selectedTire < 1) {
            return;
        }
        for (int i = 0; i < tireViews.size(); i++) {
            tireViews.get(i).setSelected(false);
        }
        tireViews.get(selectedTire - 1).setSelected(true);

    }


    public final OnSelectListener selectListener = new OnSelectListener() {

        @Override
        public void onSelect(int type, int position) {
            // Keeps the category for the next dialog, then applies the pick.
            selectedCategory = type;
            onSelectChanged(type, position);

        }
    };

    // type: 0=激活ID格式，1=OBD ID格式，2=温度单位，3=压力单位
    public final void onSelectChanged(int type, int position) {
        // Each case stores the index and rebuilds the table so all cells are converted again. The
        // device gets code "01" for ID format, "03" for temperature and "02" for pressure, with
        // the value "0" + (index + 1): pressure index 2 sends "02", "03". The OBD format change
        // stays local.
        switch (type) {
            case 0:
                currentIdIndex = position;
                refreshTireTable();
                if (GDApplication.isSyteVexDevice() && commandSender != null) {
                    commandSender.setCommandStatus(false);
                    tpmsManager.sendUnitCommand(commandSender, "01", "0" + (currentIdIndex + 1));
                }
                break;
            case 1:
                obdIndex = position;
                refreshTireTable();
                break;
            case 2:
                tempIndex = position;
                refreshTireTable();
                if (GDApplication.isSyteVexDevice() && commandSender != null) {
                    commandSender.setCommandStatus(false);
                    tpmsManager.sendUnitCommand(commandSender, "03", "0" + (tempIndex + 1));
                }
                break;
            case 3:
                preIndex = position;
                refreshTireTable();
                if (GDApplication.isSyteVexDevice() && commandSender != null) {
                    commandSender.setCommandStatus(false);
                    tpmsManager.sendUnitCommand(commandSender, "02", "0" + (preIndex + 1));
                }
                break;
            default:
                break;
        }
    }


    public final String convertValue(String detailReleaseValue, int col) {
        if (measureObjects == null) {
            measureObjects = MeasureConverter.getMeasureMap();
        }
        String to = "";

        try {
            // Index 0 of each list is the format the raw values arrive in, so the value is
            // returned untouched; any other index names the target unit.
            switch (col) {
                case 1:
                    if (currentIdIndex == 0) {
                        return detailReleaseValue;
                    }
                    to = idFormats.get(currentIdIndex);
                    break;
                case 2:
                    if (obdIndex == 0) {
                        return detailReleaseValue;
                    }
                    to = idFormats.get(obdIndex);
                    break;
                case 3:
                    if (tempIndex == 0) {
                        return detailReleaseValue;
                    }
                    to = tempUnits.get(tempIndex);
                    break;
                case 4:
                    if (preIndex == 0) {
                        return detailReleaseValue;
                    }
                    to = pressureUnits.get(preIndex);
                    break;
                case 5:
                    String detailValue = "";
                    // Battery column: "1" and "0" become localized normal and low texts, and
                    // anything else is shown as received.
                    switch (detailReleaseValue) {
                        case "1":
                            detailValue = mContext.getResources().getString(R.string.tv_status_normal);
                            break;
                        case "0":
                            detailValue = mContext.getResources().getString(R.string.tpms_battery_low);
                            break;
                        default:
                            detailValue = detailReleaseValue;
                            break;
                    }
                    return detailValue;

                default:
                    return detailReleaseValue;
            }
            // Known units go through MeasureObject.toValue and valueFormat; a zero result prints
            // as "0".
            if (to != null) {
                if (measureObjects.containsKey(to)) {
                    MeasureObject measureObject = measureObjects.get(to);
                    double value = measureObject.toValue(detailReleaseValue);
                    if (!TextUtils.isEmpty("")) {
                        MeasureConverter.updateMeasureMap("", to, measureObjects);
                    }
                    return value != 0 ? valueFormat.format(value) : "0";
                }

                // Decimal ID format: the raw value is read as hex. Example: "1A2B" becomes 6699
                // and prints as "6699".
                if (to.equals(mContext.getResources().getString(R.string.tpms_id_dec))) {
                    long hex = Long.parseLong(detailReleaseValue, 16);
                    return valueFormat.format(hex);
                }
            }
        } catch (Exception e) {
            // Any parse or conversion failure is logged and the raw value is shown instead.
            Logger.error("MeasureConversionBean", "" + e);
        }
        return detailReleaseValue;
    }


    public final void initUnitLists() {
        // Each list is built only once, so its index order stays stable for the saved indexes;
        // index 0 of every unit list is the received format that convertValue leaves as is.
        if (tireValues == null) {
            tireValues = new SparseArray<String>();
            for (int i = 0; i < tmpsItems.size(); i++) {
                // Keys and labels run 1..n: three items give 1 to "1", 2 to "2" and 3 to "3".
                tireValues.put((i + 1), String.valueOf((i + 1)));
            }
        }

        if (tireValueCache == null) {
            tireValueCache = new SparseArray<String>();
        }

        if (idFormats == null) {
            // Order matches the indexes kept in currentIdIndex and obdIndex: 0 hex, 1 decimal.
            idFormats = new ArrayList<String>();
            idFormats.add(mContext.getResources().getString(R.string.tpms_id_hex));
            idFormats.add(mContext.getResources().getString(R.string.tpms_id_dec));
        }

        if (pressureUnits == null) {
            pressureUnits = new ArrayList<String>();
            // Order matches preIndex: 0 kPa, 1 Psi, 2 Bar.
            pressureUnits.add("kPa");
            pressureUnits.add("Psi");
            pressureUnits.add("Bar");
        }

        if (tempUnits == null) {
            tempUnits = new ArrayList<String>();
            // Order matches tempIndex: 0 Celsius, 1 Fahrenheit.
            tempUnits.add("℃");
            tempUnits.add("℉");
        }

    }


    public final void registerReconnectReceiver() {
        // Registered from setupTabPage on the device path and removed in onDestroyView.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ReconnectedSytevexSuccess");
        mContext.registerReceiver(reconnectReceiver, intentFilter);
    }

    /**
     * After a reconnect broadcast the fresh connection replaces commandSender and its command
     * status is reset to false; a null connection keeps the old one.
     */
    public final BroadcastReceiver reconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equalsIgnoreCase("ReconnectedSytevexSuccess")) {
                ConnectionState connectionStateBean = TpmsManager.getInstance(mContext).getConnectionState();
                if (connectionStateBean == null) {
                    return;
                }
                commandSender = TpmsManager.getInstance(mContext).getConnectionState();
                commandSender.setCommandStatus(false);
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Wrapped in try because unregistering a receiver that was never registered, as when
            // the device check fails, throws.
            if (reconnectReceiver != null) {
                mContext.unregisterReceiver(reconnectReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMultiWindowChange(int currentType, int newType) {
        super.onMultiWindowChange(currentType, newType);
        // Rebuilds when currentType is 33 or 50, the same window widths that make setupTabs use
        // the portrait layouts.
        if (currentType == 33 || currentType == 50) {
            reloadFragment();
        }
    }


}
