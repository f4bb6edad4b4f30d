/*
 * Starts VideoChatService with the extras of an incoming voice call from user 12, taps the agree
 * button on its floating view, and checks what reaches the VendorCloud stub and the service's own
 * fields. Two polling loops wait, first for a sent message and then for rtcEngine, sleeping 50 ms
 * and idling the main looper each round. The test expects the accept call and the engine to share
 * channel "1234", a message back to 12 whose extra carries state "2", ringing to stop and the
 * connected toast to show.
 */
package com.renvenix.im.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvenix.x431.MAX3.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import vendorcloud.Call;
import vendorcloud.VendorCloud;

/** An incoming voice call is accepted from the call overlay. */
@RunWith(RobolectricTestRunner.class)
public class VideoChatServiceTest {
    private VendorCloud cloud;

    /**
     * Stops the stub after each test; the null check covers a test that failed before the stub
     * started.
     */
    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void acceptIncomingVoiceCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(app);
        PreferenceStore prefs = PreferenceStore.getInstance(app);
        UserInfo me = new UserInfo();
        me.setUser_id("34");
        // User 34 stored here is the user_id expected on the accepted call below.
        prefs.putObject(me);

        Intent intent = new Intent(app, VideoChatService.class)
                .putExtra("uid", "12").putExtra("roomId", "12").putExtra("name", "Peer")
                .putExtra("mode", "voice").putExtra("state", "1");
        // create then startCommand(0, 1) runs onCreate and onStartCommand with flags 0 and start
        // id 1, so the intent's extras are read before floatView is used.
        VideoChatService service = Robolectric.buildService(VideoChatService.class, intent)
                .create().startCommand(0, 1).get();
        View agree = service.floatView.findViewById(R.id.tv_agree);
        assertEquals(View.VISIBLE, agree.getVisibility());

        agree.performClick();
        for (int i = 0; i < 100 && cloud.messages.sent.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A separate wait for rtcEngine, since the first loop ends as soon as a message is sent.
        for (int i = 0; i < 100 && service.rtcEngine == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Call accepted = cloud.messages.acceptedCalls.get(0);
        assertEquals("34", accepted.param("user_id"));
        assertEquals("1234", accepted.param("channel_name"));
        Call message = cloud.messages.sent.get(0);
        assertEquals("12", message.param("to"));
        assertEquals("14", message.param("message_type"));
        // The extra parameter is a JSON string; its state field must read "2".
        assertEquals("2", new JSONObject(message.param("extra")).getString("state"));
        assertEquals("1234", service.rtcEngine.channelName);
        assertTrue(!service.ringing);
        assertEquals(app.getString(R.string.oto_connected), ShadowToast.getTextOfLatestToast());
        // onDestroy is called directly because the service controller was not kept.
        service.onDestroy();
    }
}
