package com.renvenix.diagnosemodule.utils;

/**
 * Language ids of the diagnostic software for Android language codes. A code the list does not
 * hold, the empty one included, gives English.
 */
public class AndroidToLan {
    private static final String[] LANGUAGES = {"en", "zh", "de", "fr", "es", "it", "pt", "ru", "ja", "ko"};
    private static final int FIRST_ID = 1001;

    public static int getLanId(String language) {
        for (int i = 0; i < LANGUAGES.length; i++) {
            if (LANGUAGES[i].equalsIgnoreCase(language)) {
                return FIRST_ID + i;
            }
        }
        return FIRST_ID;
    }
}
