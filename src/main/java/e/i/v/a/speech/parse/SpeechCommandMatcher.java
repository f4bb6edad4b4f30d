/*
 * Matches a spoken order word against two fixed lists of Chinese and English words. The word is
 * trimmed and lower-cased with the root locale first, so " OK " matches "ok", while null matches
 * neither list.
 */
package e.i.v.a.speech.parse;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells whether a spoken order word confirms or cancels what a dialog asks.
 */
public class SpeechCommandMatcher {
    private static final List<String> CONFIRM_WORDS = Arrays.asList("确定", "确认", "好的", "是", "confirm", "ok", "okay", "yes");
    private static final List<String> CANCEL_WORDS = Arrays.asList("取消", "否", "不", "cancel", "no");

    public static boolean isConfirmCommand(String orderWord) {
        // The lookup is an exact match against the whole trimmed word, so list entries must be
        // lower case, and a longer phrase such as "ok then" matches nothing.
        return orderWord != null && CONFIRM_WORDS.contains(orderWord.trim().toLowerCase(Locale.ROOT));
    }

    public static boolean isCancelCommand(String orderWord) {
        return orderWord != null && CANCEL_WORDS.contains(orderWord.trim().toLowerCase(Locale.ROOT));
    }
}
