package app.core.module;

import android.os.Bundle;

/**
 * The remote assistance module (remote diagnosis, online service), when this build holds it: a
 * remote peer linked to the module may ask the user to pick a vehicle (the pickers hand the pick
 * back with setSelectResult and finishSelect, or cancelSelect), and may have the picked software
 * launched (putDiagnoseBundle, launch). The peer's side hears it through the ModuleListener.
 */
public class ModuleManager {
    public static boolean enabled = false;
    /** Whether a remote peer is linked to the module now. */
    public static boolean isConnected;

    /** The peer's side of the module. */
    public interface ModuleListener {
        /** The vehicle the user picked (null: the pick was cancelled). */
        void onSelectFinished(Bundle selection);

        /** The software to diagnose with was handed over to be launched. */
        void onLaunch(Bundle diagnose);
    }

    private static ModuleManager instance;
    private ModuleListener listener;
    private Bundle selectResult;
    private Bundle diagnoseBundle;
    private boolean diagnosing;

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public void setListener(ModuleListener listener) {
        this.listener = listener;
    }

    public void setSelectResult(Bundle selection) {
        this.selectResult = selection;
    }

    /** The serial or login in use changed: the pick kept for the peer becomes this one (null: none). */
    public void update(Bundle selection) {
        this.selectResult = selection;
    }

    public Bundle getSelectResult() {
        return selectResult;
    }

    /** Hands the pick set with setSelectResult to the peer. */
    public void finishSelect() {
        if (listener != null) {
            listener.onSelectFinished(selectResult);
        }
    }

    /** The user left the picker without a pick. */
    public void cancelSelect() {
        selectResult = null;
        if (listener != null) {
            listener.onSelectFinished(null);
        }
    }

    public void putDiagnoseBundle(Bundle bundle) {
        this.diagnoseBundle = bundle;
    }

    /** Hands the software of putDiagnoseBundle to the peer to be launched. */
    public void launch() {
        if (listener != null) {
            listener.onLaunch(diagnoseBundle);
        }
    }

    public void setDiagnosing(boolean diagnosing) {
        this.diagnosing = diagnosing;
    }

    public boolean isDiagnosing() {
        return diagnosing;
    }
}
