package shared.kit.pro.feature.pricing.listener;

/** Hears how the authorisation of a paid software ended: 0 authorised, anything else not. */
public interface AuthResultListener {
    void onResult(int resultCode, String softwarePackageId);
}
