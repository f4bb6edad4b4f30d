package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvenix.diagnosemodule.bean.BasicCertBean;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The online device certificate [licence]: the vehicle software asks for the device's hard
 * certificate; the cloud refuses it, the user is told the cloud's message, and the vehicle software
 * gets the reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OnlineCertificateJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
    }

    @Test
    public void refusedCertificateReachesTheVehicleSoftware() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        int before = session.getAnswers().size();
        BasicCertBean ask = new BasicCertBean();
        ask.setSub_mode("0x01");
        ask.setReq_data("00112233");
        session.authorizeCertificate("0x01", ask);
        List<Object[]> answers = session.getAnswers();
        for (int i = 0; i < 100 && answers.size() == before; i++) {
            Thread.sleep(50);
            ProgramStartTest.idle();
            answers = session.getAnswers();
        }
        // the reply went to the vehicle software (the core acknowledges each command it takes)
        assertEquals("82", answers.get(before)[0]);
        assertTrue(ProgramStartTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("refused"));
    }
}
