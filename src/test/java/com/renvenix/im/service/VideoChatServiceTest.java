package com.renvenix.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvenix.x431.MAX3.R;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;

/** J32: an incoming voice call is accepted from the call overlay. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatServiceTest {
    private HttpServer server;
    /** What the cloud was sent, per path. */
    private final Map<String, List<Map<String, String>>> received = Collections.synchronizedMap(new HashMap<>());

    private String startCloud() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            List<Map<String, String>> list = received.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new ArrayList<>());
            list.add(form);
            byte[] answer = ("{\"code\":0,\"count\":" + list.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopCloud() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void acceptIncomingVoiceCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String cloud = startCloud();
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        prefs.putString("accept_call", cloud + "/call/accept");
        prefs.putString("im_send_message", cloud + "/im/send");
        UserInfo me = new UserInfo();
        me.setUser_id("34");
        prefs.putObject(me);

        Intent intent = new Intent(app, VideoChatService.class)
                .putExtra("uid", "12").putExtra("roomId", "12").putExtra("name", "Peer")
                .putExtra("mode", "voice").putExtra("state", "1");
        VideoChatService service = Robolectric.buildService(VideoChatService.class, intent)
                .create().startCommand(0, 1).get();
        View agree = service.floatView.findViewById(R.id.tv_agree);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        for (int i = 0; i < 100 && !received.containsKey("/im/send"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 100 && service.rtcEngine == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Map<String, String> accepted = received.get("/call/accept").get(0);
        assertEquals("34", accepted.get("user_id"));
        assertEquals("1234", accepted.get("channel_name"));
        Map<String, String> message = received.get("/im/send").get(0);
        assertEquals("12", message.get("to"));
        assertEquals("14", message.get("message_type"));
        assertEquals("2", new JSONObject(message.get("extra")).getString("state"));
        assertEquals("1234", service.rtcEngine.channelName);
        assertTrue(!service.ringing);
        assertEquals(app.getString(R.string.oto_connected), ShadowToast.getTextOfLatestToast());
        service.onDestroy();
    }
}
