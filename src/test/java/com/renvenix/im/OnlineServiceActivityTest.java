/*
 * Drives the online service screen inside the app's tab host under Robolectric, against the cloud
 * stub returned by ProgramStartTest.cloud(). signedIn launches the host and writes a signed-in
 * session into PreferenceStore; openService builds on it by tapping the home tile labelled with
 * the remote-diagnosis handler title and returning whatever activity the host then shows. Each
 * test then clicks through the page and polls the stub's recorded calls, or the fragment manager,
 * idling the main looper between checks for up to 100 rounds. It ends by asserting on the
 * parameters of the requests the app sent. stopCloud stops the stub after every test.
 */
package com.renvenix.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.renvenix.im.fragment.CustomListFragment;
import com.renvenix.im.fragment.ProMessageFragment;
import com.renvenix.im.fragment.UserDetailFragment;
import com.renvenix.im.fragment.VerificationFragment;
import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.onlineSupport.OnlineSupportActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.main.network.data.bean.UserInfo;
import app.core.common.prefs.PreferenceStore;
import vendorcloud.Accounts;
import vendorcloud.Call;

/**
 * The signed-in user opens the online service from home and chats with the support agent the cloud names;
 * the contacts beside it find users and ask them to be friends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class OnlineServiceActivityTest {

    /**
     * Runs after each test, whether it passed or failed; the null check keeps teardown from
     * throwing when cloud() has no stub to stop.
     */
    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    /**
     * Returns the activity current in the host's panel after the tap, not a typed
     * OnlineServiceActivity, so callers cast or check it themselves; the assertTrue fails the test
     * when no view carrying the handler title text could be tapped.
     */
    private static Activity openService() throws Exception {
        MainActivity host = signedIn();
        Activity home = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(ProgramStartTest.tap(home.getWindow().getDecorView(), home.getString(R.string.dialog_remotediag_handler_title)));
        // The idle lets the activity that the tap starts become current before the local activity
        // manager is read.
        ProgramStartTest.idle();
        return host.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * launch runs before cloud() is used, and the preference store is taken from the launched
     * host; the stub account 701 created here is the sender the chat test expects in "from".
     */
    private static MainActivity signedIn() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        Accounts.Account me = ProgramStartTest.cloud().accounts.addUser("701", "tech", "secret");
        PreferenceStore prefs = PreferenceStore.getInstance(host);
        // login_state "1", the user id and the token all come from the stub account, and the same
        // id goes into the stored UserInfo, so every place that reads the session sees the same
        // user.
        prefs.putString("login_state", "1");
        prefs.putString("user_id", me.userId);
        prefs.putString("token", me.token);
        UserInfo signedIn = new UserInfo();
        signedIn.setUser_id(me.userId);
        prefs.putObject(signedIn);
        return host;
    }

    @Test
    public void noAgentNoChat() throws Exception {
        Activity service = openService();
        // No support agent is registered in this test, so the click on btn1 must end in the
        // share-failure toast and no chat fragment.
        service.findViewById(R.id.btn1).performClick();
        // Polls until the app has called /im/customer/online, at most 100 idle rounds; the extra
        // idle afterwards lets the reply be handled before the toast is read.
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/im/customer/online").isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();

        assertEquals(service.getString(R.string.new_im_share_fail), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, service.getFragmentManager().findFragmentByTag(ProMessageFragment.class.getName()));
    }

    @Test
    public void chatWithSupportAgent() throws Exception {
        Activity service = openService();
        assertEquals(OnlineServiceActivity.class, service.getClass());
        // User 9 is added and marked as the support agent after the page opens but before btn1 is
        // clicked, so the lookup that the click triggers finds it.
        ProgramStartTest.cloud().accounts.addUser("9", "support", "x");
        ProgramStartTest.cloud().messages.setSupportAgent("9", true);

        service.findViewById(R.id.btn1).performClick();
        Fragment chat = null;
        // ProMessageFragment is found by the tag equal to its class name; the loop stops as soon
        // as it is attached, or after 100 rounds, leaving null for the assertion below.
        for (int i = 0; i < 100 && chat == null; i++) {
            ProgramStartTest.idle();
            chat = service.getFragmentManager().findFragmentByTag(ProMessageFragment.class.getName());
        }
        assertNotNull(chat);
        assertEquals(View.VISIBLE, service.findViewById(R.id.layout_fragment_contanier).getVisibility());
        service.findViewById(R.id.btn).performClick();  // the web tab, then back to the chat
        service.findViewById(R.id.btn1).performClick();
        // After leaving for the web tab and coming back, the fragment container must be visible
        // again.
        assertEquals(View.VISIBLE, service.findViewById(R.id.layout_fragment_contanier).getVisibility());

        // findEdit returns the first EditText found depth-first, which here is the chat's input
        // field.
        EditText input = findEdit(chat.getView());
        input.setText("my VCI does not link");
        ProgramStartTest.tap(chat.getView(), service.getString(R.string.im_send));
        // Waits until the stub records a sent message; if none arrives in 100 rounds, get(0) below
        // throws and fails the test.
        for (int i = 0; i < 100 && ProgramStartTest.cloud().messages.sent.isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        Call sent = ProgramStartTest.cloud().messages.sent.get(0);
        // The message must go to agent 9 from the signed-in user 701 and carry the typed text
        // unchanged.
        assertEquals("9", sent.param("to"));
        assertEquals("701", sent.param("from"));
        assertEquals("my VCI does not link", sent.param("content"));
    }

    /**
     * On an edition that withholds the software upgrade, online support syncs no serial data: its
     * pages open with no loading dialog left up.
     */
    @Test
    public void onlineSupportWithUpgradeWithheldLeavesNoLoadingDialog() throws Exception {
        // Sets the two named features through the helper in RepairHelpJobTest before launch, so
        // the edition is chosen before any page reads it.
        com.renvenix.x431pro.activity.info.RepairHelpJobTest.setFeatures("isOnlineSupportEnabled", "blocked10000");
        MainActivity host = signedIn();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        // Opens online support through the home presenter instead of a tap, then reads the
        // activity the host shows next.
        HomePageActivityNew.getPresenter(home).openOnlineSupport();
        OnlineSupportActivity support = (OnlineSupportActivity) host.getLocalActivityManager().getCurrentActivity();
        // Waits until the support page has built its fragments; the extra idle lets any pending
        // dismissal of a loading dialog run before the checks.
        for (int i = 0; i < 100 && support.fragments.isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        ProgramStartTest.idle();

        assertEquals(3, support.fragments.size());
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // getLatestDialog returns null when no dialog was ever shown, so both no dialog and a
        // dismissed one pass.
        assertTrue("a loading dialog is still up", loading == null || !loading.isShowing());
    }

    /** The contacts beside the support chat: a user found by name is shown, and asked to be a friend with a remark. */
    @Test
    public void contactsFindAUserAndAskForFriendship() throws Exception {
        Activity service = openService();
        // User 702 exists in the stub before the search, so a search for "peer" can match
        // "peer.tech".
        ProgramStartTest.cloud().accounts.addUser("702", "peer.tech", "x");
        service.findViewById(R.id.btn1).performClick();
        ProgramStartTest.idle();
        // The contacts fragment is looked up by the tag equal to its class name once btn1 has been
        // clicked.
        CustomListFragment contacts = (CustomListFragment) service.getFragmentManager().findFragmentByTag(CustomListFragment.class.getName());

        // performClick returns true only when the view has a click listener, so this also checks
        // the search button is wired.
        assertTrue(service.findViewById(R.id.btn_friend_search).performClick());
        contacts.searchInput.setText("peer");
        contacts.searchButton.performClick();
        // Waits for the first search result to reach the adapter, at most 100 idle rounds.
        for (int i = 0; i < 100 && contacts.primaryAdapter.getCount() == 0; i++) {
            ProgramStartTest.idle();
        }
        // Passing null as the convert view makes the adapter build a fresh row for position 0,
        // whose texts are then read.
        View found = contacts.primaryAdapter.getView(0, null, contacts.searchListView);
        assertTrue(ProgramStartTest.texts(found).contains("peer.tech"));
        found.findViewById(R.id.iv_contact_avatar).performClick();  // the found user's picture
        ProgramStartTest.idle();
        // Both the user detail and the verification pages replace each other in the right-hand
        // container, so each is read from that container id.
        Fragment detail = service.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right);
        assertEquals(UserDetailFragment.class, detail.getClass());

        // The add-friend label is tapped twice: on the detail page it opens the verification page,
        // and on that page it sends the request with the remark typed in between.
        assertTrue(ProgramStartTest.tap(detail.getView(), service.getString(R.string.im_add_friend)));
        ProgramStartTest.idle();
        Fragment request = service.getFragmentManager().findFragmentById(R.id.layout_fragment_contanier_right);
        assertEquals(VerificationFragment.class, request.getClass());
        findEdit(request.getView()).setText("Peer from the workshop");
        assertTrue(ProgramStartTest.tap(request.getView(), service.getString(R.string.im_add_friend)));
        // Waits until the stub records a friend request; the request must name user 702 and carry
        // the remark.
        for (int i = 0; i < 100 && ProgramStartTest.cloud().messages.friends.isEmpty(); i++) {
            ProgramStartTest.idle();
        }
        assertEquals("702", ProgramStartTest.cloud().messages.friends.get(0).param("friend_id"));
        assertEquals("Peer from the workshop", ProgramStartTest.cloud().messages.friends.get(0).param("remark"));
    }

    /**
     * Returns the view itself when it is an EditText, otherwise searches its children in order and
     * returns the first EditText found depth-first; it returns null for a null view or when none
     * exists, and callers dereference the result directly, so a missing field fails the test.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
