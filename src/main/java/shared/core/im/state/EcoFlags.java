package shared.core.im.state;

/**
 * State of the workshop-ecology (pick-up / work order) session: while one is on, the diagnose
 * page keeps its bottom bar in one-click multi-make mode.
 */
public class EcoFlags {
    public static boolean enabled;
}
