package app.core.main.network.online.bean;

import java.io.Serializable;

/**
 * OEM ECU server answer with the configuration of a vehicle model.
 */
public class ConfigResponse implements Serializable {
}
