package app.core.pro.activity.diagnose.callback;

import android.os.Bundle;

/** The answer of a vehicle search by VIN or plate: the vehicle found, or none. */
public interface SearchCallback {
    void onSuccess(Bundle vehicle);

    void onFailed();
}
