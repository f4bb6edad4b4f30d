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

    public interface TranslateListener {
        void onTranslateError();

        void onTranslateComplete();

        void onTranslateResult(String result);
    }
}
