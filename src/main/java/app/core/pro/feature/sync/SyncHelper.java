package app.core.pro.feature.sync;

/** The sync helper the vehicle picker keeps; the picker calls none of its members. */
public class SyncHelper {
}
