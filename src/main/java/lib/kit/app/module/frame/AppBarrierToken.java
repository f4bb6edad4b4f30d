package lib.kit.app.module.frame;

public class AppBarrierToken {
}
