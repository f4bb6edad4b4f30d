package com.renvenix.x431pro.activity.healthDiagnose.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MineModelActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.diagnose.CarmakerDiagnosis;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.data.model.VehicleInfo2;
import app.diagnose.session.DiagnoseController;
import app.diagnose.session.DiagnoseEvents;
import app.util.AppUtils;
import app.util.StringUtils;

/**
 * The health vehicle form: the health diagnosis' vehicle check (in the page host; nothing in the
 * app opens it, so the test starts it as BaseActivity.openMineModel would) shows the
 * vehicle the running session identified; a Toyota needs its fuel type; the plate, mileage and
 * tester filled in go into the session's vehicle, the plate into the history the plate inputs read
 * (a serialized list), and the diagnosis waiting on the form goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HealthVehicleFormJobTest {
    private static final String VIN = "LSVAB4188E2123456";

    @After
    public void tearDown() throws Exception {
        CarmakerDiagnosis.close();
    }

    @Test
    public void filledFormGoesIntoTheSessionAndTheDiagnosisGoesOn() throws Exception {
        // a health diagnosis identified a Toyota (its software's session runs)
        android.app.Activity home = CarmakerDiagnosis.open("TOYOTA");
        PreferenceStore prefs = PreferenceStore.getInstance(home);
        // an earlier diagnosis kept a VIN and a plate in the histories
        AppUtils.saveHistory(home, "WDD2050461F123456", "vin_list");
        AppUtils.savePlateHistory(home, "B98765", "plate_list");
        VehicleInfo2 vehicle = DiagnoseController.getInstance().getVehicleInfo();
        vehicle.setVin(VIN);
        vehicle.setModel("Corolla");
        vehicle.setYear("2019");
        // the diagnosis waits on the form, as the smart diagnosis' mode-30 step registers it
        final boolean[] goesOn = new boolean[1];
        DiagnoseEvents.getInstance(home).setEventCallback(new DiagnoseEvents.EventCallback() {
            @Override
            public void onEvent() {
                goesOn[0] = true;
            }
        });

        Intent intent = new Intent(home, MineModelActivity.class);
        intent.putExtra("fragmentName", HealthVehicleInfoCheckFragment.class.getName());
        intent.putExtra("title", home.getString(R.string.health_vehicle_info_check));
        MineModelActivity page = Robolectric.buildActivity(MineModelActivity.class, intent).setup().get();
        ProgramStartTest.idle();
        assertEquals(VIN, ((TextView) page.findViewById(R.id.tv_vin_info)).getText().toString());
        assertEquals("Corolla", ((TextView) page.findViewById(R.id.tv_spinner_model)).getText().toString());

        ((EditText) page.findViewById(R.id.ed_plate_info)).setText("A12345");
        ((EditText) page.findViewById(R.id.edit_milage)).setText("42000");
        ((EditText) page.findViewById(R.id.edit_tester)).setText("Li Wei");
        // a Toyota needs its fuel type first
        page.findViewById(R.id.btn_start_diagnose).performClick();
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_spinner_fuel_oil_type).performClick();
        HealthVehicleInfoCheckFragment form = (HealthVehicleInfoCheckFragment)
                page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        android.widget.ListView fuels = (android.widget.ListView) form.popupListWindow.getContentView();
        int hybrid = form.fuelList.indexOf(page.getString(R.string.health_hybrid));
        fuels.performItemClick(null, hybrid, hybrid);
        page.findViewById(R.id.btn_start_diagnose).performClick();
        ProgramStartTest.idle();

        assertTrue(page.isFinishing());
        assertTrue(goesOn[0]);
        DiagnoseEvents.SessionHelper confirmed = DiagnoseEvents.getInstance().getSessionHelper();
        assertEquals("0", confirmed.usage);
        assertFalse(confirmed.vehicleChanged);
        assertTrue(confirmed.hybrid);
        assertEquals(page.getString(R.string.health_hybrid), vehicle.get_fuel_type_string());
        assertEquals("A12345", vehicle.getPlate());
        assertEquals("42000", vehicle.getMileage());
        assertEquals("Li Wei", vehicle.getInput_tester());
        @SuppressWarnings("unchecked")
        List<String> plates = (List<String>) StringUtils.stringToObject(prefs.getString("plate_list"));
        assertEquals("A12345", plates.get(0));
        assertEquals("B98765", plates.get(1));
    }
}
