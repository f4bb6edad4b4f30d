package app.core.location;

public class LocationRequestBuilder {
}
