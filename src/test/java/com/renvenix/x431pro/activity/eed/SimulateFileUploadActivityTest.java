package com.renvenix.x431pro.activity.eed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.sun.net.httpserver.HttpServer;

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
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.common.prefs.PreferenceStore;
import app.core.main.util.FileUtils;
import app.core.pro.util.PathUtils;

/**
 * J38: a recorded simulation is uploaded as a course from SimulateFileUploadActivity. A loopback
 * server plays the course server: it keeps the courses it is sent and answers with the id it gave.
 */
@RunWith(RobolectricTestRunner.class)
public class SimulateFileUploadActivityTest {
    private HttpServer server;
    /** The courses the server took, each as its form fields. */
    private final List<String> storedNames = Collections.synchronizedList(new ArrayList<String>());

    private int startCourseServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/course/upload", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            Matcher name = Pattern.compile("name=\"name\"\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(body);
            String answer;
            if (name.find() && body.contains("filename=\"lesson1.sim\"")) {
                storedNames.add(name.group(1));
                answer = "{\"code\":0,\"data\":{\"_id\":\"course-" + storedNames.size() + "\"}}";
            } else {
                answer = "{\"code\":1}";
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void uploadRecordedCourse() throws Exception {
        int port = startCourseServer();
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .putString("course_upload_action", "http://127.0.0.1:" + port + "/course/upload");
        File recording = new File(PathUtils.getSimulatePath(), "lesson1.sim");
        recording.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write("recorded frames".getBytes(StandardCharsets.UTF_8));
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimulateFileUploadActivity.class)
                .putExtra("simulatePath", recording.getPath())
                .putExtra("simulateFile", "lesson1.sim");
        ActivityController<SimulateFileUploadActivity> controller =
                Robolectric.buildActivity(SimulateFileUploadActivity.class, intent).setup();
        SimulateFileUploadActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_course_name)).setText("Brake bleeding");
        ((EditText) activity.findViewById(R.id.edit_course_remark)).setText("ABS unit");
        ((EditText) activity.findViewById(R.id.edit_course_owner)).setText("Teacher Li");
        activity.findViewById(R.id.btn_submit).performClick();

        long deadline = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Collections.singletonList("Brake bleeding"), storedNames);
        JSONArray courses = new JSONObject(FileUtils.readFile(PathUtils.getSimulatePath() + "simulatejson.txt"))
                .getJSONArray("courses");
        assertEquals(1, courses.length());
        assertEquals("course-1", courses.getJSONObject(0).getString("id"));
        assertEquals("Teacher Li", courses.getJSONObject(0).getString("owner"));
        assertEquals("show_simulate", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
