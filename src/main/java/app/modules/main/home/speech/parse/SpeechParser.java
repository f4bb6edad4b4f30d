package app.modules.main.home.speech.parse;

import android.app.Activity;

import e.i.v.a.speech.command.CommandFinder;
import e.i.v.a.speech.result.CommandResult;

/**
 * Hands the commands the voice assistant recognised to the page that carries them out (its
 * CommandFinder), while that page is bound.
 */
public class SpeechParser {
    private static final SpeechParser INSTANCE = new SpeechParser();
    private CommandFinder finder;
    private Activity activity;

    public static SpeechParser getInstance() {
        return INSTANCE;
    }

    public synchronized void bind(CommandFinder finder, Activity activity) {
        this.finder = finder;
        this.activity = activity;
    }

    public synchronized void unbind(Activity activity) {
        if (this.activity == activity) {
            finder = null;
            this.activity = null;
        }
    }

    /** Carries out a recognised command; null when no page is bound. */
    public synchronized CommandResult parse(int commandCode) {
        return finder == null ? null : finder.getCommand(commandCode);
    }
}
