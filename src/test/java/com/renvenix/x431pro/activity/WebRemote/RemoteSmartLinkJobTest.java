package com.renvenix.x431pro.activity.WebRemote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.common.prefs.PreferenceStore;
import app.home.HomeMenuController;

/**
 * J31: remote diagnosis through the entry the home's remote items call (HomeMenuController.openRemoteDiag;
 * this edition's remote tile opens the online service instead): the smart-link hub asks the cloud how often
 * this device used remote diagnosis, and a first-time user is shown the operation guide.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSmartLinkJobTest {

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void firstRemoteUseOpensTheGuide() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", "986290001234");
        Activity home = host.getLocalActivityManager().getCurrentActivity();

        HomeMenuController.getInstance().openRemoteDiag(home);
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/v2/remote/count").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();

        assertEquals("986290001234", ProgramStartTest.cloud().calls("/v2/remote/count").get(0).param("serial_no"));
        Activity guide = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(NormalWebActivity.class, guide.getClass());
        assertEquals("https://remote-guide.example/activity/zhiyin/index.html", guide.getIntent().getStringExtra("url"));
    }
}
