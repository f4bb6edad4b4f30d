package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the version of the catalogue.
 */
public class DirVersionResponse implements Serializable {
}
