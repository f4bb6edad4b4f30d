package app.home.speech;

import app.core.pro.home.speech.manager.SpeechState;

/**
 * Starts the voice assistant listening again when the user comes back to the home page.
 */
public class SpeechController {
    private static final SpeechController INSTANCE = new SpeechController();

    public static SpeechController getInstance() {
        return INSTANCE;
    }

    public void resume() {
        SpeechState.getInstance().setActive(true);
    }

    public void pause() {
        SpeechState.getInstance().setActive(false);
    }
}
