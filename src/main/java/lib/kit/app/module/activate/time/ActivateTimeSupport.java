package lib.kit.app.module.activate.time;

public class ActivateTimeSupport {
}
