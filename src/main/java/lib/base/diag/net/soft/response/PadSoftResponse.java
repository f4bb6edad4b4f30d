package lib.base.diag.net.soft.response;

import app.core.pro.module.soft.model.X431PadSoftResponse;

/** The newest public softwares of a tablet serial number, as its software list. */
public class PadSoftResponse extends X431PadSoftResponse {
}
