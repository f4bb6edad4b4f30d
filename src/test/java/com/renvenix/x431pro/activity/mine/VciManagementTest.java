/*
 * Stores two VCIs of a signed-in user in the serial-number table and opens VCI management from the
 * personal centre. It then picks the second VCI and checks that both serial preferences and the
 * table's selected flag move to it. The second test opens the connector link page and checks that
 * choosing Wi-Fi changes the link mode read through ContextUtil. Tap times are cleared before
 * taps, and the cloud started by launch is stopped after each test.
 */
package com.renvenix.x431pro.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import app.core.common.prefs.PreferenceStore;
import app.core.pro.utils.db.SerialNumberEntity;
import app.serial.ContextUtil;
import app.core.pro.utils.db.manager.DaoManager;
import com.renvenix.x431pro.utils.db.SerialNumberDao;
import vendorcloud.Accounts;

/**
 * VCI and serial management, link mode: Personal center -> VCI management lists the user's
 * VCIs and makes the one picked the device in use; Connector link sets how the VCI is linked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class VciManagementTest {
    /**
     * Two serials: the one in use at the start and the one the test picks.
     */
    private static final String IN_USE = "985190000021";
    private static final String OTHER = "985190000022";

    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Inserts a valid VCI marked as a user device and owned by userId. insertOrReplace means a
     * repeated serial overwrites its row instead of adding a second one.
     */
    private static void userDevice(SerialNumberDao dao, String serialNo, String userId) {
        SerialNumberEntity entity = new SerialNumberEntity();
        entity.setSerialNo(serialNo);
        entity.setValid(true);
        entity.setUserDevice(true);
        entity.setUserId(userId);
        dao.insertOrReplace(entity);
    }

    @Test
    public void connectorPageMakesThePickedVciTheOneInUse() throws Exception {
        Activity host = ProgramStartTest.launch();
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("727", "shop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", user.userId);
        prefs.putString("token", user.token);
        // Both serial preferences start at IN_USE, so the asserts after the pick show that each of
        // them changed.
        prefs.putString("carSerialNo", IN_USE);
        prefs.putString("serialNo", IN_USE);
        // the user's VCIs, as the serial list from the cloud leaves them
        SerialNumberDao dao = DaoManager.getInstance(host).getDaoSession().getSerialNumberDao();
        userDevice(dao, IN_USE, user.userId);
        userDevice(dao, OTHER, user.userId);

        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_connector_title)));
        ProgramStartTest.idle();
        VCIManagementFragment vci = (VCIManagementFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        ProgramStartTest.screenshot(host, "vci-management");
        List<String> texts = ProgramStartTest.texts(vci.getView());
        // Both VCIs must appear somewhere in the page's texts before the count check below.
        assertTrue(texts.toString(), texts.contains(IN_USE) && texts.contains(OTHER));

        // each VCI is listed once: this edition's sections show, the new-style lists hide with their container
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, OTHER));
        // the other VCI is picked: it becomes the device in use
        ListView mine = (ListView) vci.getView().findViewById(R.id.lv_user_serial_number);
        // Row 1 of the user's list must be OTHER, so that the click at row 1 really picks the
        // other VCI.
        assertEquals(OTHER, ((SerialNumberEntity) mine.getAdapter().getItem(1)).getSerialNo());
        // The item click is sent with position 1, id 1 and child 1.
        mine.performItemClick(mine.getChildAt(1), 1, 1);
        ProgramStartTest.idle();
        // The pick rewrites both serialNo and carSerialNo to OTHER.
        assertEquals(OTHER, prefs.getString("serialNo"));
        assertEquals(OTHER, prefs.getString("carSerialNo"));
        // Each stored serial must be selected exactly when it is OTHER, so exactly one row of the
        // table is selected; the serial is the failure message.
        for (SerialNumberEntity entity : dao.getAllSerials()) {
            assertEquals(entity.getSerialNo(), OTHER.equals(entity.getSerialNo()), entity.isSelected());
        }

    }

    @Test
    public void connectorLinkPageLinksTheVciOverWifi() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.mine_row_dpu_link_manager)));
        ProgramStartTest.idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof DPULinkManagerFragment);
        // (a radio button's click has no listener of its own: tap answers false, the check changes)
        ProgramStartTest.tap(page.getWindow().getDecorView(), page.getString(R.string.a9_link_wifi));
        // The stored mode is read back through ContextUtil: Wi-Fi is on and serial-port mode is
        // off, so the two modes do not hold at once.
        assertTrue(ContextUtil.isWifiLinkMode(page));
        assertFalse(ContextUtil.isSerialPortLinkMode(page));
    }
}
