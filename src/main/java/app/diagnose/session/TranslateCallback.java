package app.diagnose.session;

import java.util.Map;

/**
 * Result of a TranslateTask: source text mapped to its translation, or a failure.
 */
public interface TranslateCallback {
    void onTranslateSuccess(Map<String, String> translations);

    void onTranslateFailure();
}
