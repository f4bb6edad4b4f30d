package lib.core.app.common;

public class BrowserUtils {
}
