package shared.core.pro.activity.result.handler;

/**
 * Marks a screen that handles its activity results itself: BaseActivity then does not hand them
 * to the fragment it shows.
 */
public interface ActivityResultConsumer {
}
