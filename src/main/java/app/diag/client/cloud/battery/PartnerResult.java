package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

/**
 * Answer of the diagnosis cloud to transferPartnerData.
 */
public class PartnerResult extends BaseModel {
}
