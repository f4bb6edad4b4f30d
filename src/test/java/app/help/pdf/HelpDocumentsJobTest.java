package app.help.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.ProgramStartTest;
import com.renvenix.x431pro.activity.help.HelpActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.core.event.bus.EventBus;
import app.core.event.type.ActivityEvent;
import app.core.main.util.FileUtils;

/**
 * Help and manuals: on the home's "Other" page, the product manual tile opens the manual the
 * tablet holds in the tablet's PDF app; a document the tablet lacks (the common questions) is
 * told, and nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class HelpDocumentsJobTest {
    /** FileProvider keeps the storage roots of the first test that used it; each test has its own storage. */
    @Before
    public void forgetFileRoots() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void manualOpensInThePdfAppAndMissingDocumentIsTold() throws Exception {
        File manual = new File(FileUtils.getDownloadDir(), "product_manual_.pdf");
        try (FileOutputStream out = new FileOutputStream(manual)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.tap(host.getWindow().getDecorView(), host.getString(R.string.other));
        ProgramStartTest.idle();

        assertTrue(tapGridItem(host.getWindow().getDecorView(), host.getString(R.string.product_manual)));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("product_manual_.pdf"));

        assertTrue(tapGridItem(host.getWindow().getDecorView(), host.getString(R.string.help_common_question_answer)));
        assertEquals(host.getString(R.string.help_document_missing), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The help page the recent pages open (the home's page name "HelpActivity") opens the user manual from its menu. */
    @Test
    public void helpPageOpensTheUserManual() throws Exception {
        File manual = new File(FileUtils.getDownloadDir(), "user_manual_.pdf");
        try (FileOutputStream out = new FileOutputStream(manual)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        EventBus.getInstance(ActivityEvent.class).post(2456, "HelpActivity");  // as the multitasking screen posts a page picked
        ProgramStartTest.idle();
        Activity help = host.getLocalActivityManager().getCurrentActivity();
        assertEquals(HelpActivityNew.class, help.getClass());

        assertTrue(ProgramStartTest.tap(help.getWindow().getDecorView(), help.getString(R.string.help_user_manual)));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertTrue(view.getData().toString().endsWith("user_manual_.pdf"));
    }

    /** Taps the grid entry that shows the text, as a user's tap on a grid item does. */
    private static boolean tapGridItem(View view, String text) {
        if (view instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (ProgramStartTest.texts(grid.getChildAt(i)).contains(text)) {
                    int position = grid.getFirstVisiblePosition() + i;
                    return grid.performItemClick(grid.getChildAt(i), position, grid.getItemIdAtPosition(position));
                }
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapGridItem(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
