package app.diagnose.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.activity.diagnose.fragment.AutoBackgroundDiagnoseFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * J9, a diagnosis for another app: the app starts the diagnosis screen with its request (the
 * diagnosis type "2", a work-order plate) and waits for the result. Without a VIN or a vehicle
 * software the vehicle can't be told, so the answer is code 1 with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DiagnoseIntentApiJobTest {

    @After
    public void releaseController() {
        // The controller is a process-wide singleton: the next test gets it without this
        // request's hand-over and screen.
        DiagnoseController.getInstance().dataReady = false;
        DiagnoseController.getInstance().diagnoseActivity = null;
    }

    @Test
    public void requestWithoutVehicleIsAnsweredWithCodeOne() throws Exception {
        Intent request = new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), DiagnoseActivity.class.getName())
                .putExtra("DiagnosticType", "2")
                .putExtra("plate_from_work_order", "AB123");

        Activity screen = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject result = new JSONObject(shadowOf(screen).getResultIntent().getStringExtra("result"));
        assertEquals(1, result.getInt("code"));
        assertEquals(screen.getString(R.string.ecology_diag_status_get_vehicle_info_failed), result.getString("message"));
    }

    /** A background diagnosis with the car's VIN opens its own page, not the auto search one. */
    @Test
    public void backgroundRequestOpensTheBackgroundDiagnosis() {
        Intent request = new Intent()
                .setClassName(RuntimeEnvironment.getApplication(), DiagnoseActivity.class.getName())
                .putExtra("DiagnosticType", "1")
                .putExtra("vin_from_work_order", "LSVAA4182E2123456")
                .putExtra("is_normal_background_diagnose", true);

        Activity screen = Robolectric.buildActivity(DiagnoseActivity.class, request).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(screen.getFragmentManager().findFragmentByTag(AutoBackgroundDiagnoseFragment.class.getName()));
    }
}
