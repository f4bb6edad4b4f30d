package com.renvenix.x431pro.activity.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.home.HomeMenuController;

/**
 * Contact us: this edition's home shows no contact tile (the menu that lists it,
 * HomeMenuController.buildMenuItems, is built by nothing), so the test goes through the handler
 * the tile calls; the page tells how to reach the service, and its link copies the service's mail
 * address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ContactUsJobTest {
    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void contactTileShowsTheServiceAndCopiesItsAddress() throws Exception {
        HomeMenuController.instance = null;
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomeMenuController.instance.onHomeItemClick(R.string.home_contact_us);
        ProgramStartTest.idle();
        Activity page = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(ContactUsActivity.class, page.getClass());
        ContactUsActivity contact = (ContactUsActivity) page;
        assertTrue(contact.titleView.getText().toString().endsWith(host.getString(R.string.home_contact_us)));

        Spanned tips = (Spanned) contact.tipsView.getText();
        ClickableSpan copy = tips.getSpans(0, tips.length(), ClickableSpan.class)[0];
        assertEquals(host.getString(R.string.click_copy),
                tips.subSequence(tips.getSpanStart(copy), tips.getSpanEnd(copy)).toString());
        copy.onClick(contact.tipsView);
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("overseas.service@contact.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
