package app.listener;

public class SystemBarHelper {
}
