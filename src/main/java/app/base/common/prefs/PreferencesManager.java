package app.base.common.prefs;

public class PreferencesManager {
}
