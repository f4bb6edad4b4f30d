package e.i.v.a.speech.parse;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the voice assistant's answers through Android's text-to-speech engine, in the language
 * SpeechConfig holds.
 */
public class SpeechManager implements TextToSpeech.OnInitListener {
    private static volatile SpeechManager instance;

    private TextToSpeech textToSpeech;

    public static SpeechManager getInstance() {
        if (instance == null) {
            synchronized (SpeechManager.class) {
                if (instance == null) {
                    instance = new SpeechManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(SpeechConfig.getInstance().getLocale());
        }
    }
}
