/*
 * Plain strings that are never parsed or checked; each field stays null until something assigns
 * it, so every getter may return null.
 */
package app.serial;

/**
 * A static address for the secondary Wi-Fi link.
 */
public class IpConfig {
    public String ip;
    public String gateway;
    public String netmask;

    public String getIp() {
        return ip;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    @Override
    public String toString() {
        return "IpConfig{ip=" + ip + ", gateway=" + gateway + "}";
    }
}
