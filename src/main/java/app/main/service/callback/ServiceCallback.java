package app.main.service.callback;

/** Marks a screen that the diagnostic service may call back (the vehicle picker is one); it declares no calls. */
public interface ServiceCallback {
}
