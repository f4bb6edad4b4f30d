package core.platform.app.module.remote.api;

/** The client of a remote diagnosis session (CarIconFragmentForBms.remoteClient); the picker calls no member of it. */
public class RemoteClient {
}
