package app.diagnose.session;

/**
 * Stand-in for the online machine-translation engine, which can't be had here: every text is
 * answered with onTranslateError, so translation requests fail the way they do offline.
 */
public class Translator {
    private static Translator instance;

    public static synchronized Translator getInstance() {
        if (instance == null) {
            instance = new Translator();
        }
        return instance;
    }

    public void translate(String text, TranslateListener listener) {
        listener.onTranslateError();
    }

    /**
     * Marks the title view as translating and starts translating the page; the engine can't be
     * reached, so the listener (when given) hears onTranslateError.
     */
    public void showLoading(android.view.View titleView, TranslateListener listener) {
        if (listener != null) {
            listener.onTranslateError();
        }
    }

    /** Shows the title view's own text again (the engine never changed it). */
    public void restoreTitle(android.view.View titleView) {
    }

    /** Shows the title view's translation (the engine has none: its own text stays). */
    public void showTranslatedTitle(android.view.View titleView) {
    }

    public interface TranslateListener {
        void onTranslateError();

        void onTranslateComplete();

        void onTranslateResult(String result);
    }
}
