package lib.external.loader.core;

/**
 * A request a screen keeps while it waits for its answer (OnlineServiceActivity holds at most
 * one); the screen calls nothing on it.
 */
public interface FrameCallback {
}
