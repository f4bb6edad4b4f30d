package velrevo.model;

import shared.core.app.model.upgrade.bean.SoftResponse;

/** The earlier versions of a diagnostic software, as the versions the cloud offers for it. */
public class HistoryVelreVoResult extends SoftResponse {
}
