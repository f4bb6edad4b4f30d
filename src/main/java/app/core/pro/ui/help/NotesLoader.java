/*
 * load runs list for the notes folder and then the videos folder on a new thread, and sends each
 * result to the handler in that order. list builds the folder from NotesPathHelper's path for the
 * type plus the language, and falls back to "en" when that folder is empty or missing. It turns
 * each remaining file into a HelpNote titled by its name without the extension. If no handler has
 * been set, the results are dropped.
 */
package app.core.pro.ui.help;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reads the lists of function notes and videos from the assets (help/notes/<language>,
 * help/video/<language>, English when the language has none), leaving out the notes of companion
 * apps that are not installed. The notes go to the handler as message 2, the videos as 0.
 */
public class NotesLoader {

    public static final int MSG_VIDEO_LIST = 0;
    public static final int MSG_NOTES_LIST = 2;

    public final AssetManager assets;
    public final String language;
    public int mode;
    public ArrayList<String> missingApps;
    public Handler handler;

    public NotesLoader(AssetManager assets, int mode, String language, ArrayList<String> missingApps) {
        this.assets = assets;
        this.mode = mode;
        this.language = language;
        this.missingApps = missingApps;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setMissingApps(ArrayList<String> missingApps) {
        this.missingApps = missingApps;
    }

    public void load(int mode) {
        this.mode = mode;
        new Thread(new Runnable() {
            @Override
            public void run() {
                send(MSG_NOTES_LIST, HelpLinkKeys.NOTES_LIST_KEY, list(HelpLinkKeys.NOTES_TYPE));
                send(MSG_VIDEO_LIST, HelpLinkKeys.VIDEO_LIST_KEY, list(HelpLinkKeys.VIDEO_TYPE));
            }
        }).start();
    }

    public ArrayList<HelpNote> list(String type) {
        ArrayList<HelpNote> notes = new ArrayList<>();
        String dir = NotesPathHelper.getPath(type) + "/" + language;
        try {
            String[] names = assets.list(dir);
            // AssetManager.list gives an empty array for a folder that does not exist, so this
            // check catches both a missing folder and an empty one.
            if (names == null || names.length == 0) {
                dir = NotesPathHelper.getPath(type) + "/en";
                names = assets.list(dir);
            }
            if (names != null) {
                for (String name : names) {
                    if (!isOfMissingApp(name)) {
                        // Only a dot after the first character cuts the extension. For example,
                        // "abs_test.pdf" becomes the title "abs_test" with path dir +
                        // "/abs_test.pdf", while ".info" keeps its whole name as the title.
                        int dot = name.lastIndexOf('.');
                        notes.add(new HelpNote(dot > 0 ? name.substring(0, dot) : name, dir + "/" + name));
                    }
                }
            }
        } catch (IOException ignored) {
        }
        // An IOException is swallowed, so the caller gets an empty list, or whatever was collected
        // before the failure.
        return notes;
    }

    public boolean isOfMissingApp(String name) {
        if (missingApps == null) {
            return false;
        }
        String lower = name.toLowerCase(Locale.ENGLISH);
        for (String app : missingApps) {
            if (lower.contains(app)) {
                return true;
            }
        }
        return false;
    }

    public void send(int what, String key, ArrayList<HelpNote> notes) {
        if (handler == null) {
            return;
        }
        // obtainMessage takes a message from the pool with what already set and the target bound
        // to this handler.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putParcelableArrayList(key, notes);
        msg.setData(data);
        // The message is delivered on the handler's looper, so the receiver reads the list under
        // the given key on that thread.
        handler.sendMessage(msg);
    }
}
