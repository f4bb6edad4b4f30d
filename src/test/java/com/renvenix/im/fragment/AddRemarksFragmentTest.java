/*
 * Checks that AddRemarksFragment, given a friend request as its "info" argument, accepts it with a
 * remark, against a VendorCloud stub started on a plain activity. The test stores the signed-in
 * user 34 named "Me", adds the fragment on a back stack, types a remark and taps finish. It then
 * polls until the stub has both a friend addition and a sent message and the back stack is empty.
 * The assertions cover the friend-info lookup for 12, the remark sent and saved in FriendDb, the
 * acceptance message and the fragment closing itself.
 */
package com.renvenix.im.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.renvenix.x431.MAX3.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import base.app.chat.db.FriendDb;
import base.app.diag.api.friend.model.PinResponse;
import vendorcloud.Call;
import vendorcloud.VendorCloud;

/** A friend request is accepted with a remark. */
@RunWith(RobolectricTestRunner.class)
public class AddRemarksFragmentTest {
    private VendorCloud cloud;

    @After
    public void stopCloud() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    @Test
    public void acceptFriendRequestWithRemark() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub is started on the activity's context before the peer account and the signed-in
        // user are set up.
        cloud = VendorCloud.start(activity);
        cloud.accounts.addUser("12", "peer", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(activity);
        UserInfo me = new UserInfo();
        me.setUser_id("34");
        me.setNick_name("Me");
        prefs.putObject(me);

        // The request is passed as a Serializable under "info"; its user id 12 is the id every
        // assertion below expects.
        PinResponse request = new PinResponse();
        request.setUser_id("12");
        request.setNick_name("Peer");
        request.setContent("hello");
        AddRemarksFragment fragment = new AddRemarksFragment();
        Bundle args = new Bundle();
        args.putSerializable("info", request);
        fragment.setArguments(args);
        // addToBackStack makes the empty back stack at the end show that the fragment popped
        // itself; executePendingTransactions and the idle make its view exist before findViewById.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) fragment.getView().findViewById(R.id.im_remark)).setText("Bob");
        fragment.getView().findViewById(R.id.im_finsh).performClick();
        // Loops at most 200 rounds of 25 ms, about 5 seconds, until all three conditions hold; the
        // sleep lets work outside the main looper progress, and idle runs what it posted back.
        for (int i = 0; i < 200 && (cloud.messages.friends.isEmpty() || cloud.messages.sent.isEmpty()
                || activity.getFragmentManager().getBackStackEntryCount() > 0); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("12", cloud.calls("/im/friend/info").get(0).param("user_id"));
        Call added = cloud.messages.friends.get(0);
        assertEquals("12", added.param("friend_id"));
        assertEquals("Bob", added.param("remark"));
        Call message = cloud.messages.sent.get(0);
        assertEquals("12", message.param("to"));
        assertEquals("9", message.param("message_type"));
        // The acceptance text is the resource string formatted with the signed-in user's nick name
        // "Me".
        assertEquals(activity.getString(R.string.accpet_you_friend_request, "Me"), message.param("content"));
        assertEquals("Bob", FriendDb.getInstance(activity).findFriend("12").getRemark());
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
    }
}
