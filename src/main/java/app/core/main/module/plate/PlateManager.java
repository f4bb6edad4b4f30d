package app.core.main.module.plate;

import android.content.Context;

/** Licence plates as the emission (EOBD) checks need them. */
public class PlateManager {
    private static PlateManager instance;

    public static synchronized PlateManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlateManager();
        }
        return instance;
    }

    /** The plate written the way the check stores it: upper case, without blanks or separators. */
    public String matchPlate(String plate) {
        return plate == null ? "" : plate.replaceAll("[\\s\\-·.]", "").toUpperCase(java.util.Locale.ROOT);
    }
}
