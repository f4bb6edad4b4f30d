package app.core.service;

import android.content.Context;
import android.content.Intent;

/**
 * The background services of the program (the call service of the IM), stopped when the program
 * exits.
 */
public class ServiceController {
    /** The services, by class name. */
    public static final String[] SERVICES = {"com.renvenix.im.service.VideoChatService"};
    private static final ServiceController INSTANCE = new ServiceController();

    public static ServiceController getInstance() {
        return INSTANCE;
    }

    public void stop(Context context) {
        for (String service : SERVICES) {
            context.stopService(new Intent().setClassName(context, service));
        }
    }
}
