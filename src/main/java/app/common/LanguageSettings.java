package app.common;

import app.core.common.util.locale.LocaleUtils;

/**
 * The language the program asks the cloud in.
 */
public class LanguageSettings {

    /** The cloud's id of the system language. */
    public static String getLanId() {
        return LocaleUtils.getLanguageId(LocaleUtils.getLanguage());
    }
}
