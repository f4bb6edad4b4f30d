package app.core.pro.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvenix.x431.MAX3.R;

import java.util.Locale;

/** Names and sizes of the car tiles that depend on the kind of software. */
public final class CarIconTextHelper {

    /** Brands whose whole range is electric, so their packages carry no EV marker. */
    private static final String[] NEW_ENERGY_BRANDS = {"TESLA", "BYD", "NIO", "XPENG", "LIAUTO", "LI_AUTO", "AITO",
            "ZEEKR", "LEAPMOTOR", "NETA", "POLESTAR", "RIVIAN", "LUCID", "WELTMEISTER"};

    private CarIconTextHelper() {
    }

    /**
     * The name of a reset (service functions) software: the series name without the RESET the
     * package id carries, followed by the word Reset of the language shown, e.g. BENZ_RESET with
     * name "BENZ RESET" gives "BENZ Reset".
     */
    public static String getResetName(Context context, String softPackageId, String name) {
        String series = name == null ? "" : name.trim();
        series = series.replaceAll("(?i)[\\s_\\-]*RESET$", "").trim();
        if (series.isEmpty() && softPackageId != null) {
            series = softPackageId.replaceAll("(?i)[_\\-]*RESET", "").replace('_', ' ').trim();
        }
        String suffix = context.getString(R.string.caricon_reset_suffix);
        return series.isEmpty() ? suffix : series + " " + suffix;
    }

    /** Sets the view's size in pixels, keeping the kind of its layout params. */
    public static void resizeView(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /** The package is of a brand that builds only electric vehicles. */
    public static boolean isNewEnergy(String softPackageId) {
        if (softPackageId == null) {
            return false;
        }
        String id = softPackageId.toUpperCase(Locale.US);
        for (String brand : NEW_ENERGY_BRANDS) {
            if (id.equals(brand) || id.startsWith(brand + "_")) {
                return true;
            }
        }
        return false;
    }
}
