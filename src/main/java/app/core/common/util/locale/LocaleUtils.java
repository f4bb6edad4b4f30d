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

    /** The vendor cloud's language ids, by language code (a Chinese one with its region). */
    private static final String[][] LANGUAGE_IDS = {
            {"zh_CN", "1001"}, {"en", "1002"}, {"zh_TW", "1003"}, {"zh_HK", "1004"}, {"de", "1005"},
            {"fr", "1006"}, {"es", "1007"}, {"it", "1008"}, {"ja", "1009"}, {"ru", "1010"},
            {"pt", "1011"}, {"ko", "1012"}};

    /** The cloud's language id of a language code ("en", "zh_TW"...); English for one it lacks. */
    public static String getLanguageId(String languageCode) {
        String code = languageCode == null ? "" : languageCode.replace('-', '_');
        for (String[] entry : LANGUAGE_IDS) {
            if (entry[0].equalsIgnoreCase(code)) {
                return entry[1];
            }
        }
        if (code.toLowerCase(Locale.ROOT).startsWith("zh")) {
            return "1001";
        }
        for (String[] entry : LANGUAGE_IDS) {
            if (code.length() > 2 && entry[0].equalsIgnoreCase(code.substring(0, 2))) {
                return entry[1];
            }
        }
        return "1002";
    }

    /** The language code ("en", "zh_TW"...) of a cloud language id; "en" for one it lacks. */
    public static String toLanguageCountry(String languageId) {
        for (String[] entry : LANGUAGE_IDS) {
            if (entry[1].equals(languageId)) {
                return entry[0];
            }
        }
        return "en";
    }

    /** The bare language ("en", "zh") of a cloud language id. */
    public static String toLanguage(String languageId) {
        String code = toLanguageCountry(languageId);
        return code.contains("_") ? code.substring(0, code.indexOf('_')) : code;
    }

    /** The system's language and country, such as "en_US". */
    public static String getLocaleCode() {
        return getLocale().toString();
    }

    /**
     * The language code as the vendor's web pages take it: the language in lower case and a
     * region after a hyphen ("zh_CN" gives "zh-CN", "EN" gives "en").
     */
    public static String formatLanguage(String language) {
        if (language == null || language.isEmpty()) {
            return "en";
        }
        String[] parts = language.split("[_-]", 2);
        String lang = parts[0].toLowerCase(Locale.ROOT);
        return parts.length > 1 && !parts[1].isEmpty() ? lang + "-" + parts[1].toUpperCase(Locale.ROOT) : lang;
    }

    /**
     * Gives the screen the language the user chose in the settings (setting "language", such as
     * "en" or "zh_CN"); without one the device's language stays.
     */
    @SuppressWarnings("deprecation")
    public static void applyLocale(android.app.Activity activity) {
        String language = app.core.common.prefs.PreferenceStore.getInstance(activity).getString("language");
        if (language == null || language.isEmpty()) {
            return;
        }
        String[] parts = language.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        android.content.res.Resources resources = activity.getResources();
        android.content.res.Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
