package app.diagnostic.push.ws;

public class ActivateApi {
}
