package app.core.base.util.locale;

public class LocaleCodes {
}
