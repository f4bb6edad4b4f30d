package com.dyinterface.control;

/**
 * Stand-in for the "dyinterface" system service of the tablets that route DoIP over a second
 * Wi-Fi (a device service that isn't here): the network commands it takes.
 */
public interface IDyManager {
    void configIp(String type, String command);

    void configWlan1Ip(String ip, String netmask, String gateway);
}
