package app.core.main.model.soft.response;

import java.io.Serializable;

/**
 * The vendor cloud's information on the diagnostic software of a serial number.
 */
public class SoftInfo implements Serializable {
}
