/*
 * Keeps one shared platform recognizer. init creates it, start sends a free-form recognition
 * request in SpeechConfig's language, and onResults passes the top transcript first to a dialog,
 * then to a menu page, then to SpeechParser. start never sets the listening flag itself; callers
 * set it with setListening, and stop leaves it as it is.
 */
package e.i.v.a.speech.parse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;

import app.core.pro.feature.speech.parse.SpeechData;
import app.modules.main.home.speech.parse.SpeechParser;
import e.i.v.a.speech.SpeechModel;

/**
 * Listens for spoken commands through Android's speech recognizer. isListening tells whether a
 * recognition is running; it is cleared when the recognizer reports a result or an error.
 */
public class SpeechRecognizer implements RecognitionListener {
    /**
     * Double-checked locking; volatile keeps another thread from seeing a half-built instance.
     */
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
        // The null check stops a second init from replacing the recognizer. If recognition was
        // unavailable at the first call, a later init tries again.
        if (recognizer == null && android.speech.SpeechRecognizer.isRecognitionAvailable(context)) {
            // Built on the application context, so the long-lived recognizer holds no short-lived
            // context such as an activity.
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
            // Without a recognizer no result or error callback would ever come to clear the flag,
            // so it is cleared here.
            listening = false;
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The language tag (for example "en-US") is read at each start, so a locale changed by
        // SpeechConfig.init after this recognizer was created still applies.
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
        // Cleared before any checks, so an empty or null list of candidates still ends the
        // listening state.
        listening = false;
        // Only the first candidate of the list is used below.
        java.util.ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts == null || texts.isEmpty()) {
            return;
        }
        // A dialog on screen takes confirm / cancel (-5), a menu page its numbered item (-1); else
        // the number spoken is the command of the bound page.
        SpeechData.CommandAttribute command = new SpeechData.CommandAttribute(texts.get(0));
        SpeechData.SpeechResult result = new SpeechData.SpeechResult();
        result.getArrCmdAtt().add(command);
        // Each dispatch returns true when a receiver took the command. The && short-circuits, so
        // the menu page is tried only if no dialog took it, and parse runs only if neither did.
        if (!SpeechModel.getInstance().dispatchSpeechData(-5, result)
                && !SpeechModel.getInstance().dispatchSpeechData(-1, result)) {
            SpeechParser.getInstance().parse(command.getOrderId());
        }
    }

    @Override
    public void onError(int error) {
        // Any error code clears the flag the same way; nothing here retries.
        listening = false;
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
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
