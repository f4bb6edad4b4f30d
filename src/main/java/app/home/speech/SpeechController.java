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

    private Object page;
    private e.i.v.a.speech.command.SpeechCommandHandler handler;

    /** The page shown now takes the voice commands (handler: the page's answers to them). */
    public void register(Object page, e.i.v.a.speech.command.SpeechCommandHandler handler) {
        this.page = page;
        this.handler = handler;
    }

    /** The page leaves; its commands are no longer taken. */
    public void unregister(Object page) {
        if (this.page == page) {
            this.page = null;
            this.handler = null;
        }
    }

    /** The handler of the page shown now; null when none registered. */
    public e.i.v.a.speech.command.SpeechCommandHandler getHandler() {
        return handler;
    }
}
