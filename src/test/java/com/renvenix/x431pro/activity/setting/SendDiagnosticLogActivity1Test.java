/*
 * Three Robolectric tests drive SendDiagnosticLogActivity1 and the feedback centre on the real
 * main looper. One uploads a log file written to disk, one checks the loading dialog of a version
 * check that gets no answer, and one launches the whole app with a feature string set. Later
 * results are awaited by idling the looper and sleeping in short steps until a condition holds or
 * ten seconds pass, so a hang fails at the assertion instead of looping forever. The @After method
 * stops whichever server a test stored in the cloud field and clears the static tap times.
 */
package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.info.RepairHelpJobTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.util.PathUtils;
import app.diagnose.session.CollectFileUtil;
import app.ui.dialog.SimpleLoadingDialog;
import vendorcloud.VendorCloud;

/**
 * A diagnosis log is sent as one-key feedback from SendDiagnosticLogActivity1: the page packs
 * it in a zip and uploads it with the user's text to the vendor-cloud stand-in, which keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class SendDiagnosticLogActivity1Test {
    private static final String SERIAL = "985190000001";
    /**
     * Stays null unless a test stores a server here, and JUnit builds a new instance for each
     * test, so no value carries over from an earlier test.
     */
    private VendorCloud cloud;

    @After
    public void stopServer() throws Exception {
        // The version-check test sets no server, so the stop is skipped there.
        if (cloud != null) {
            cloud.stop();
        }
        // The page's tap throttle keeps the tap time in a static table; the clock starts again in
        // the next test, whose first tap would then count as a repeat.
        com.renvenix.x431pro.activity.ProgramStartTest.clearTapTimes();
    }

    @Test
    public void sendLogAsFeedback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(context);
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        // Written under the collect path, so fromFile below describes a real file with content;
        // mkdirs covers a fresh sandbox where the folder does not exist yet.
        File log = new File(PathUtils.getCollectPath(), SERIAL + "_BENZ_20240501.txt");
        log.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("ECU answered 7F 22 31".getBytes(StandardCharsets.UTF_8));
        }
        ArrayList<CollectFileUtil.CollectFileInfo> logs = new ArrayList<>();
        logs.add(CollectFileUtil.CollectFileInfo.fromFile(log));

        Intent intent = new Intent(context, SendDiagnosticLogActivity1.class)
                .putExtra("ListFile", logs)
                .putExtra("serialNo", SERIAL)
                .putExtra("softPackageId", "BENZ");
        SendDiagnosticLogActivity1 activity = Robolectric.buildActivity(SendDiagnosticLogActivity1.class, intent)
                .setup().get();
        ((CheckBox) activity.findViewById(R.id.cb_other)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edit_contact_others)).setText("tech@example.com");
        ((EditText) activity.findViewById(R.id.edit_question_description_others)).setText("No answer from the ABS unit");
        // The click only starts the submission and the feedback arrives later, so the loop below
        // idles the main looper and sleeps 20 ms between checks, for up to 10000 ms.
        activity.findViewById(R.id.btn_submit_log).performClick();

        long deadline = System.currentTimeMillis() + 10000;
        while (cloud.reports.feedbacks.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one feedback means the click sent once. The part named "file" must end in .zip:
        // the page packed the .txt log rather than sending it as it is.
        assertEquals(1, cloud.reports.feedbacks.size());
        assertEquals(SERIAL, cloud.reports.feedbacks.get(0).param("serialNo"));
        assertEquals("BENZ", cloud.reports.feedbacks.get(0).param("softPackageId"));
        assertTrue(cloud.reports.feedbacks.get(0).param("content").contains("No answer from the ABS unit"));
        assertTrue(cloud.reports.feedbacks.get(0).files.get("file").fileName.endsWith(".zip"));
    }

    @Test
    public void versionCheckThatCannotReachTheCloudEndsItsLoadingDialog() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        app.ui.dialog.SimpleLoadingDialog.dismissDialog(null); // forgets a dialog of an earlier test
        // signed in, so the page checks the software version; no cloud answers
        PreferenceStore.getInstance(context).putString("login_state", "1");
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        Intent intent = new Intent(context, SendDiagnosticLogActivity1.class)
                .putExtra("serialNo", SERIAL)
                .putExtra("softPackageId", "BENZ");
        Robolectric.buildActivity(SendDiagnosticLogActivity1.class, intent).setup();
        // Picks the first SimpleLoadingDialog among every dialog shown so far. The ternary keeps
        // an earlier match, so later dialogs never replace it.
        android.app.Dialog loading = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            loading = loading == null && dialog instanceof app.ui.dialog.SimpleLoadingDialog ? dialog : loading;
        }
        assertTrue(loading != null);
        // A dialog that cannot be cancelled is not dismissed by back, so it closes only when the
        // page ends the check; the loop below waits up to ten seconds for that.
        assertTrue("the version check is shown as not cancelable", !shadowOf(loading).isCancelable());
        long deadline = System.currentTimeMillis() + 10000;
        while (loading.isShowing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(!loading.isShowing());
    }

    /** On an edition that withholds the software upgrade, the feedback centre syncs nothing: no loading dialog is left up. */
    @Test
    public void feedbackCentreWithUpgradeWithheldLeavesNoLoadingDialog() throws Exception {
        SimpleLoadingDialog.dismissDialog(null); // forgets a dialog of an earlier test
        // Set before launch so the app starts with these features in force.
        RepairHelpJobTest.setFeatures("blocked10000");
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        cloud = ProgramStartTest.cloud();
        // Calls the home page presenter's openDataCollection directly; the idle that follows lets
        // the FeedbackActivity start and finish its setup.
        HomePageActivityNew.getPresenter((HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity()).openDataCollection();
        ProgramStartTest.idle();

        assertTrue(host.getLocalActivityManager().getCurrentActivity() instanceof FeedbackActivity);
        // Every shown dialog is checked, so a SimpleLoadingDialog passes only if it is no longer
        // showing; dialogs of other types pass whatever their state.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("a loading dialog is still up", !(dialog instanceof SimpleLoadingDialog) || !dialog.isShowing());
        }
    }
}
