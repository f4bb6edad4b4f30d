/*
 * Gives the device a removable storage volume whose documents are the files of a temporary folder,
 * served by FolderDrive, and writes one file under the app's DIAGNOSTIC data. It then reaches the
 * backup screen by tapping menu texts through ProgramStartTest. It answers the folder picker by
 * calling onActivityResult itself and confirms the dialog. Finally it polls until the progress
 * dialog shows the end-of-copy text, then reads the copied file back from the drive folder.
 */
package com.renvenix.x431pro.activity.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.widget.GridView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Back up data to a USB drive: Personal center, Settings, Backup and restore, Backup opens
 * the folder list of the app's data; the user ticks DIAGNOSTIC, backs it up, picks the drive's
 * folder in the system picker and confirms: the folder is copied onto the drive (a folder here).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BackupToUsbJobTest {
    /**
     * TemporaryFolder makes a fresh folder for each test and deletes it afterwards, so the drive
     * always starts empty.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    /**
     * Runs both before and after each test, so tap times and a running cloud from an earlier or
     * failed test cannot affect this one or the next.
     */
    @Before
    @After
    public void clearTapTimes() throws Exception {
        ProgramStartTest.clearTapTimes();
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void diagnosticFolderIsCopiedOntoTheDrive() throws Exception {
        // mkdirs returns false when the folder already exists, so isDirectory is checked first to
        // let a rerun pass.
        File data = new File(Environment.getExternalStorageDirectory(), "renvenix/MAX3/DIAGNOSTIC/VEHICLES");
        assertTrue(data.isDirectory() || data.mkdirs());
        Files.write(new File(data, "car.ini").toPath(), "vehicle".getBytes(StandardCharsets.UTF_8));
        // Must be set before the provider is created or queried: FolderDrive resolves every
        // document id against this static folder.
        FolderDrive.folder = drive.newFolder("usb");
        // The authority has to match the one in the tree URI built below, or the picker's answer
        // would name a provider that does not exist.
        ProviderInfo info = new ProviderInfo();
        info.authority = "test.usb.documents";
        info.exported = true;
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FolderDrive.class).create(info);
        // Registers a mounted, removable, non-primary volume rooted at the same folder, so the
        // storage manager lists a USB drive beside the primary storage.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("usb", FolderDrive.folder, "USB drive", UserHandle.getUserHandleForUid(0), "mounted")
                        .setIsRemovable(true).setIsPrimary(false).setFsUuid("USB1").build());

        MainActivity host = (MainActivity) ProgramStartTest.launch();
        assertTrue(ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.personal_center)));
        ProgramStartTest.idle();
        // The menu taps follow each other within moments, so the kept tap times are cleared
        // between them; otherwise a later tap could be dropped as a quick second tap.
        clearTapTimes();
        Activity centre = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(centre.getWindow().getDecorView(), centre.getString(R.string.mine_row_setting)));
        ProgramStartTest.idle();
        Activity settings = host.getLocalActivityManager().getCurrentActivity();
        clearTapTimes();
        assertTrue(ProgramStartTest.tap(settings.getWindow().getDecorView(), settings.getString(R.string.setting_row_backup_restore)));
        ProgramStartTest.idle();
        // performClick returns true only when a click listener ran, so this also checks that the
        // button is wired.
        assertTrue(settings.findViewById(R.id.btn_backup_start).performClick());
        ProgramStartTest.idle();
        BackupFolderActivity backup = (BackupFolderActivity) host.getLocalActivityManager().getCurrentActivity();
        // The adapter is set once the folder list has loaded; the loop waits up to 50 idle rounds
        // for it before the grid and list are read.
        for (int i = 0; i < 50 && backup.adapter == null; i++) {
            ProgramStartTest.idle();
        }
        GridView grid = backup.gridView;
        assertEquals("DIAGNOSTIC", backup.fileList.get(0).getFileName());
        // Position 0 is the DIAGNOSTIC entry checked just above; the item view is passed as null.
        grid.performItemClick(null, 0, 0);
        assertTrue(ProgramStartTest.tap(backup.getWindow().getDecorView(), backup.getString(R.string.backup)));
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        // the system's picker answers with the drive's folder the user picked
        Uri tree = DocumentsContract.buildTreeDocumentUri("test.usb.documents", "root");
        // No system picker runs here, so its answer is given directly: request code 1 with
        // RESULT_OK and the drive root as a tree URI, the request code the activity is expected to
        // have used.
        backup.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(tree));
        ProgramStartTest.idle();
        assertTrue(ProgramStartTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), backup.getString(R.string.okay)));
        String done = backup.getString(R.string.copy_file_end);
        // contentEquals compares the String with the status view's CharSequence; the loop waits up
        // to 100 idle rounds for the copy, which runs in the background.
        for (int i = 0; i < 100 && !done.contentEquals(backup.progressDialog.getStatusView().getText()); i++) {
            ProgramStartTest.idle();
        }
        assertEquals(done, backup.progressDialog.getStatusView().getText().toString());
        // The copy keeps the folder's relative path, so DIAGNOSTIC/VEHICLES/car.ini appears
        // directly under the drive folder.
        File copied = new File(FolderDrive.folder, "DIAGNOSTIC/VEHICLES/car.ini");
        assertEquals("vehicle", new String(Files.readAllBytes(copied.toPath()), StandardCharsets.UTF_8));
    }
}
