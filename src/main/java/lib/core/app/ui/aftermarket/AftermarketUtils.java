package lib.core.app.ui.aftermarket;

public class AftermarketUtils {
}
