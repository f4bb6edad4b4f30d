package velrevo.model;

import app.core.pro.module.soft.model.DiagSoftPackResponse;

/** The sub-packages (divisions) of the diagnostic softwares of a serial number. */
public class VelreVoPackResponse extends DiagSoftPackResponse {
}
