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
    private Context context;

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
        this.context = context.getApplicationContext();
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

    /** Speaks the text, in place of anything still being spoken. Nothing is said before init. */
    public void speak(String text) {
        if (textToSpeech != null && text != null) {
            textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speech");
        }
    }

    public void speak(int textResId) {
        if (context != null) {
            speak(context.getString(textResId));
        }
    }

    /** Stops what is being spoken. */
    public void stop() {
        if (textToSpeech != null) {
            textToSpeech.stop();
        }
    }
}
