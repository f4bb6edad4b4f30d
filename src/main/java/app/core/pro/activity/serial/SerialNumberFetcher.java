package app.core.pro.activity.serial;

public class SerialNumberFetcher {
}
