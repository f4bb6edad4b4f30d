/*
 * Plain mutable holder for one access point's scan details, with public fields filled in by
 * callers. toString prints rssi and rssiFraction back to back, so -60 and 5 print as "-605".
 */
package net.quavitra.secondary;

public class AccessPointInfo {
  public String summary;
  public String ssid;
  public String bssid;
  public int security;
  public int rssi;
  public int rssiFraction;
  public boolean isActive;
  public boolean isSaved;
  public int networkId;
  public String mac;

  @Override
  public String toString() {
    String s = "AccessPointCustomInterface{" + "summary='" + summary + "'" + ", ssid='" + ssid + "'" + ", bssid='" + bssid + "'" + ", security="
        + security + ", rssi=" + rssi + "" + rssiFraction + ", isActive=" + isActive + ", isSave=" + isSaved + ", networkId=" + networkId + ","
        + " " + " mac=" + mac + "}";
    return s;
  }
}
