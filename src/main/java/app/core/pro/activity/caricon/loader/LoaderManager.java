package app.core.pro.activity.caricon.loader;

/** Loads the picker's tiles; the vehicle picker keeps a Listener of it and calls none of its members. */
public class LoaderManager {
    /** Told when a load ends. */
    public interface Listener {
    }
}
