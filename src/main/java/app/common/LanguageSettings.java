package app.common;

public class LanguageSettings {
}
