package com.renvenix.x431pro.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.core.common.prefs.PreferenceStore;
import lib.core.app.utils.print.PdfPrintHelper;

/** The settings hub's pages (issue 19): display, Wi-Fi printer, screenshots. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SettingPagesTest {

    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    /** From the start: personal centre, then its Settings row; the settings screen. */
    static Activity openSettings() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity centre = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        ProgramStartTest.clearTapTimes();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        ProgramStartTest.clearTapTimes();
        return ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void displayRowSetsTheOrientation() throws Exception {
        Activity settings = openSettings();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_mine_display)));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_orientation_vertical)));
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_orientation_apply)));
        ProgramStartTest.idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ProgramStartTest.idle();
        assertEquals(1, PreferenceStore.getInstance(settings).getInt("Orientation", 2));
    }

    @Test
    public void wifiPrintRowLinksThePrinterThatReportsPrintOn() throws Exception {
        Activity settings = openSettings();
        File pdf = new File(settings.getCacheDir(), "report.pdf");
        new FileOutputStream(pdf).close();
        assertEquals("no printer linked", 4095, PdfPrintHelper.printPdf(settings, pdf.getPath()));
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_wifi_printset)));
        ProgramStartTest.idle();
        ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.a9_printer_connected));
        assertEquals(0, PdfPrintHelper.printPdf(settings, pdf.getPath()));
    }

    @Test
    public void screenShotPageListsTheSavedScreenshotsAndShowsOne() throws Exception {
        Activity settings = openSettings();
        ((com.renvenix.x431pro.activity.BaseActivity) settings).startScreenShot(0);
        ProgramStartTest.idle();
        // nothing in the program opens the screenshots page: it is started as its activity
        Activity shots = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
        ListView list = (ListView) shots.findViewById(R.id.lv_screenshot);
        assertEquals(1, list.getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotNull(((ImageView) shots.findViewById(R.id.iv_screenshot)).getDrawable());
    }
}
