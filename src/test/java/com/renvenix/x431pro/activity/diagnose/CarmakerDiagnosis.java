package com.renvenix.x431pro.activity.diagnose;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import vendorcloud.Accounts;

/**
 * The start of the carmaker tests: a signed-in user of the vendor cloud picks the carmaker's
 * vehicle software on the device's picker, and its diagnosis runs on the VCI stand-in. The
 * carmaker's requests of that software are then played into the session (the stand-in simulates
 * no car) through DiagnoseActivity.onDiagnoseAnswer, as the core's answers reach the screens.
 */
public final class CarmakerDiagnosis {
    public static final String SERIAL_NO = "965490000001";

    private CarmakerDiagnosis() {
    }

    /** How the user signs in once the program started. */
    public interface SignIn {
        void signIn(Activity host) throws Exception;
    }

    public static DiagnoseActivity open(String softPackageId) throws Exception {
        return open(softPackageId, host -> {
            PreferenceStore prefs = PreferenceStore.getInstance(host);
            Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("1001", "workshop", "secret");
            prefs.putString("login_state", "1");
            prefs.putString("user_id", user.userId);
            prefs.putString("token", user.token);
            prefs.putString("login_username", user.userName);
        });
    }

    public static DiagnoseActivity open(String softPackageId, SignIn signIn) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore prefs = PreferenceStore.getInstance(context);
        prefs.putString("serialNo", SERIAL_NO);
        prefs.putString("carSerialNo", SERIAL_NO);
        File version = new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL_NO, "DIAGNOSTIC", "VEHICLES", softPackageId, "V10.00"));
        assertTrue(version.isDirectory() || version.mkdirs());
        Activity host = ProgramStartTest.launch();
        signIn.signIn(host);
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), "Local diagnosis"));
        ProgramStartTest.idle();
        Activity picker = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        assertTrue(PickVehicleTest.tapTile(picker.getWindow().getDecorView(), softPackageId));
        ProgramStartTest.idle();
        DiagnoseActivity diagnosis = (DiagnoseActivity) ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        // the core reports the car session of the software started (the stand-in simulates no car)
        app.diagnose.session.DiagnoseController.getInstance().startCarSession(softPackageId, null);
        ProgramStartTest.idle();
        return diagnosis;
    }

    /** Lets background work land on the main looper until the condition holds (at most 10 s): whether it does. */
    public static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return true;
    }

    /** Whether the core got a command of this type in the session. */
    public static boolean coreGot(DiagnoseActivity diagnosis, String commandType) {
        return coreGotCount(diagnosis, commandType) > 0;
    }

    /** How many commands of this type the core got in the session. */
    public static int coreGotCount(DiagnoseActivity diagnosis, String commandType) {
        int count = 0;
        for (Object[] answer : diagnosis.getAnswers()) {
            count += commandType.equals(answer[0]) ? 1 : 0;
        }
        return count;
    }

    /** Leaves the diagnosis as the program does, and stops the cloud. */
    public static void close() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }
}
