package app.diag.client.cloud.battery;

import app.diag.client.cloud.base.BaseModel;

/**
 * Answer of the diagnosis cloud to the maintain-station base and real-time data uploads.
 */
public class DiagnoseResult extends BaseModel {
}
