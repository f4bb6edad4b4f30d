package e.diag.app.task.request;

import android.os.Bundle;

/**
 * Hears how a background task ended: the result bundle on success, or an error code.
 */
public interface ActivateTaskListener {
    void onSuccess(Bundle result);

    void onFailure(int errorCode);
}
