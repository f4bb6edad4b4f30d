/*
 * A single shared instance holds two flags, one for listening and one for speaking, which callers
 * set and read.
 */
package app.core.pro.feature.speech.parse;

/** Whether the voice assistant is listening or speaking now. */
public class SpeechParseManager {
    private static final SpeechParseManager INSTANCE = new SpeechParseManager();
    /**
     * The flags are volatile, so a write on one thread is seen by a read on any other thread.
     */
    private volatile boolean listening;
    private volatile boolean speaking;

    public static SpeechParseManager getInstance() {
        return INSTANCE;
    }

    public boolean isListening() {
        return listening;
    }

    public void setListening(boolean listening) {
        this.listening = listening;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }
}
