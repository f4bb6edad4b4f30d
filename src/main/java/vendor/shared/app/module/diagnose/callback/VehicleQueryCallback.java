package vendor.shared.app.module.diagnose.callback;

/**
 * The answer of a vehicle query by VIN or plate (the vehicle's bundle, or none): the vehicle
 * search's callback under the name the work-order pages use.
 */
public interface VehicleQueryCallback extends app.core.pro.activity.diagnose.callback.SearchCallback {
}
