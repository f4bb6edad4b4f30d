package app.core.pro.utils;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin of Chinese text, through the platform's ICU Han-Latin transliteration.
 */
public class PinyinHelper {
    private static Transliterator transliterator;

    private static synchronized Transliterator get() {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator;
    }

    /**
     * Full pinyin without tones or spaces, e.g. "诊断" gives "zhenduan". Other characters pass
     * through in lower case.
     */
    public static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return get().transliterate(text).replace(" ", "");
    }

    /**
     * The first letter of each syllable, e.g. "诊断" gives "zd".
     */
    public static String toPinyinInitials(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String syllable = get().transliterate(String.valueOf(text.charAt(i))).trim();
            if (!syllable.isEmpty()) {
                initials.append(syllable.charAt(0));
            }
        }
        return initials.toString().toLowerCase(Locale.US);
    }
}
