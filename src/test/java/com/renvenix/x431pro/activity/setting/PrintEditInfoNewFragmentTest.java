package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.login.PrintEditInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.common.prefs.PreferenceStore;
import app.util.AppUtils;

/**
 * The workshop details typed on the print information page are kept as the report header for
 * the device, and the page shows them again when it opens the next time.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintEditInfoNewFragmentTest {
    private static final String SERIAL = "985190000001";

    @After
    public void clearTapTimes() throws Exception {
        // The page's tap throttle keeps the tap time in a static table; the clock starts again in
        // the next test, whose first tap would then count as a repeat.
        com.renvenix.x431pro.activity.ProgramStartTest.clearTapTimes();
    }

    @Test
    public void shopInfoKeptForReports() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(context).putString("serialNo", SERIAL);
        // The registration hands the new account on to this step, and from it to the activation.
        android.content.Intent fromRegister = new android.content.Intent(context, PrintEditInfoActivity.class)
                .putExtra("UserName", "tech").putExtra("FromRegister", true);
        PrintEditInfoActivity activity = saveShopInfo(fromRegister, "Ring Road Garage", "shop@example.com");

        assertEquals("Ring Road Garage", AppUtils.getShopInfo().getCompany_fullname());
        assertEquals(SERIAL, AppUtils.getShopInfo().getSerial_number());

        assertEquals(com.renvenix.x431pro.activity.login.ActivateJointActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        PrintEditInfoActivity again = Robolectric.buildActivity(PrintEditInfoActivity.class, fromRegister).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ring Road Garage", ((EditText) again.findViewById(R.id.tvGarageName)).getText().toString());
        assertEquals("shop@example.com", ((EditText) again.findViewById(R.id.tvEmail)).getText().toString());
    }

    /** Opens the print information page, fills the workshop details and taps Save. */
    private static PrintEditInfoActivity saveShopInfo(android.content.Intent intent, String garage, String email) {
        PrintEditInfoActivity activity = Robolectric.buildActivity(PrintEditInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.tvGarageName)).setText(garage);
        ((EditText) activity.findViewById(R.id.tvCompanyAddressLine1)).setText("12 Ring Road");
        ((EditText) activity.findViewById(R.id.tvCompanyAddressCity)).setText("Shenzhen");
        ((EditText) activity.findViewById(R.id.tvCompanyAddressProvince)).setText("Guangdong");
        ((EditText) activity.findViewById(R.id.tvTelephone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.tvCompanyZipcode)).setText("518000");
        ((EditText) activity.findViewById(R.id.tvEmail)).setText(email);
        android.view.View page = activity.getWindow().getDecorView();
        assertTrue(ProgramStartTest.shown(page, activity.getString(R.string.print_garage_name_txt)));
        assertTrue(ProgramStartTest.tap(page, activity.getString(R.string.ecology_save)));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Each device keeps its own workshop details: the page shows them again when that serial is in use again. */
    @Test
    public void eachSerialKeepsItsShopInfo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        android.content.Intent intent = new android.content.Intent(context, PrintEditInfoActivity.class)
                .putExtra("UserName", "tech").putExtra("FromRegister", true);
        AppUtils.switchSerialNo(SERIAL, context, null, 0, true);
        saveShopInfo(intent, "Ring Road Garage", "ring@example.com");

        // another device is picked: its page starts empty, and an empty name is refused
        AppUtils.switchSerialNo("985190000002", context, null, 0, true);
        clearTapTimes();
        PrintEditInfoActivity other = Robolectric.buildActivity(PrintEditInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) other.findViewById(R.id.tvGarageName)).getText().toString());
        // nor do the merged and battery reports' header take the other serial's details
        assertNull(AppUtils.getShopInfo().getCompany_fullname());
        assertTrue(ProgramStartTest.tap(other.getWindow().getDecorView(), other.getString(R.string.ecology_save)));
        assertEquals("Workshop name cannot be empty", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        clearTapTimes();
        saveShopInfo(intent, "Harbour Motors", "harbour@example.com");

        AppUtils.switchSerialNo(SERIAL, context, null, 0, true);
        PrintEditInfoActivity again = Robolectric.buildActivity(PrintEditInfoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ring Road Garage", ((EditText) again.findViewById(R.id.tvGarageName)).getText().toString());
        assertEquals("ring@example.com", ((EditText) again.findViewById(R.id.tvEmail)).getText().toString());
        // The merged and battery reports' header reads the current serial's details too.
        assertEquals("Ring Road Garage", AppUtils.getShopInfo().getCompany_fullname());
    }
}
