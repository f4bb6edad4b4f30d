package app.core.base.util.locale;

/**
 * Language codes the screens hand to LocaleUtils.getLanguageId: the Chinese ones by region, and
 * the default (English) that the cloud falls back to.
 */
public class LocaleCodes {
    public static final String ZH_CN = "zh_CN";
    public static final String ZH_TW = "zh_TW";
    public static final String ZH_HK = "zh_HK";
    public static final String DEFAULT_LANGUAGE = "en";
    /** The country paired with a language that has no region of its own. */
    public static final String DEFAULT = "en";
    /* The country (LocaleUtils.getCountry) where the toolbox hides the immobiliser tile, and the one
       of the CAT601S text edition: this build names none, so neither matches. */
    public static final String IMMO_BLOCKED_REGION = "";
    public static final String CAT601S_REGION = "";
}
