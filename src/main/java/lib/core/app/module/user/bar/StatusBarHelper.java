package lib.core.app.module.user.bar;

public class StatusBarHelper {
}
