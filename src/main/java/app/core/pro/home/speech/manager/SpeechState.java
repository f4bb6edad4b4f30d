package app.core.pro.home.speech.manager;

/**
 * The state of the voice assistant: listening (active), and a command waiting to be carried out
 * (pending).
 */
public class SpeechState {
    private static final SpeechState INSTANCE = new SpeechState();
    private volatile boolean active;
    private volatile boolean pending;

    public static SpeechState getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }
}
