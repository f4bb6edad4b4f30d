/*
 * Tests two work-order pages, each hosted in MineModelActivity and started with an Intent that
 * names the fragment class under fragmentName. The first test puts the cloud's tools for a work
 * order, the current record and a checklist into singletons and waits for the page to load. It
 * then picks a result in the dialog and checks the upload, the row and the counters. The second
 * test puts a repair model in DiagnoseDataManager and checks that the repair form writes its
 * fields into that same object. tearDown clears the singletons the first test fills.
 */
package com.renvenix.x431pro.activity.ecology.workOrder.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.main.ui.diagnose.repair.DiagnoseDataManager;
import app.core.common.data.json.JsonParser;
import app.core.common.prefs.PreferenceStore;
import app.diagnose.report.form.CarRecord;
import app.diagnose.report.form.EcuInfoList;
import app.diagnose.report.form.FcaCloudClient;
import vendorcloud.Call;

/**
 * The inspection checklist: the work order's vehicle check page (in the ecology page host; nothing
 * in the app opens it, so the test starts it as BaseActivity.openMineModel would) loads the
 * vehicle's tools from the cloud, and a check row opens InspectionItemDialog: the result picked is
 * uploaded and shown on the row in its importance colour, and the counters follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VehicleCheckJobTest {

    /**
     * The checklist, the tools, the current record and the cloud live in singletons that outlive
     * the test, so each is cleared or stopped here.
     */
    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
        DiagnoseDataManager.getInstance().clear();
        EcuInfoList.getInstance().setCheckData(null);
        EcuInfoList.getInstance().setVehicleTools(null);
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly, or null when none matches. contentEquals compares against the CharSequence as it
     * is, so styled text still matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void checkedItemIsUploadedAndShownOnItsRow() throws Exception {
        // The static instance is dropped before launch, so no controller from an earlier test is
        // carried into this one.
        app.home.HomeMenuController.instance = null;
        android.app.Activity home = ProgramStartTest.launch();
        PreferenceStore.getInstance(home).putString("serialNo", "985690001234");
        Map<String, String> tool = new HashMap<>();
        tool.put("name", "Spare wheel");
        tool.put("value", "1");
        // The tools are keyed by the order id, which must be the same as the record's order id set
        // below, or the page finds no tools.
        ProgramStartTest.cloud().reports.workOrderTools.put("WO-7", Collections.singletonList(tool));
        CarRecord record = new CarRecord();
        record.setOrder_id("WO-7");
        DiagnoseDataManager.getInstance().setCurrentRecord(record);
        // the work order's checklist: one system, one item with a normal and a worn result
        EcuInfoList.getInstance().setCheckData(JsonParser.getInstance().fromJson("{\"data\":[{\"system_title\":\"Chassis\","
                + "\"data\":[{\"item_title\":\"Brakes\",\"data\":[{\"item_id\":201,\"inspection_item\":\"Brakes\","
                + "\"inspection_sub_item\":\"Front pads\",\"result_map\":{\"" + home.getString(R.string.result_normal) + "\":"
                + R.string.status_normal + ",\"Worn\":" + R.string.status_deal + "}}]}]}]}", FcaCloudClient.class));

        Intent intent = new Intent(home, MineModelActivity.class);
        intent.putExtra("fragmentName", VehicleCommonCheckFragment.class.getName());
        intent.putExtra("title", "Vehicle check");
        MineModelActivity page = Robolectric.buildActivity(MineModelActivity.class, intent).setup().get();
        // The tools load asynchronously, so the loop idles up to 100 times and stops as soon as
        // the tool's name is on screen.
        for (int i = 0; i < 100 && find(page.getWindow().getDecorView(), "Spare wheel") == null; i++) {
            ProgramStartTest.idle();
        }
        View root = page.getWindow().getDecorView();
        assertTrue(find(root, "Spare wheel") != null);
        // One check item and no result yet: the unchecked counter shows one.
        assertEquals("(1)", ((TextView) root.findViewById(R.id.check_items_count)).getText().toString());

        // An item with no result yet shows the not-detected label, so that text finds its row.
        TextView row = find(root, page.getString(R.string.ecology_not_detected));
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        ((CheckBox) find(form, "Worn")).setChecked(true);
        form.findViewById(R.id.rbtn_replace).performClick();
        form.findViewById(R.id.btn_info_save).performClick();
        // Saving uploads and then closes the dialog, so the loop idles up to 200 times until the
        // dialog is gone.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            ProgramStartTest.idle();
        }
        assertFalse(dialog.isShowing());

        List<Call> records = ProgramStartTest.cloud().reports.checkRecords;
        assertEquals(1, records.size());
        assertEquals("Front pads", records.get(0).get("inspection_sub_item"));
        // The label is expected with a trailing space, both in the upload here and on the row
        // below.
        assertEquals("Worn ", records.get(0).get("result_option"));
        assertEquals(page.getString(R.string.status_deal), records.get(0).get("importance"));
        assertEquals(page.getString(R.string.ecology_replace), records.get(0).get("deal_method"));
        assertEquals("Worn ", row.getText().toString());
        // The row's colour follows the importance picked, here the red used for status_deal.
        assertEquals(page.getResources().getColor(R.color.ecology_check_red_result), row.getCurrentTextColor());
        // The one item moves from the unchecked counter to the checked one.
        assertEquals("(1)", ((TextView) root.findViewById(R.id.checked_items_count)).getText().toString());
        assertEquals("(0)", ((TextView) root.findViewById(R.id.check_items_count)).getText().toString());
    }

    /** The repair solution: on a work order's page its repair button opens the form; what is typed is kept on the order's repair. */
    @Test
    public void repairSolutionIsTypedAndKept() throws Exception {
        // Works on the repair model set just below, not on anything loaded from the cloud.
        android.app.Activity home = ProgramStartTest.launch();
        app.diagnose.report.form.RepairModel repair = new app.diagnose.report.form.RepairModel();
        repair.setmSolution("old");
        DiagnoseDataManager.getInstance().setCurrentRepairModel(repair);
        // The URL key is set to about:blank, so the web report page has an address but loads
        // nothing.
        Intent intent = new Intent(home, MineModelActivity.class).putExtra("urlkey", "about:blank")
                .putExtra("fragmentName", com.renvenix.x431pro.activity.mine.WebRemoteDiagReportFragment.class.getName());
        MineModelActivity page = Robolectric.buildActivity(MineModelActivity.class, intent).setup().get();
        // The repair button opens the form as a dialog, and the latest dialog is the one read
        // next.
        page.findViewById(R.id.btn_repair_function).performClick();
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(form, page.getString(R.string.solutions)) != null && find(form, page.getString(R.string.ecology_save)) != null);
        ((android.widget.EditText) form.findViewById(R.id.edit_description)).setText("Idles rough");
        ((android.widget.EditText) form.findViewById(R.id.edit_fault_solution)).setText("New plugs");
        form.findViewById(R.id.btn_info_save).performClick();
        // Saving closes the form.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The typed texts are written into the same RepairModel object placed in
        // DiagnoseDataManager, so the earlier solution is replaced.
        assertEquals("Idles rough", repair.getmDescription());
        assertEquals("New plugs", repair.getmSolution());
    }
}
