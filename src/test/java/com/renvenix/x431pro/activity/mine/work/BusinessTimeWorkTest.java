/*
 * Installs a WorkManager that runs its work on the calling thread, then signs in through the login
 * screen. It then checks that one unique expiry-check work is enqueued. It also checks that the
 * configuration, database and activation requests went to the cloud stub exactly once, and only
 * for the valid VCI. The serial table is filled before the sign-in, so the work sees one valid and
 * one invalid VCI. The per-serial expiry date stays empty in the preferences.
 */
package com.renvenix.x431pro.activity.mine.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executor;

import app.config.PermissionUtils;
import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import app.core.pro.utils.db.manager.DaoManager;
import core.app.main.helper.ExpirationHelper;
import vendorcloud.Call;

/**
 * The expiry reminder and the activation/config fetch: signing in schedules the daily expiry check
 * under WorkManager; it asks the cloud for the configuration, database and activation dates of
 * each valid VCI of the tablet. The licence services refuse, so no reminder is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessTimeWorkTest {
    /**
     * One valid and one invalid VCI; the requests below must name only VALID.
     */
    private static final String VALID = "985190000029";
    private static final String INVALID = "985190000030";

    /** WorkManager for this test's application, running its work on the calling thread. */
    @Before
    public void workManager() {
        // A direct executor for both the work and its tasks means enqueued work runs during the
        // call that starts it, with no background threads to wait for. setDelegate makes
        // WorkManager.getInstance return this instance.
        Context app = RuntimeEnvironment.getApplication();
        Executor direct = Runnable::run;
        Configuration config = new Configuration.Builder().setExecutor(direct).setTaskExecutor(direct).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
    }

    @After
    public void stop() {
        // The delegate is cleared so that a later test does not get this test's WorkManager.
        WorkManagerImpl.setDelegate(null);
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Stores a user-device VCI with the given valid flag through the app's DAO; insertOrReplace
     * overwrites a row with the same serial.
     */
    private static void serial(Context context, String serialNo, boolean valid) {
        SerialNumberEntity entity = new SerialNumberEntity();
        entity.setSerialNo(serialNo);
        entity.setValid(valid);
        entity.setUserDevice(true);
        DaoManager.getInstance(context).getDaoSession().getSerialNumberDao().insertOrReplace(entity);
    }

    @Test
    public void signInSchedulesTheExpiryCheckWhichTheLicenceServicesRefuse() throws Exception {
        Activity host = ProgramStartTest.launch();
        ProgramStartTest.cloud().accounts.addUser("729", "tech", "secret");
        serial(host, VALID, true);
        serial(host, INVALID, false);
        // startLogin only starts the login activity, so the started intent is taken from the
        // host's shadow and built into a LoginActivity here.
        PermissionUtils.startLogin(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText("tech");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // Waits until the activation request has reached the cloud, with a 100-pass bound.
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/v1/fca/get_activation").isEmpty(); i++) {
            ProgramStartTest.idle();
        }

        // The work is looked up by its unique name; exactly one entry must exist, and it is
        // waiting as ENQUEUED.
        List<WorkInfo> scheduled = WorkManager.getInstance(host).getWorkInfosForUniqueWork(BusinessTimeWork.WORK_NAME).get();
        assertEquals(1, scheduled.size());
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.get(0).getState());
        // Each of the two syscode requests was made once and carried VALID as serialNo, so the
        // invalid VCI was not asked about.
        for (String path : new String[]{"/rest/syscode/getConfInfoTime.json", "/rest/syscode/getDBInfoList.json"}) {
            List<Call> asked = ProgramStartTest.cloud().calls(path);
            assertEquals(path, 1, asked.size());
            assertEquals(VALID, asked.get(0).get("serialNo"));
        }
        List<Call> activation = ProgramStartTest.cloud().calls("/v1/fca/get_activation");
        assertEquals(1, activation.size());
        assertEquals(VALID, activation.get(0).get("serial_number"));
        // The licence services refuse, so no date is stored under KEY_DATE plus the valid serial.
        assertTrue(PreferenceStore.getInstance(host).getString(ExpirationHelper.KEY_DATE + VALID).isEmpty());
    }
}
