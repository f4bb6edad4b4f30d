package vendor.shared.app.module.diagnose.callback;

/**
 * The page that follows the diagnosis session's vehicle identification for a calling app (the
 * work-order diagnosis): the VIN text the core read, the search's timeout and end, the VCI link,
 * and the automatic search's result.
 */
public interface SearchCallback {
    void onVinParsed(String vinText);

    void onVinSearchTimeout();

    void onSearchDone(String vin, String softPackageId, String words, boolean finished);

    void onDeviceConnection(boolean connected);

    void onAutoSearchResult(String vin, String autoSoft, String brands);
}
