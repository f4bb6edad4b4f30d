package base.app.diag.ui;

/**
 * The control of the certificate scan: the page that started a scan registers itself here while
 * it is open; the certificate screen asks it (setStartDiagnose) to start diagnosis with the
 * certificate's vehicle once the user returns to it.
 */
public class ControlFragment {
    private static ControlFragment instance;
    private boolean startDiagnose;
    private final Runnable onStartDiagnose;

    /** onStartDiagnose runs when diagnosis is asked for (may be null: the page polls isStartDiagnose). */
    public ControlFragment(Runnable onStartDiagnose) {
        this.onStartDiagnose = onStartDiagnose;
    }

    /** The control of the open scanning page; null when no page is scanning. */
    public static synchronized ControlFragment getInstance() {
        return instance;
    }

    public static synchronized void register(ControlFragment control) {
        instance = control;
    }

    public static synchronized void unregister(ControlFragment control) {
        if (instance == control) {
            instance = null;
        }
    }

    public void setStartDiagnose(boolean startDiagnose) {
        this.startDiagnose = startDiagnose;
        if (startDiagnose && onStartDiagnose != null) {
            onStartDiagnose.run();
        }
    }

    public boolean isStartDiagnose() {
        return startDiagnose;
    }

}
