package app.home.techdata.page;

import android.app.Activity;

import app.techdata.TechDataUtils;

/**
 * The technical-data page of the home's tech data entry: the tree holds it as
 * TechDataUtils.openTechData (the vendor's page for the serial number, in the tech data screen).
 */
public class TechDataPage {
    public static void open(Activity activity, String key) {
        TechDataUtils.openTechData(activity, key);
    }
}
