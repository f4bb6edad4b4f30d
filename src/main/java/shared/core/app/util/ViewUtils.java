package shared.core.app.util;

public class ViewUtils {
}
