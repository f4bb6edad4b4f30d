package e.i.v.a.speech.parse;

import android.content.Context;

import java.util.Locale;

/**
 * Speech settings shared by the recognizer and the speech output: the language they work in,
 * taken from the device's locale when the speech service starts.
 */
public class SpeechConfig {
    private static volatile SpeechConfig instance;

    private Locale locale = Locale.getDefault();

    public static SpeechConfig getInstance() {
        if (instance == null) {
            synchronized (SpeechConfig.class) {
                if (instance == null) {
                    instance = new SpeechConfig();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        locale = context.getResources().getConfiguration().getLocales().get(0);
    }

    public Locale getLocale() {
        return locale;
    }
}
