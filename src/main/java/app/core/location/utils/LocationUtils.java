package app.core.location.utils;

public class LocationUtils {
}
