package app.base.remote.client;

public class FcaTokenResult {
}
