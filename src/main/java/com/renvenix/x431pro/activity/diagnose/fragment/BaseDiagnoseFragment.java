package com.renvenix.x431pro.activity.diagnose.fragment;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.core.main.activity.diagnose.session.DiagnoseSession;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.BaseFragment;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import e.i.v.f.v.h.DiagnoseInfo;

/**
 * Base of the screens shown inside a diagnosis session (DiagnoseActivity). It reaches the session
 * the screens send their commands to, and names the buttons of the diagnosis bottom bar by their
 * text (PRINT_BUTTON and the rest) so that a screen can enable or hide them.
 */
public class BaseDiagnoseFragment extends BaseFragment implements app.diagnose.obdpin.PdfFileNamer.ReportFormatCallback,
        e.i.v.a.speech.SpeechDataListener {
    /** The diagnosis bottom bar's buttons, named by their text resource. */
    public static final int PRINT_BUTTON = R.string.btn_print;
    public static final int EXIT_BUTTON = R.string.btn_exit;
    public static final int HOME_BUTTON = R.string.btn_home;
    public static final int FEEDBACK_BUTTON = R.string.feedback;
    public static final int IMMEDIATE_IM = R.string.c2c_immediate_im;

    /** Whether the host shows the screen's buttons in its button group (at_btn), whose taps the screen takes. */
    public boolean usesButtonGroup() {
        return getActivity() != null && getActivity().findViewById(R.id.at_btn) != null;
    }

    /** The session of the host, or null when the fragment is not held by a diagnosis host. */
    public DiagnoseSession getDiagnoseSession() {
        Activity activity = getActivity();
        return activity instanceof DiagnoseSession ? (DiagnoseSession) activity : null;
    }

    /** The diagnosis host, or null when the fragment is held by another screen. */
    public DiagnoseActivity getDiagnoseActivity() {
        Activity activity = getActivity();
        return activity instanceof DiagnoseActivity ? (DiagnoseActivity) activity : null;
    }

    /** True while the host's session runs. */
    public boolean isDiagnoseActive() {
        DiagnoseSession session = getDiagnoseSession();
        return session != null && session.getDiagnoseStatue() == DiagnoseActivity.STATE_RUNNING;
    }

    /** Ends the session and leaves the host. */
    public void exitDiag() {
        DiagnoseSession session = getDiagnoseSession();
        if (session != null) {
            session.exitDiagnose();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private ViewGroup getDiagnoseBottomBar() {
        Activity activity = getActivity();
        return activity == null ? null : (ViewGroup) activity.findViewById(R.id.bottom_right_menu);
    }

    /** Enables or disables the bottom bar's button of that text (PRINT_BUTTON, ...). */
    public void resetRightEnable(int buttonTextId, boolean enabled) {
        if (getActivity() != null) {
            resetBottomRightEnableByText(getDiagnoseBottomBar(), getString(buttonTextId), enabled);
        }
    }

    /** Shows or hides the bottom bar's button of that text (PRINT_BUTTON, ...). */
    public void resetRightVisible(int buttonTextId, boolean visible) {
        if (getActivity() != null) {
            resetBottomRightVisibilityByText(getString(buttonTextId), visible);
        }
    }

    /** True when the bottom bar is hidden or the host has none. */
    public boolean isBottomMenuHidden() {
        ViewGroup bar = getDiagnoseBottomBar();
        return bar == null || bar.getVisibility() != View.VISIBLE;
    }

    public boolean isMultiWindow() {
        return isMultiWindow;
    }

    /** The vehicle data of the session changed (VIN, protocol, fault codes); screens that show them override this. */
    public void onDiagnoseInfoUpdated(DiagnoseInfo updatedInfo) {
    }

    /** The screen runs on the car's side of a remote diagnosis (a remote session, this tablet not its watcher). */
    public boolean isRemoteCarUserFlag() {
        return com.renvenix.x431pro.activity.MainActivity.isInRemoteSession()
                && com.renvenix.diagnosemodule.utils.DiagnoseConstants.getDiagIdentity() != 1;
    }

    /** The report-format picker was left without a choice. */
    public void onSelectReportFormatBack() {
    }

    /** A key reaches the screen before the host handles it; true when the screen took it. */
    public boolean interceptKeyEvent(KeyEvent event) {
        return false;
    }

    /** Voice command "print": screens with a report print it. */
    public void onPrintClick() {
    }

    /** Voice command "save report": screens with a report save it. */
    public void speechSaveReport() {
    }

    /** Voice command "share report": true when the screen shared a report. */
    public boolean speechShareReport() {
        return false;
    }

    /**
     * The path of a new report file in the reports folder: the name given, else the report type and
     * the present time; fileType 1 a PDF, 3 a picture (PNG), else a text file.
     */
    public String getReportFilePath(String name, int fileType, int reportType) {
        String extension = fileType == 1 ? ".pdf" : fileType == 3 ? ".png" : ".txt";
        if (android.text.TextUtils.isEmpty(name)) {
            name = "REPORT_" + reportType + "_" + new java.text.SimpleDateFormat("yyyyMMddHHmmss", java.util.Locale.ENGLISH).format(new java.util.Date());
        }
        return app.core.main.util.FileUtils.joinPath(app.core.pro.util.PathUtils.getCacheReportPath(), name + extension);
    }

    /**
     * The bottom bar shows the diagnostic core's buttons from startIndex on (their titles and
     * enabled states); a tap calls rightBottomClickEvent with the button's index in the list.
     */
    public void resetBottomRightMenu(int startIndex, java.util.List<com.renvenix.diagnosemodule.bean.BasicButtonBean> buttons) {
        android.app.Activity activity = getActivity();
        android.view.ViewGroup bar = activity == null ? null
                : (android.view.ViewGroup) activity.findViewById(com.renvenix.x431.MAX3.R.id.bottom_right_menu);
        if (bar == null || buttons == null) {
            return;
        }
        bar.removeAllViews();
        for (int i = Math.max(0, startIndex); i < buttons.size(); i++) {
            android.widget.Button button = new android.widget.Button(activity);
            button.setText(buttons.get(i).getTitle());
            button.setEnabled(buttons.get(i).isEnable());
            final int index = i;
            button.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    rightBottomClickEvent(index, v);
                }
            });
            bar.addView(button);
        }
        bar.setVisibility(android.view.View.VISIBLE);
    }

    /** Saves the screen's report (the save button of report screens); screens with a report override it. */
    public void saveReport() {
    }

    /** The screen's title, and the line under it; empty by default. */
    public String getTitle() {
        return "";
    }

    public String getSubTitle() {
        return "";
    }

    /**
     * True when the page was opened to show a translation (its arguments' "isShowTranslation"):
     * the page is then only read, its bottom buttons stay hidden.
     */
    public boolean isShowTranslation() {
        return getArguments() != null && getArguments().getBoolean("isShowTranslation", false);
    }

    /** The IM readiness items the session read (the pages registered with setImDataListener). */
    public void onImReadinessData(String dataType, java.util.ArrayList<com.renvenix.diagnosemodule.bean.BasicAITHDIMData> items) {
    }

    /** The help the vehicle software gives for the page (its help button shows it); null when none. */
    public String getHelpText() {
        return null;
    }

    /** The title the page shows when it is opened (none when empty). */
    public String getTitleText() {
        return getTitle();
    }

    /** What the page shows, as text for the diagnosis record; "" by default. */
    public String getMenuInfo() {
        return "";
    }

    /** Whether the page hears voice commands while it is shown (onSpeechDataSuccess). */
    public boolean needSpeechListener() {
        return false;
    }

    /** A voice command; true when the page used it. */
    @Override
    public boolean onSpeechDataSuccess(int index, Object result) {
        return false;
    }

    /** Whether taps on the page's menu items reach the page (onMenuItemClick). */
    public boolean isMenuClickCallbackEnabled() {
        return true;
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!android.text.TextUtils.isEmpty(getTitleText())) {
            setTitle(getTitleText());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needSpeechListener()) {
            e.i.v.a.speech.SpeechModel.getInstance().addListener(this);
        }
    }

    @Override
    public void onPause() {
        e.i.v.a.speech.SpeechModel.getInstance().removeListener(this);
        super.onPause();
    }

    /** A frame of the core's countdown data stream (the pages registered with setDataListener). */
    public void onHealthDataReceived(String dataType, java.util.ArrayList<com.renvenix.diagnosemodule.bean.HealthDiagData.BasicHealthDiagProcessData> frames) {
    }

    /**
     * The vehicle software's data for the page registered with setDataListener: the command it
     * answers and its beans (the type of the data is the beans' type).
     */
    public void onDiagnoseDataReceived(String command, java.util.ArrayList<com.renvenix.diagnosemodule.bean.BasicBean> beans) {
    }

    /** A result the vehicle software sends as text, named by its command id. */
    public void onDiagnoseResultReceived(String cmdID, String result) {
    }

    /** What the host may do while the page is shown (back, home...); 0 leaves it all to the host. */
    public long getNavigationFlags() {
        return 0L;
    }

    /** The core's raw answer to a command, for the pages registered with setDataListener. */
    public void onDataReceived(byte[] data) {
    }

    /** How long the page waits for the core's answer before it gives up, in ms (0: no limit). */
    public long getTimeout() {
        return 0;
    }

    /** A key the host hands to the page first; true when the page took it. */
    public boolean dispatchKey(KeyEvent event) {
        return interceptKeyEvent(event);
    }
}
