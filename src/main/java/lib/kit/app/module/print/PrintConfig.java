package lib.kit.app.module.print;

public class PrintConfig {
}
