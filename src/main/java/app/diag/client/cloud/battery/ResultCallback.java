/*
 * Callback reporting a success flag together with a string payload.
 */
package app.diag.client.cloud.battery;

public interface ResultCallback {
	public void onResult(boolean state, String data);
}
