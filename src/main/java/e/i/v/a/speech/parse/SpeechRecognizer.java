package e.i.v.a.speech.parse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

/**
 * Listens for spoken commands through Android's speech recognizer. isListening tells whether a
 * recognition is running; it is cleared when the recognizer reports a result or an error.
 */
public class SpeechRecognizer implements RecognitionListener {
    private static volatile SpeechRecognizer instance;

    private android.speech.SpeechRecognizer recognizer;
    private volatile boolean listening;

    public static SpeechRecognizer getInstance() {
        if (instance == null) {
            synchronized (SpeechRecognizer.class) {
                if (instance == null) {
                    instance = new SpeechRecognizer();
                }
            }
        }
        return instance;
    }

    /** Creates the recognizer; without a recognition service on the device start() does nothing. */
    public void init(Context context) {
        if (recognizer == null && android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            recognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(context.getApplicationContext());
            recognizer.setRecognitionListener(this);
        }
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public void start() {
        if (recognizer == null) {
            listening = false;
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, SpeechConfig.getInstance().getLocale().toLanguageTag());
        recognizer.startListening(intent);
    }

    public void stop() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    @Override
    public void onResults(Bundle results) {
        listening = false;
    }

    @Override
    public void onError(int error) {
        listening = false;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
