package com.renvenix.x431pro.activity.testablemodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.renvenix.x431.MAX3.R;
import com.renvenix.x431pro.activity.MainActivity;
import com.renvenix.x431pro.activity.HomePageActivityNew;
import com.renvenix.x431pro.activity.ProgramStartTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.Scanner;

/**
 * Testable models: the home's testable-models item (a tile of the editions that show it; this
 * edition's grid has none, so the test hands the item to the home's controller as a tap does) opens
 * the testable-models page, which loads the cloud's page of the vehicles its softwares cover.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class TestableModelsJobTest {

    @After
    public void tearDown() {
        ProgramStartTest.cloud().stop();
    }

    @Test
    public void coverageModuleLoadsModelsPage() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        ProgramStartTest.cloud().software.publishSoftware("985190000001", "FORD", "V10.00", new byte[]{1});
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        home.presenter.onHomeItemClick(R.string.test_car_model);
        ProgramStartTest.idle();
        Activity models = host.getLocalActivityManager().getCurrentActivity();
        assertTrue(models instanceof TestableModelsActivity);
        String url = shadowOf((WebView) models.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(ProgramStartTest.cloud().url("/inquiry/models"), url);
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<li>FORD</li>"));
        }
    }

    /** The repair-station list: the home's new-energy station item opens the stations' web page under its title. */
    @Test
    public void stationItemOpensTheStationList() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        HomePageActivityNew home = (HomePageActivityNew) host.getLocalActivityManager().getCurrentActivity();
        home.presenter.onHomeItemClick(R.string.new_energy_station);
        ProgramStartTest.idle();
        android.content.Intent page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (page != null && !com.renvenix.x431pro.activity.NormalWebActivity.class.getName().equals(page.getComponent().getClassName())) {
            page = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("https://diag.example/v1/#/station/shop-list", page.getStringExtra("url"));
        assertEquals(host.getString(R.string.new_energy_station), page.getStringExtra("title"));
    }

    /** The repair-station map: for a signed-in user (nothing opens it, so it is started by intent) the signed-in address, app id and all. */
    @Test
    public void stationMapOfASignedInUserCarriesTheUser() throws Exception {
        MainActivity host = (MainActivity) ProgramStartTest.launch();
        app.core.common.prefs.PreferenceStore.getInstance(host).putString("user_id", "4711");
        app.core.common.prefs.PreferenceStore.getInstance(host).putString("token", "tk");
        com.renvenix.x431pro.activity.centralControl.MaintenanceStationActivity station = org.robolectric.Robolectric.buildActivity(
                com.renvenix.x431pro.activity.centralControl.MaintenanceStationActivity.class,
                new android.content.Intent().putExtra("source", "app")).setup().get();
        String url = station.getUrl();
        assertTrue(url, url.startsWith("https://diag4.service.example/indexapp/sharerepair") && url.contains("user_id=4711")
                && url.contains("app_id=" + host.getPackageName()));
    }
}
