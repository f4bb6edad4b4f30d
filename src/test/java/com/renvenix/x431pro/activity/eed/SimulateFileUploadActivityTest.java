/*
 * Runs SimulateFileUploadActivity on its own, without the main host. A recording is written under
 * the simulate path, and its path and name go in through the intent. The form is then filled and
 * submitted, and the test waits until the activity finishes. It then checks the request the cloud
 * recorded, the course entry written to simulatejson.txt with the id the server returned, and the
 * broadcast sent afterwards.
 */
package com.renvenix.x431pro.activity.eed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;
import vendorcloud.VendorCloud;

/**
 * A recorded simulation is uploaded as a course from SimulateFileUploadActivity to the course
 * server of the vendor-cloud stand-in, which keeps it and answers with the id it gave.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulateFileUploadActivityTest {
    /**
     * Assigned inside the test, so stopServer can skip the stop when start never ran or threw.
     */
    private VendorCloud cloud;

    @After
    public void stopServer() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void uploadRecordedCourse() throws Exception {
        cloud = VendorCloud.start(RuntimeEnvironment.getApplication());
        File recording = new File(PathUtils.getSimulatePath(), "lesson1.sim");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("recorded frames".getBytes(StandardCharsets.UTF_8));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulateFileUploadActivity.class)
                .putExtra("simulatePath", recording.getPath())
                .putExtra("simulateFile", "lesson1.sim");
        // setup() takes the activity through create, start and resume, so the form's views exist
        // before they are filled.
        ActivityController<SimulateFileUploadActivity> controller =
                Robolectric.buildActivity(SimulateFileUploadActivity.class, intent).setup();
        SimulateFileUploadActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_course_name)).setText("Brake bleeding");
        ((EditText) activity.findViewById(R.id.edit_course_remark)).setText("ABS unit");
        ((EditText) activity.findViewById(R.id.edit_course_owner)).setText("Teacher Li");
        activity.findViewById(R.id.btn_submit).performClick();

        // Waits up to 10 seconds for the activity to finish, idling the main looper every 20 ms so
        // results posted back from the upload are handled; finishing is taken as the sign that the
        // upload completed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(1, cloud.reports.courses.size());
        assertEquals("Brake bleeding", cloud.reports.courses.get(0).param("name"));
        // The recording is sent as the multipart part named file and keeps its file name,
        // lesson1.sim.
        assertEquals("lesson1.sim", cloud.reports.courses.get(0).files.get("file").fileName);
        JSONArray courses = new JSONObject(FileUtils.readFile(PathUtils.getSimulatePath() + "simulatejson.txt"))
                .getJSONArray("courses");
        assertEquals(1, courses.length());
        // course-1 is the id the server assigned, copied into the local index together with the
        // form's fields.
        assertEquals("course-1", courses.getJSONObject(0).getString("id"));
        assertEquals("Teacher Li", courses.getJSONObject(0).getString("owner"));
        // The first broadcast the application sent must carry the action show_simulate.
        assertEquals("show_simulate", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
