package app.core.device.link.status;

public class EnvironmentCheck {
}
