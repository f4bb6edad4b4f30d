/*
 * Checks that CodeAssistActivity, started by intent with an FcaCloudClient holding a code's assist
 * data, lists the definition and then the fixes in priority groups. Each test launches the app
 * through ProgramStartTest and builds the assist data with the fix helper. It then starts the
 * activity with the data as the "code_assist_data" extra, runs pending work with idle(), and
 * compares every text in the view container, in order. The cloud server from
 * ProgramStartTest.cloud() is stopped after each test.
 */
package com.renvenix.x431pro.module.codeAssist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.base.pro.module.assist.model.FcaCloudClient;
import app.base.pro.module.assist.model.FcaEcuClient;

/**
 * Code Assist: nothing in this edition starts it, so the test starts it by intent as a caller
 * would, with a code's assist data; the page shows the code's definitions, then the fixes grouped
 * by priority (1-2 high, causes, 3-4 medium, the rest low), each group in fix-level order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CodeAssistJobTest {
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    /**
     * Builds one confirmed fix; the page shows its action and part joined by a space, so ("1",
     * "Replace", "plug") appears as "Replace plug".
     */
    private static FcaEcuClient fix(String level, String action, String part) {
        FcaEcuClient fix = new FcaEcuClient();
        fix.setFixLevel(level);
        fix.setAction(action);
        fix.setNgramElement(part);
        return fix;
    }

    @Test
    public void codeAssistShowsDefinitionsAndFixesByPriority() throws Exception {
        ProgramStartTest.launch();
        FcaCloudClient data = new FcaCloudClient();
        data.setCodeDefinitionV1DescriptionList(Arrays.asList("Random misfire"));
        data.setPotentialCauseV1DescriptionList(Arrays.asList("Worn plugs"));
        // Fixes are given at levels 5, 3, 1, out of order, so the expected list proves the page
        // sorts them: level 1 under title1, level 3 under title2, level 5 under title3.
        data.setConfirmedFixWithPCDBPartVSList(new ArrayList<>(Arrays.asList(
                fix("5", "Clean", "throttle"), fix("3", "Replace", "coil"), fix("1", "Replace", "plug"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeAssistActivity.class)
                .putExtra("vin", "VIN123").putExtra("code", "P0300").putExtra("code_assist_data", data);
        // setup() drives the activity through create, start and resume, so the page is built from
        // the intent before idle() runs its remaining posted work.
        CodeAssistActivity page = Robolectric.buildActivity(CodeAssistActivity.class, intent).setup().get();
        ProgramStartTest.idle();

        List<String> shown = ProgramStartTest.texts((LinearLayout) page.findViewById(R.id.view_container));
        // The code and its definition share one line, "P0300 Random misfire"; the potential cause
        // gets its own title4 group, placed between the high and medium fixes.
        assertEquals(Arrays.asList(page.getString(R.string.code_assist_tab1), "P0300 Random misfire",
                page.getString(R.string.code_assist_title1), "Replace plug",
                page.getString(R.string.code_assist_title4), "Worn plugs",
                page.getString(R.string.code_assist_title2), "Replace coil",
                page.getString(R.string.code_assist_title3), "Clean throttle"), shown);
    }

    @Test
    public void manyFixesSharingLevelsAllShowInOrder() throws Exception {
        ProgramStartTest.launch();
        FcaCloudClient data = new FcaCloudClient();
        List<FcaEcuClient> fixes = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // Levels cycle 1, 2, 3 with i, so i=0 gives level 1, i=1 level 2, i=2 level 3 and i=3
            // level 1 again; the level-1 parts are part0, part3, part6 and so on.
            fixes.add(fix(String.valueOf(1 + i % 3), "Replace", "part" + i));
        }
        data.setConfirmedFixWithPCDBPartVSList(fixes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CodeAssistActivity.class)
                .putExtra("code", "P0300").putExtra("code_assist_data", data);
        CodeAssistActivity page = Robolectric.buildActivity(CodeAssistActivity.class, intent).setup().get();
        ProgramStartTest.idle();

        List<String> shown = ProgramStartTest.texts((LinearLayout) page.findViewById(R.id.view_container));
        // The first two entries come before the fix groups; the high group then starts with its
        // title and keeps the given order within level 1.
        assertEquals(Arrays.asList(page.getString(R.string.code_assist_title1), "Replace part0", "Replace part3", "Replace part6"),
                shown.subList(2, 6));
        // 36 = the two leading entries, two group titles (levels 1-2 under title1, level 3 under
        // title2, with no causes group), and all 32 fixes, so none is dropped.
        assertEquals(2 + 2 + 32, shown.size());
    }
}
