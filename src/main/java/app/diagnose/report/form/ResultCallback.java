/*
 * Callback contract for returning a JSON result with its version, starting or finishing an intent,
 * or reporting an error code and message.
 */
package app.diagnose.report.form;

import android.content.Intent;

import org.json.JSONObject;

public interface ResultCallback {
    public void onResultJson(int version_code, String version, JSONObject jsonObject);
    public void onStartIntent(Intent intent);
    public void onError(int errorCode, String errorMessage);
    public void onFinishIntent(Intent intent);
}
