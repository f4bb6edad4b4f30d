package com.renvenix.x431pro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import vendorcloud.VendorCloud;

/**
 * The program's start, and the start command of the README: the launcher that the manifest names is
 * started through the real Application, against the vendor-cloud stand-in; a PNG of the first screen is
 * written to target/start/first-screen.png and the texts it shows are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ProgramStartTest {
    private static VendorCloud cloud;

    @After
    public void stopServer() {
        if (cloud != null) {
            cloud.stop();
            cloud = null;
        }
    }

    @Test
    public void launcherShowsHomeGrid() throws Exception {
        Activity host = launch();
        File png = screenshot(host, "first-screen");
        List<String> texts = texts(host.getWindow().getDecorView());
        System.out.println("First screen: " + png.getPath());
        for (String text : texts) {
            System.out.println("  " + text);
        }
        assertEquals(GDApplication.getHomePageName(),
                ((MainActivity) host).getLocalActivityManager().getCurrentActivity().getClass().getName());
        assertFalse(texts.isEmpty());
        // the title bar's login text stands clear of the window's right edge, in the title's white on the bar
        View login = find(host.getWindow().getDecorView(), host.getString(com.renvenix.x431.MAX3.R.string.login_right));
        int[] at = new int[2];
        login.getLocationInWindow(at);
        assertTrue(at[0] + login.getWidth() < host.getWindow().getDecorView().getWidth());
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) login).getCurrentTextColor());
    }

    /** Starts the vendor cloud and the launcher activity of the manifest, as a user's tap on its icon does. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        cloud = VendorCloud.start(app);
        cloud.takeNamedHosts();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        idle();
        return activity;
    }

    public static VendorCloud cloud() {
        return cloud;
    }

    /** Forgets the tap times StringUtils keeps to drop quick second taps (they outlive a test). */
    public static void clearTapTimes() throws Exception {
        java.lang.reflect.Field lastClicks = app.util.StringUtils.class.getDeclaredField("lastClicks");
        lastClicks.setAccessible(true);
        ((android.util.SparseLongArray) lastClicks.get(null)).clear();
    }

    /** Runs what the main looper holds, a few times, so that posted work and background answers land. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The texts of the visible text views under this view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Clicks the first visible view whose text is this one, or whose parent holds it. */
    public static boolean tap(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        return found != null && found.performClick();
    }

    /** Whether the visible view with this text is drawn: sized, and within the window. */
    public static boolean shown(View root, String text) {
        View found = find(root, text);
        return found != null && found.getWidth() > 0 && found.getHeight() > 0
                && found.getGlobalVisibleRect(new android.graphics.Rect());
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity's window into target/start/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "target/start/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
