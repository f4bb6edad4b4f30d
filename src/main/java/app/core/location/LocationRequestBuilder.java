package app.core.location;

/**
 * How a location is asked for: whether GPS has to be on (the user is then asked to turn it on,
 * with the title and message) and whether that prompt can be cancelled.
 */
public class LocationRequestBuilder {
    public boolean requireGps;
    public String title;
    public String message;
    public boolean cancelable = true;

    public LocationRequestBuilder setRequireGps(boolean requireGps) {
        this.requireGps = requireGps;
        return this;
    }

    public LocationRequestBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LocationRequestBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LocationRequestBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }
}
