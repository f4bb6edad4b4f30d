package com.renvenix.x431pro.activity.WebRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.NormalWebActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.core.common.prefs.PreferenceStore;
import app.home.HomeMenuController;

/**
 * Remote diagnosis through the entry the home's remote items call (HomeMenuController.openRemoteDiag;
 * this edition's remote tile opens the online service instead): the smart-link hub asks the cloud how often
 * this device used remote diagnosis, and a first-time user is shown the operation guide. The hub shows its
 * two areas, buttons and guide links; asking for remote help opens the vendor's web remote page of this
 * device and user, where the help asked for is a remote session: assisting others opens the technician's page,
 * which lists the device, and the next time the hub shows no guide.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSmartLinkJobTest {

    @After
    public void stopCloud() {
        if (ProgramStartTest.cloud() != null) {
            ProgramStartTest.cloud().stop();
        }
    }

    @Test
    public void firstRemoteUseOpensTheGuide() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        PreferenceStore.getInstance(host).putString("serialNo", "986290001234");
        Activity home = host.getLocalActivityManager().getCurrentActivity();

        HomeMenuController.getInstance().openRemoteDiag(home);
        for (int i = 0; i < 100 && !(host.getLocalActivityManager().getCurrentActivity() instanceof NormalWebActivity); i++) {
            ProgramStartTest.idle();
        }

        assertEquals("986290001234", ProgramStartTest.cloud().calls("/v2/remote/count").get(0).param("serial_no"));
        Activity guide = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(NormalWebActivity.class, guide.getClass());
        assertEquals("https://remote-guide.example/activity/zhiyin/index.html", guide.getIntent().getStringExtra("url"));

        RemoteSmartLinkActivity hub = (RemoteSmartLinkActivity) host.getLocalActivityManager().getActivity("RemoteSmartLinkActivity");
        assertTrue(ProgramStartTest.texts(hub.smartLinkArea).contains(hub.getString(R.string.remote_smartlink_technician)));
        assertTrue(ProgramStartTest.texts(hub.remoteDiagArea).contains(hub.getString(R.string.remote_diag_technician)));
        assertEquals(hub.getString(R.string.remote_assist_others), hub.assistOthersButton.getText().toString());
        ProgramStartTest.cloud().accounts.addUser("2001", "remote.tech", "secret");
        PreferenceStore.getInstance(host).putString("user_id", "2001");
        assertTrue(ProgramStartTest.tap(hub.getWindow().getDecorView(), hub.getString(R.string.request_remote_help)));
        ProgramStartTest.idle();
        Activity remote = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(WebRemoteActivity.class, remote.getClass());
        String url = shadowOf(findWebView(remote.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("986290001234", Uri.parse(url).getQueryParameter("sn"));
        String page = read(url + "&help=1");  // the page's "Ask for help"
        assertTrue(page, page.contains("Serial number 986290001234 User remote.tech") && page.contains("Remote sessions of this device: 1"));
        hub.assistOthersButton.performClick();  // another user assists: the technician's page lists the device that asked
        ProgramStartTest.idle();
        url = shadowOf(findWebView(host.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(ProgramStartTest.cloud().url("/remote/tech"), url);
        assertTrue(read(url).contains("<li>986290001234 (common)</li>"));

        host.finishFromChild(hub);  // the user leaves the hub (back) and comes back
        HomeMenuController.getInstance().openRemoteDiag(home);
        for (int i = 0; i < 100 && ProgramStartTest.cloud().calls("/v2/remote/count").size() < 2; i++) {
            ProgramStartTest.idle();
        }
        for (int i = 0; i < 20; i++) {
            ProgramStartTest.idle();
        }
        assertTrue(ProgramStartTest.cloud().calls("/v2/remote/count").get(1).answer.contains("\"common_remote_count\":\"1\""));
        assertEquals(RemoteSmartLinkActivity.class, host.getLocalActivityManager().getCurrentActivity().getClass());
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
