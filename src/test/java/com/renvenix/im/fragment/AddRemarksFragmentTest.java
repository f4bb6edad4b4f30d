package com.renvenix.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import base.app.chat.db.FriendDb;
import base.app.diag.api.friend.model.PinResponse;

/** J32: a friend request is accepted with a remark. */
@RunWith(RobolectricTestRunner.class)
public class AddRemarksFragmentTest {
    private HttpServer server;
    private final Map<String, List<Map<String, String>>> received = Collections.synchronizedMap(new HashMap<>());
    /** Users the cloud knows. */
    private final Set<String> users = Collections.synchronizedSet(new HashSet<>());

    private String startCloud() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> form = new HashMap<>();
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            received.computeIfAbsent(exchange.getRequestURI().getPath(), k -> new ArrayList<>()).add(form);
            String who = form.containsKey("user_id") ? form.get("user_id") : form.get("friend_id");
            byte[] answer = ("{\"code\":" + (who == null || users.contains(who) ? 0 : 404) + "}").getBytes(StandardCharsets.UTF_8);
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
    public void acceptFriendRequestWithRemark() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String cloud = startCloud();
        users.add("12");
        PreferenceStore prefs = PreferenceStore.getInstance(activity);
        prefs.putString("get_friend_info", cloud + "/friend/info");
        prefs.putString("add_friend", cloud + "/friend/add");
        prefs.putString("im_send_message", cloud + "/im/send");
        UserInfo me = new UserInfo();
        me.setUser_id("34");
        me.setNick_name("Me");
        prefs.putObject(me);

        PinResponse request = new PinResponse();
        request.setUser_id("12");
        request.setNick_name("Peer");
        request.setContent("hello");
        AddRemarksFragment fragment = new AddRemarksFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", request);
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) fragment.getView().findViewById(R.id.im_remark)).setText("Bob");
        fragment.getView().findViewById(R.id.im_finsh).performClick();
        for (int i = 0; i < 200 && (!received.containsKey("/friend/add") || !received.containsKey("/im/send")
                || activity.getFragmentManager().getBackStackEntryCount() > 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("12", received.get("/friend/info").get(0).get("user_id"));
        Map<String, String> added = received.get("/friend/add").get(0);
        assertEquals("12", added.get("friend_id"));
        assertEquals("Bob", added.get("remark"));
        Map<String, String> message = received.get("/im/send").get(0);
        assertEquals("12", message.get("to"));
        assertEquals("9", message.get("message_type"));
        assertEquals(activity.getString(R.string.accpet_you_friend_request, "Me"), message.get("content"));
        assertEquals("Bob", FriendDb.getInstance(activity).findFriend("12").getRemark());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }
}
