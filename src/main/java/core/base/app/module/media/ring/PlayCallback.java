package core.base.app.module.media.ring;

/**
 * Told when a ring has played to its end.
 */
public interface PlayCallback {
    void onComplete();
}
