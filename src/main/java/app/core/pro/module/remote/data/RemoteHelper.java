package app.core.pro.module.remote.data;

/** The remote diagnosis link of the running session. */
public class RemoteHelper {
}
