package e.i.v.a.v.d.e;

/** Hears what the check item dialog set: the result text, its colour, and whether it was fixed. */
public interface ItemResultCallback {
    void onResultChanged(String reportContent);

    void onColorChanged(int suggestionColor);

    void onFixedChanged(boolean fixed);
}
