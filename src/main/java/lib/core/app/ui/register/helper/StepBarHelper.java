package lib.core.app.ui.register.helper;

public class StepBarHelper {
}
