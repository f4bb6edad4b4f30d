package app.core.common.util.locale;

import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The language and country the system is set to. */
public class LocaleUtils {

    public static Locale getLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** Language code, such as "en" or "zh". */
    public static String getLanguage() {
        return getLocale().getLanguage();
    }

    /** Country code, such as "US" or "CN". */
    public static String getCountry() {
        return getLocale().getCountry();
    }

    /** One locale per ISO country (no language), whose display name is the country's name. */
    public static List<Locale> getCountryLocales() {
        List<Locale> locales = new ArrayList<>();
        for (String country : Locale.getISOCountries()) {
            locales.add(new Locale("", country));
        }
        return locales;
    }
}
