package core.app.base.util;

public class PrintUtils {
}
