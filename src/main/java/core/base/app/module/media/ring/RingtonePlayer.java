/*
 * Holds one MediaPlayer at a time for raw ring resources: play releases any current player before
 * creating the next, and stop releases it and clears the field, so a second stop does nothing.
 */
package core.base.app.module.media.ring;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a ring from the app's raw resources, once or in a loop, and tells its callback when a
 * single play ends.
 */
public class RingtonePlayer {
    public final Context context;
    public MediaPlayer player;
    public PlayCallback callback;

    public RingtonePlayer(Context context) {
        this.context = context;
    }

    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public void play(int resId, boolean loop) {
        stop();
        player = MediaPlayer.create(context, resId);
        if (player == null) {
            // MediaPlayer.create returns null when the resource can't be prepared, and this is
            // raised to the caller.
            throw new IllegalStateException("ring " + resId + " can't be played");
        }
        player.setLooping(loop);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The callback is read when playback ends, so one set after play still gets the
                // call.
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        player.start();
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
