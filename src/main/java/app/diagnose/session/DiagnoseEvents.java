package app.diagnose.session;

/**
 * State shared between the home page and the diagnose session: a diagnosis was asked for from the
 * home page and has not started yet.
 */
public class DiagnoseEvents {
    public static volatile boolean startRequested;
    /** Web pages may load over a connection whose certificate fails (test servers of the vendor). */
    public static volatile boolean allowSslErrors;

    private static DiagnoseEvents instance;

    private final android.content.Context context;
    /** The diagnose screen whose session the events concern, while one is attached. */
    private java.lang.ref.WeakReference<android.app.Activity> attached;

    private DiagnoseEvents(android.content.Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The shared instance, made on first use. */
    public static synchronized DiagnoseEvents getInstance(android.content.Context context) {
        if (instance == null) {
            instance = new DiagnoseEvents(context);
        }
        return instance;
    }

    /** The shared instance; null before getInstance(Context) made it. */
    public static synchronized DiagnoseEvents getInstance() {
        return instance;
    }

    /** The shared instance while a diagnose screen is attached to it, else null. */
    public static synchronized DiagnoseEvents getCurrent() {
        return instance != null && instance.getAttached() != null ? instance : null;
    }

    /** The diagnose screen attached, or null. */
    public android.app.Activity getAttached() {
        return attached == null ? null : attached.get();
    }

    /** The session of this diagnose screen is the one the events concern now. */
    public void attach(android.app.Activity activity) {
        attached = activity == null ? null : new java.lang.ref.WeakReference<android.app.Activity>(activity);
    }

    /** Forgets the session: no screen is attached and no start is pending. */
    public void reset() {
        attached = null;
        startRequested = false;
    }

    /** Ends the diagnosis of the screen (its session exits) and forgets it. */
    public void stop(android.app.Activity activity) {
        if (activity instanceof app.core.main.activity.diagnose.session.DiagnoseSession) {
            ((app.core.main.activity.diagnose.session.DiagnoseSession) activity).exitDiagnose();
        }
        if (activity == getAttached()) {
            reset();
        }
    }

    // ---- the smart diagnosis' deferred software check (mode 30)

    /** Told when the deferred step may go on (the software the check asked for is there). */
    public interface EventCallback {
        void onEvent();
    }

    private EventCallback eventCallback;
    private String vin = "";

    public void setEventCallback(EventCallback callback) {
        this.eventCallback = callback;
    }

    /** The deferred step goes on: the registered callback is told, once. */
    public void notifyEvent() {
        EventCallback callback = eventCallback;
        eventCallback = null;
        if (callback != null) {
            callback.onEvent();
        }
    }

    /** The VIN of the vehicle the check concerns. */
    public void setVin(String vin) {
        this.vin = vin == null ? "" : vin;
    }

    public String getVin() {
        return vin;
    }

    /**
     * Checks the package's software for the device in use: the callback hears 0 when it has to be
     * downloaded first, 1 when it is installed.
     */
    public void checkSoftware(android.content.Context context, String softPackageId, app.core.base.util.OnResultCallback callback) {
        boolean installed = app.core.pro.utils.area.AreaCodes.getInstance(context).getCarIconInfo(softPackageId).isDownloaded();
        callback.onResult(installed ? 1 : 0, softPackageId);
    }

    /** Tells the user that the software of the package can not be used for the vehicle of the VIN. */
    public void showUnavailable(android.app.Activity activity, String softPackageId, String vin) {
        if (activity != null) {
            app.core.common.util.ToastUtils.showToast(activity,
                    activity.getString(com.renvenix.x431.MAX3.R.string.c2_soft_unavailable, softPackageId, vin == null ? "" : vin));
        }
    }

    /** The deferred diagnosis of the screen goes on (mode 30): the registered step is told. */
    public void startDiagnose(android.app.Activity activity) {
        attach(activity);
        notifyEvent();
    }

    private final SessionHelper sessionHelper = new SessionHelper();

    /** The deferred diagnosis waiting on the health check's vehicle form. */
    public SessionHelper getSessionHelper() {
        return sessionHelper;
    }

    /** The health check's vehicle form was confirmed (the deferred step goes on) or given up. */
    public class SessionHelper {
        /** What the form confirmed: the vehicle was changed, the usage ("0" health diagnosis), a hybrid. */
        public boolean vehicleChanged;
        public String usage = "";
        public boolean hybrid;

        public void onConfirm(boolean vehicleChanged, String usage, boolean hybrid) {
            this.vehicleChanged = vehicleChanged;
            this.usage = usage == null ? "" : usage;
            this.hybrid = hybrid;
            notifyEvent();
        }

        public void reset() {
            returnToHome(getAttached());
        }
    }

    /** The deferred diagnosis is given up: the screen's session ends. */
    public void returnToHome(android.app.Activity activity) {
        eventCallback = null;
        stop(activity);
    }

    // ---- the health centre: the vehicle services of the vendor cloud the vehicle page offers
    // (types "1", "2", "3", "6" and "7", the page asks which)

    /** Told whether the health-centre service is bought. */
    public interface BooleanCallback {
        void onResult(boolean isBuy);
    }

    /**
     * Whether the health-centre service of that type is bought. The services are sold on the
     * vendor's billing service, which this build does not have: the answer is always "not bought".
     */
    public void checkPermission(String serviceType, BooleanCallback callback) {
        if (callback != null) {
            callback.onResult(false);
        }
    }

    /** The health-centre service type opened last ("6", "7", "8" diagnose from the health centre; 0 none). */
    private int diagnoseType;

    public int getDiagnoseType() {
        return diagnoseType;
    }

    /** Opens the health-centre page of that service type for the vehicle of the VIN. */
    public void openPage(String serviceType, String vin) {
        openService(serviceType, vin, null, false);
    }

    /**
     * Opens the health-centre page (the health_center_url setting, its {sn}, {user_id}, {token} and
     * {lan} filled in, with the service type and the VIN) in the web page screen; extras go with it.
     * Without the setting nothing opens.
     */
    public void openService(String serviceType, String vin, android.os.Bundle extras, boolean showHome) {
        try {
            diagnoseType = Integer.parseInt(serviceType);
        } catch (NumberFormatException e) {
            diagnoseType = 0;
        }
        android.content.Context ctx = getAttached() != null ? getAttached() : context;
        String url = getHealthCenterUrl(ctx);
        if (url.isEmpty()) {
            return;
        }
        url = app.util.NetworkUtils.UrlBuilder.build(url, "type", serviceType, "vin", vin == null ? "" : vin);
        android.content.Intent intent = new android.content.Intent();
        intent.setClassName(ctx, "com.renvenix.x431pro.activity.NormalWebActivity");
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("url", url);
        intent.putExtra("title", ctx.getString(com.renvenix.x431.MAX3.R.string.health_center));
        intent.putExtra("home", showHome);
        if (!(ctx instanceof android.app.Activity)) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /** The user went from the health centre to the diagnosis: the event is counted. */
    public void reportDiagnoseClick() {
        app.analytics.EventTracker.getInstance().onEvent("health_center", "diagnose_click");
    }

    /** The health-centre buttons show only where the health centre is set up (its page is known). */
    public void bindButtons(android.view.View buttons) {
        if (buttons != null) {
            buttons.setVisibility(getHealthCenterUrl(buttons.getContext()).isEmpty()
                    ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    private static String getHealthCenterUrl(android.content.Context ctx) {
        String template = app.util.NetworkUtils.getUrl(ctx, "health_center_url", "");
        return template.isEmpty() ? template : app.util.NetworkUtils.UrlBuilder.build(ctx, template);
    }
}
