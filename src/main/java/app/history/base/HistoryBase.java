/*
 * Holds one public text value and returns it unchanged from its getter.
 */
package app.history.base;

public class HistoryBase {

    public String text;

    public String getText() {
        return text;
    }
}
