/*
 * Drives the personal centre's ADAS equipment row, first while signed out and then signed in.
 * Signed in, it should list the kits the cloud stub holds for the VCI. Signing in here only means
 * writing login_state, user id, token and serial into the preferences. The kit files are zips
 * built in memory by the zip helper and served by the cloud stub. The test picks one kit,
 * downloads it, and checks the unpacked file in the VCI's serial folder. Wait loops bounded at 100
 * or 300 idle passes cover the asynchronous list and download.
 */
package com.renvenix.x431pro.activity.mine.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import vendorcloud.Accounts;

/**
 * The ADAS calibration configuration download: the personal centre's ADAS equipment row (shown
 * in the editions of the ADAS calibration product) asks for a sign-in first; signed in, it lists
 * the kits the cloud keeps for the VCI, and the kit picked is downloaded and unpacked into the
 * VCI's folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AdasConfigDownloadTest {
    /**
     * The VCI serial under which the kits are stored and whose folder receives the unpacked file.
     */
    private static final String SERIAL = "985190000012";

    @Before
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
    }

    /**
     * The cloud is checked for null before it is stopped after each test.
     */
    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Builds a zip in memory holding one entry, name, whose content is the bytes of text; it
     * serves as the body of a kit file in the cloud stub.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void signedInUserDownloadsTheKitPicked() throws Exception {
        Activity host = ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        Activity page = ((MainActivity) host).getLocalActivityManager().getCurrentActivity();
        View adasRow = page.findViewById(R.id.ll_adas_equiment);

        // not signed in: asked to sign in, the page stays
        adasRow.performClick();
        ProgramStartTest.idle();
        assertEquals(page.getString(R.string.g0_login_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(!(page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof AdasProductSelectFragment));

        // The sign-in is written into the preferences after the first tap, so the second tap on
        // the same row sees a signed-in user.
        Accounts.Account user = ProgramStartTest.cloud().accounts.addUser("712", "shop", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        prefs.putString("login_state", "1");
        prefs.putString("user_id", user.userId);
        prefs.putString("token", user.token);
        prefs.putString("serialNo", SERIAL);
        // Two kits for the serial, each with a name and a display name.
        ProgramStartTest.cloud().adas.putKit(SERIAL, "FRONT_CAMERA", "Front camera", 2);
        ProgramStartTest.cloud().adas.putKit(SERIAL, "RADAR", "Radar", 1);
        // The front camera file exists in two versions with different content. The final check
        // expects the V1.02 content, so the download must take that version and not V1.00.
        ProgramStartTest.cloud().adas.putFile("FRONT_CAMERA", "FRONT_CAMERA.zip", "V1.00", zip("front_camera.cfg", "old"));
        ProgramStartTest.cloud().adas.putFile("FRONT_CAMERA", "FRONT_CAMERA.zip", "V1.02", zip("front_camera.cfg", "target 1.02"));
        ProgramStartTest.cloud().adas.putFile("RADAR", "RADAR.zip", "V2.00", zip("radar.cfg", "radar"));

        clearTapTimes();
        adasRow.performClick();
        ProgramStartTest.idle();
        AdasProductSelectFragment kits = (AdasProductSelectFragment) page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier);
        // Waits until the list holds both kits and the cloud has recorded a versions request; the
        // 100-pass bound keeps the test from hanging.
        for (int i = 0; i < 100 && (kits.productAdapter.getItemCount() < 2 || ProgramStartTest.cloud().calls("/v2/adas/config/versions").isEmpty()); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();
        assertEquals(2, kits.productAdapter.getItemCount());
        // The front camera kit is expected first in the adapter's items.
        assertEquals("Front camera", kits.productAdapter.getItems().get(0).getName());

        // the front camera kit is picked and downloaded
        // a frame passes: the grid lays its kits out
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // If the tap misses, the kit view's texts become the failure message.
        assertTrue(ProgramStartTest.texts(kits.getView()).toString(), ProgramStartTest.tap(kits.getView(), "Front camera"));
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(kits.getView(), page.getString(R.string.btn_downlaod)));
        ProgramStartTest.idle();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier) instanceof AdasConfigDownloadFragment);
        // The kit's zip is expected to be unpacked into the folder that FileUtils gives for this
        // serial.
        File unpacked = new File(FileUtils.getSerialNoPath(page, SERIAL), "front_camera.cfg");
        // Downloading and unpacking take longer than listing, so up to 300 passes are allowed
        // here.
        for (int i = 0; i < 300 && !unpacked.exists(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.screenshot(host, "adas-download");
        // The content comes from the V1.02 zip; trim ignores surrounding whitespace in the file.
        assertEquals("target 1.02", FileUtils.readFile(unpacked.getPath()).trim());
        // The radar kit was not picked, so none of its files may appear in the folder.
        assertTrue(!new File(FileUtils.getSerialNoPath(page, SERIAL), "radar.cfg").exists());
    }
}
