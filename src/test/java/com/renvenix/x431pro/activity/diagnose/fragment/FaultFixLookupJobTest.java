/*
 * Builds an ADAS scan result with one radar system holding one fault code, long-presses that
 * code's row and checks both the lookup request and the fix page it opens. The test seeds fixes
 * into the cloud's fix registry, loads the vehicle's diagnosis info into the shared controller,
 * then plays two system-list answers into the session. The lookup runs in the background, so the
 * test polls until the session records a started activity. It then builds that activity from the
 * captured intent. The tear-down clears the controller and tap state that each test shares.
 */
package com.renvenix.x431pro.activity.diagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenix.diagnosemodule.bean.BasicFaultCodeBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.BasicSysListTopSystemInfoBean;
import com.renvenix.diagnosemodule.bean.SysListTopViewData.SysListTopViewUtils;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.DiagnoseActivity;
import com.renvenix.x431pro.module.BrariNorIQ.PredictaFixActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * The fault-fix lookup: on the system scan's result a long press on a fault code asks the
 * fix service (the HTTPS host the client names, answered by the stand-in) for the fixes kept for
 * that code on this vehicle; the fix page shows them, most probable first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FaultFixLookupJobTest {

    @After
    public void tearDown() throws Exception {
        ProgramStartTest.cloud().stop();
        app.diagnose.session.DiagnoseController.getInstance().resetDiagnoseState();
        ProgramStartTest.clearTapTimes();
    }

    @Test
    public void faultCodeFixesReachTheFixPage() throws Exception {
        DiagnoseActivity session = VehicleSoftwareScreensTest.startBenz();
        // Two fixes match this code, series and model, with scores 40 and 75; the third has the
        // top score, 99, but another series and model, so its absence below shows the lookup
        // filters by vehicle and not by score alone.
        ProgramStartTest.cloud().faultFixes.addFix("C1A67", "Mercedes-Benz", "C 200", "Recalibrate the radar", 40, "Aim the sensor", "Static calibration with the target");
        ProgramStartTest.cloud().faultFixes.addFix("C1A67", "Mercedes-Benz", "C 200", "Replace the radar bracket", 75, "Bent bracket", "Fit a new bracket, then calibrate");
        ProgramStartTest.cloud().faultFixes.addFix("C1A67", "BMW", "X5", "Not this car", 99, "", "");
        // Loaded before the long press, because the assertions read vin and vehicle.model from the
        // first recorded lookup.
        app.diagnose.session.DiagnoseController.getInstance().loadDiagInfoFromJson(
                "{\"packageId\":\"BENZ\",\"vin\":\"WDD2050461F123456\",\"car_series\":\"Mercedes-Benz\",\"model\":\"C 200\",\"year\":\"2016\"}");
        BasicFaultCodeBean code = new BasicFaultCodeBean();
        code.setTitle("C1A67");
        code.setContext("Radar sensor misaligned");
        BasicSysListTopSystemInfoBean radar = new BasicSysListTopSystemInfoBean();
        radar.setSystemName("Radar");
        radar.setSystemID("0A000002");
        radar.setSystemType("10");
        radar.setAdasSystem(true);
        radar.setSystemFaultCodeBean(new ArrayList<>(Arrays.asList(code)));
        radar.setScanStatus(BasicSysListTopSystemInfoBean.STATUS_FINISH_ABNORMAL);
        Bundle answer = new Bundle();
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_SelectItem);
        answer.putSerializable("systems", new ArrayList<>(Arrays.asList(radar)));
        answer.putInt("buttonType", SysListTopViewUtils.SS_SCAN_SELECT | SysListTopViewUtils.SS_SCAN_ALL);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        // The same bundle is sent again with only dataType changed, so the page moves from
        // selection to scan end with the same system list.
        answer.putInt("dataType", SysListTopViewUtils.UIShowType_ScannEnd);
        session.onDiagnoseAnswer(DiagnoseActivity.ANSWER_ADAS_SYSTEMS, answer);
        ProgramStartTest.idle();
        AdasSysListTopViewFragment page = (AdasSysListTopViewFragment) VehicleSoftwareScreensTest.shown(session);

        // The group is expanded first so its child rows, the code's among them, are laid out and
        // can be found.
        page.stateCodeList.expandGroup(0);
        ProgramStartTest.idle();
        View row = withText(page.stateCodeList, "C1A67");
        assertNotNull(ProgramStartTest.texts(page.stateCodeList).toString(), row);
        // The long press goes to the list's own child, the whole row, not the TextView found
        // inside it; the loop climbs until the parent is the list.
        while (!(row.getParent() == page.stateCodeList)) {
            row = (View) row.getParent();
        }
        assertTrue(row.performLongClick());
        Intent shown = null;
        // Up to 200 idle rounds; if no activity was started, shown stays null and the component
        // check below fails.
        for (int i = 0; i < 200 && shown == null; i++) {
            ProgramStartTest.idle();
            shown = shadowOf(session).getNextStartedActivity();
        }
        JsonObject asked = ProgramStartTest.cloud().faultFixes.lookups.get(0);
        assertEquals("WDD2050461F123456", asked.get("vin").getAsString());
        assertEquals("C 200", asked.getAsJsonObject("vehicle").get("model").getAsString());
        assertEquals(PredictaFixActivity.class.getName(), shown.getComponent().getClassName());

        // Robolectric only records the start, so the captured intent is run in a newly built
        // activity.
        PredictaFixActivity fixes = Robolectric.buildActivity(PredictaFixActivity.class, shown).setup().get();
        List<String> texts = ProgramStartTest.texts(fixes.containerLayout);
        assertTrue(texts.toString(), texts.contains("C1A67") && texts.contains("Radar sensor misaligned"));
        int bracket = texts.indexOf("Replace the radar bracket");
        int recalibrate = texts.indexOf("Recalibrate the radar");
        // With 75 above 40, the bracket fix must come before the recalibration.
        assertTrue(texts.toString(), bracket >= 0 && recalibrate > bracket && !texts.contains("Not this car"));
    }

    /**
     * Depth-first, pre-order search returning the first TextView whose text equals the given
     * string, or null when no view under the root matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
