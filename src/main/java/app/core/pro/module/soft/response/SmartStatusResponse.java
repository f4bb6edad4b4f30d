package app.core.pro.module.soft.response;

import app.core.pro.module.soft.response.StatusResponse;
import java.io.Serializable;

/** Whether smart selection is on for the serial number (status 1: off). */
public class SmartStatusResponse extends StatusResponse implements Serializable {
}
