package core.common.module.widget.country;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Turns a country name given in English or in the device's language into its name in the
 * device's language. Names it does not know give "".
 */
public class CountryNameTranslator {

    private static CountryNameTranslator instance;

    public final Map<String, String> countryCodes = new HashMap<>();

    private CountryNameTranslator() {
        Locale current = Locale.getDefault();
        for (String code : Locale.getISOCountries()) {
            Locale country = new Locale("", code);
            countryCodes.put(country.getDisplayCountry(Locale.ENGLISH).toLowerCase(), code);
            countryCodes.put(country.getDisplayCountry(current).toLowerCase(current), code);
        }
    }

    public static synchronized CountryNameTranslator getInstance() {
        if (instance == null) {
            instance = new CountryNameTranslator();
        }
        return instance;
    }

    public String translate(String name) {
        if (name == null) {
            return "";
        }
        String code = countryCodes.get(name.trim().toLowerCase());
        return code == null ? "" : new Locale("", code).getDisplayCountry();
    }
}
