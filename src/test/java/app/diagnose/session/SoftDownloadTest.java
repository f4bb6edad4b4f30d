/*
 * Drives DiagnoseController's software download against a VendorCloud started per test and stopped
 * after it. The first test publishes BENZ V20.00 for the serial and downloads it with the progress
 * dialog. It then checks the callback, the recorded version and the installed BENZ.ini. The second
 * asks for BENZ and BMW in one list and expects code 0 for each, with no dialog left showing. The
 * third leaves too little free space and expects an immediate -200 and no dialog.
 */
package app.diagnose.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.core.common.prefs.PreferenceStore;
import app.core.main.feature.diagnose.callback.DiagnoseCallback;
import app.core.main.util.FileUtils;
import app.core.pro.utils.area.AreaCodes;
import app.ui.dialog.DownloadProgressDialog;
import vendorcloud.VendorCloud;

/**
 * A vehicle software is downloaded from the vendor-cloud stand-in with the progress dialog of
 * DiagnoseController, installed for the device in use, and the page hears the end.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftDownloadTest {
    /**
     * The same serial feeds the product, the published packages, the serialNo preference and the
     * install path; all four must agree.
     */
    private static final String SERIAL = "985190000001";
    private VendorCloud cloud;

    @After
    public void stopServer() {
        // The refusal test never starts a cloud, so the field can still be null here.
        if (cloud != null) {
            cloud.stop();
        }
    }

    private static byte[] zipOf(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void downloadAndInstallWithProgress() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cloud = VendorCloud.start(activity.getApplication());
        // Registers the serial as a product dated today in yyyy-MM-dd form, alongside the
        // published package.
        cloud.accounts.putProduct(SERIAL, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        cloud.software.publishSoftware(SERIAL, "BENZ", "V20.00", zipOf("BENZ.ini", "[soft]\nname=BENZ\n"));
        PreferenceStore.getInstance(activity).putString("serialNo", SERIAL);
        // With ShadowStatFs's 4096-byte blocks, 1 << 20 available blocks is 4 GiB free, far above
        // the 200 MB floor the third test hits.
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);

        // -1 and null are sentinels distinct from a success code 0 and a real soft id, so an
        // unheard callback fails the asserts.
        final int[] finished = {-1};
        final String[] finishedSoft = {null};
        DiagnoseController.getInstance().startSoftDownloadWithProgress(activity, "BENZ", new DiagnoseCallback() {
            @Override
            public void onDownloadFinished(String softId, int code) {
                finishedSoft[0] = softId;
                finished[0] = code;
            }
        }, true);
        // The dialog must already exist when the call returns, before the loop below runs the
        // looper.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);

        // Polls for up to 10 s: each pass runs the main looper's queued work and sleeps 20 ms to
        // give other threads time; it stops once onDownloadFinished has set the soft id.
        long deadline = System.currentTimeMillis() + 10000;
        while (finishedSoft[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("BENZ", finishedSoft[0]);
        assertEquals(0, finished[0]);
        // The zip's single entry is expected unpacked under
        // root/SERIAL/DIAGNOSTIC/VEHICLES/BENZ/V20.00, and the area codes must record that
        // version.
        assertEquals("V20.00", AreaCodes.getInstance(activity).getVersion(SERIAL, "BENZ"));
        assertTrue(new File(FileUtils.joinPath(FileUtils.getRootPath(), SERIAL, "DIAGNOSTIC", "VEHICLES", "BENZ",
                "V20.00", "BENZ.ini")).isFile());
    }

    /** Two packages asked for at once (an auto-code run's list) are each downloaded and heard; no dialog stays. */
    @Test
    public void twoPackagesAreDownloadedOneAfterTheOther() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cloud = VendorCloud.start(activity.getApplication());
        cloud.accounts.putProduct(SERIAL, new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        cloud.software.publishSoftware(SERIAL, "BENZ", "V20.00", zipOf("BENZ.ini", "[soft]\nname=BENZ\n"));
        cloud.software.publishSoftware(SERIAL, "BMW", "V30.00", zipOf("BMW.ini", "[soft]\nname=BMW\n"));
        PreferenceStore.getInstance(activity).putString("serialNo", SERIAL);
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 1 << 20, 1 << 20);

        // Keyed by soft id, so the loop ends only when two different packages were heard; a
        // repeated callback for one id does not count twice.
        final java.util.Map<String, Integer> finished = new java.util.HashMap<>();
        DiagnoseController.getInstance().downloadSoftPackage(activity, java.util.Arrays.asList("BENZ", "BMW"), new DiagnoseCallback() {
            @Override
            public void onDownloadFinished(String softId, int code) {
                finished.put(softId, code);
            }
        });
        // The deadline is twice the single-download one because two packages are fetched.
        long deadline = System.currentTimeMillis() + 20000;
        while (finished.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Integer.valueOf(0), finished.get("BENZ"));
        assertEquals(Integer.valueOf(0), finished.get("BMW"));
        // Every dialog shown during the run, progress or otherwise, must be closed by the end.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing());
        }
    }

    /** Under 200 MB free, the download is refused at once (code -200) and no progress dialog shows. */
    @Test
    public void refusedWhenLessThan200MbFree() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 25600 available blocks of 4096 bytes give 104,857,600 bytes (100 MiB), under 200 MB, so
        // the download is refused before any request.
        ShadowStatFs.registerStats(new File(FileUtils.getStorageRootDir()), 1 << 20, 25600, 25600);
        final int[] failed = {0};
        DiagnoseController.getInstance().startSoftDownloadWithCallback(activity, "BENZ", "BENZ", new DiagnoseCallback() {
            @Override
            public void onDownloadFailed(String softId, int code) {
                failed[0] = code;
            }
        }, true);
        // Asserted with no looper idling, so the refusal must reach the callback synchronously
        // inside the call.
        assertEquals(-200, failed[0]);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
