/*
 * Static helpers that change and inspect this device's network setup (static IP, MAC address and
 * policy routes) and do IPv4 address arithmetic and Wi-Fi queries. The static IP, MAC and
 * broadcast-route requests all follow one sequence: reset resultOk, install a fresh one-count
 * resultLatch, register the matching receiver, send a request broadcast, wait up to 10 s for a
 * status reply, then unregister. These three requests share resultOk and resultLatch, so only one
 * may be in flight at a time. Route setup picks a target from the current secondary connection
 * state and sends four commands either through an API object or through the broadcast path. The
 * int-based helpers store the first octet in the lowest byte.
 */
package app.serial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dyinterface.control.IDyManager;

import app.util.SystemPropUtil;
import app.core.common.util.Logger;

import net.quavitra.secondary.ConnectionStates;
import net.quavitra.secondary.Pad7Api;
import net.quavitra.secondary.PadvApi;
import net.quavitra.secondary.SecondWifiApi;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NetworkUtil{


    public static final String TAG = "s";


    /**
     * Latch that the status receivers count down; each request replaces it with a new one-count
     * latch before registering its receiver, so onReceive never sees null during a request.
     */
    public static CountDownLatch resultLatch;
    /**
     * Outcome of the last request. It is set to false before each request and stays false if no
     * reply arrives within the 10 s wait.
     */
    public static boolean resultOk;

    /**
     * Receives the reply to the static IP broadcast. It records success only when the "status"
     * extra is exactly "success" and then releases the waiting thread.
     */
    public static BroadcastReceiver staticIpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Logger.debugEnabled) {
                Logger.debug("setStaticIPStatus", String.format("action=%s,status=%s", intent.getAction(),intent.getStringExtra("status")));
            }
            String status = intent.getStringExtra("status");
            // Any other value, including a missing extra or "SUCCESS" in another case, counts as
            // failure.
            if (!TextUtils.isEmpty(status) && status.equals("success")) {
                NetworkUtil.setResult(true);
            } else {
                NetworkUtil.setResult(false);
            }
            // Counts down whichever latch is current, so a late reply from an earlier timed-out
            // request can release a later request of the same kind.
            getResultLatch().countDown();
        }
    };

    /**
     * Same handling as staticIpReceiver, for the MAC address reply.
     */
    public static BroadcastReceiver hwAddrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Logger.debugEnabled) {
                Logger.debug("setHwAddrStatus", String.format("action=%s,status=%s", intent.getAction(),intent.getStringExtra("status")));
            }
            String status = intent.getStringExtra("status");
            if (!TextUtils.isEmpty(status) && status.equals("success")) {
                NetworkUtil.setResult(true);
            } else {
                NetworkUtil.setResult(false);
            }
            getResultLatch().countDown();
        }
    };

    /**
     * Same handling as staticIpReceiver, for the route/rule reply.
     */
    public static BroadcastReceiver routeRuleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Logger.debugEnabled) {
                Logger.debug("setRouteAndRuleStatus", String.format("action=%s,status=%s", intent.getAction(),intent.getStringExtra("status")));
            }
            String status = intent.getStringExtra("status");
            if (!TextUtils.isEmpty(status) && status.equals("success")) {
                NetworkUtil.setResult(true);
            } else {
                NetworkUtil.setResult(false);
            }
            getResultLatch().countDown();
        }
    };

    /**
     * 获取固定IP的子网掩码
     * 目前只通过IP第一个字节来判断子网掩码
     * Note: 本方法依赖于常规的ip分类，不一定代表实际的子网掩码设置
     *
     * @param ip 需要保证是一个有效ip地址
     */
    public static String getNetmaskForIp(String ip) {
        // An unparsable ip gives null here and leaves the default 255.255.255.0.
        byte[] ipBytes = ipToBytes(ip);
        String netmask = "255.255.255.0";
        if (ipBytes != null) {
            int result = ipBytes[0] & 0xff;
            if (result >= 0 && result <= 127) {
                netmask = "255.0.0.0";
            } else if (result >= 128 && result <= 191) {
                netmask = "255.255.0.0";
            }

        }
        return netmask;
    }


    /**
     * Dispatches on target.type. PAD9, PADV and PAD7 go through their API objects, and
     * TYPE_ANDROID or any other value goes through the broadcast path.
     */
    public static boolean sendRouteRuleCommand(Context context, RouteTarget target, String type, String command) {
        if (target.type == RouteTarget.TYPE_PAD9) {
            sendPad9RouteRule(target.dyManager, type, command);
        } else if (target.type == RouteTarget.TYPE_PADV) {
            sendPadvRouteRule(target.padvApi, type, command);
        } else if (target.type == RouteTarget.TYPE_PAD7) {
            sendPad7RouteRule(target.pad7Api, type, command);
        } else {
            sendRouteRule(context, type, command);
        }

        // Returns true on every path, so the caller learns nothing about whether the command took
        // effect.
        return true;
    }

    /**
     * Sends four commands in a fixed order: a link route for the subnet, a default route through
     * routeGateway, removal of the existing rule for the table, and a source rule for ip. The
     * routes must exist before the rule sends traffic to the table.
     */
    public static boolean applyRouteAndRule(Context context, RouteTarget target,
                                             String device, String cidr, String ip,
                                             String routeFlag, String routeGateway) {
        // A device name containing "eth" selects table "5"; any other name selects table "3".
        String table = device.contains("eth") ? "5" : "3";

        sendRouteRuleCommand(context, target, "route", String.format("add %s dev %s proto static scope link table %s", cidr, device, table));
        sendRouteRuleCommand(context, target, "route", String.format("add default via %s dev %s proto static table %s", routeGateway, device, table));
        // Deleting the rule that looks up this table before adding the new one keeps repeated
        // calls from stacking rules for the same table.
        sendRouteRuleCommand(context, target, "rule", String.format("del table %s", table));
        sendRouteRuleCommand(context, target, "rule", String.format("add from %s lookup %s", ip, table));

        return true;
    }


    /**
     * Acts only when routeFlag is exactly "1"; otherwise it returns true without sending anything.
     * When connected to a secondary device, the connection state chooses the target. Otherwise, or
     * for an unrecognised state, the broadcast path is used, but only if the system property
     * ro.support_route_rule_set is true. Returns false whenever the chosen target is unavailable.
     */
    public static boolean setRouteRule(Context context, String device, String cidr, String ip, String routeFlag, String routeGateway) {
        boolean result = true;
        if (!TextUtils.isEmpty(routeFlag) && routeFlag.equals("1")) {
            if (PinResponse.isConnectedToSecond(context)) {
                ConnectionStates cs = ConnectionStates.getInstance(context);
                int connType = cs.getState();
                if (connType == RouteTarget.TYPE_PAD9) {
                    // A null manager gives false instead of silently skipping the commands.
                    IDyManager dyManager = cs.getDyFacade().getDyManager();
                    if (dyManager != null) {
                        RouteTarget target = new RouteTarget();
                        target.type = RouteTarget.TYPE_PAD9;
                        target.dyManager = dyManager;
                        result = applyRouteAndRule(context, target, device, cidr, ip, routeFlag, routeGateway);
                    } else {
                        result = false;
                    }
                } else if (connType == RouteTarget.TYPE_PAD7) {
                    SecondWifiApi padvBaseHandle = cs.getSecondWifiApi();
                    Pad7Api pad7Api = padvBaseHandle instanceof Pad7Api ? (Pad7Api) padvBaseHandle : null;
                    // The handle must really be a Pad7Api and report level 2 or higher; otherwise
                    // no commands are sent and the result is false.
                    if (pad7Api != null && pad7Api.getLevel() >= 2) {
                        RouteTarget target = new RouteTarget();
                        target.type = RouteTarget.TYPE_PAD7;
                        target.pad7Api = pad7Api;
                        result = applyRouteAndRule(context, target, device, cidr, ip, routeFlag, routeGateway);
                    } else {
                        result = false;
                    }
                } else if (connType == RouteTarget.TYPE_PADV) {
                    SecondWifiApi padvBaseHandle = cs.getSecondWifiApi();
                    PadvApi padvApi = padvBaseHandle instanceof PadvApi ? (PadvApi) padvBaseHandle : null;
                    // Same gate as the PAD7 branch: a PadvApi whose level is at least 2.
                    if (padvApi != null && padvApi.getLevel() >= 2) {
                        RouteTarget target = new RouteTarget();
                        target.type = RouteTarget.TYPE_PADV;
                        target.padvApi = padvApi;
                        result = applyRouteAndRule(context, target, device, cidr, ip, routeFlag, routeGateway);
                    } else {
                        result = false;
                    }
                } else {
                    // A secondary connection in a state other than PAD9, PAD7 or PADV falls back
                    // to the broadcast path under the same property gate as the unconnected case.
                    if (SystemPropUtil.getBooleanProperty("ro.support_route_rule_set", false)) {
                        RouteTarget target = new RouteTarget();
                        target.type = RouteTarget.TYPE_ANDROID;
                        result = applyRouteAndRule(context, target, device, cidr, ip, routeFlag, routeGateway);
                    } else {
                        result = false;
                    }
                }
            } else {
                if (SystemPropUtil.getBooleanProperty("ro.support_route_rule_set", false)) {
                    RouteTarget target = new RouteTarget();
                    target.type = RouteTarget.TYPE_ANDROID;
                    result = applyRouteAndRule(context, target, device, cidr, ip, routeFlag, routeGateway);
                } else {
                    if (Logger.debugEnabled) {
                        Logger.debug(TAG, "com.renvenix.broadcast.set.route_rule not support");
                    }
                    result = false;
                }
            }
        }

        // Whenever the commands are sent, this is always true, because applyRouteAndRule returns
        // true.
        return result;
    }

    /**
     * Describes where route commands go. Only the API field that matches type is read by
     * sendRouteRuleCommand, and the others may stay null.
     */
    public static class RouteTarget {
        /**
         * These values are compared directly with ConnectionStates.getState() in setRouteRule, so
         * they must match the states that class reports.
         */
        public static final int TYPE_PAD9 = 4;

        public static final int TYPE_PADV = 1;

        public static final int TYPE_PAD7 = 3;

        public static final int TYPE_ANDROID = 0;

        /**
         * One of the TYPE_ constants. Any other value is handled like TYPE_ANDROID.
         */
        public int type;



        public IDyManager dyManager;

        public Pad7Api pad7Api;

        public PadvApi padvApi;
    }

    /**
     * 取消Hw地址接收器
     */
    public static void unregisterHwAddrReceiver(Context context) {
        try {
            // Android throws if the receiver is not registered; that exception is caught and only
            // printed.
            context.unregisterReceiver(hwAddrReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消路由接收器
     */
    public static void unregisterRouteRuleReceiver(Context context) {
        try {
            context.unregisterReceiver(routeRuleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消静态ip接收器
     */
    public static void unregisterStaticIpReceiver(Context context) {
        try {
            context.unregisterReceiver(staticIpReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置返回结果
     */
    public static boolean setResult(boolean status) {
        // Returns the value just stored, so callers can set and test in one expression.
        resultOk = status;
        return resultOk;
    }

    /**
     * 获取计数锁
     */
    public static CountDownLatch getResultLatch() {
        return resultLatch;
    }

    /**
     * Packs the first octet into the lowest byte. For {192,168,1,0} the result is 0x0001A8C0. This
     * is the layout that getBroadcastAddress combines with dhcp.ipAddress. The array needs at
     * least four elements.
     */
    public static int bytesToInt(byte[] address) {
        return (((int) address[0] & 0xff) << 0) | (((int) address[1] & 0xff) << 8)
                | (((int) address[2] & 0xff) << 16) | (((int) address[3] & 0xff) << 24);
    }

    /**
     * Turns a prefix length into a dotted mask by shifting ones left and reading the result high
     * byte first.
     */
    public static String prefixToNetmask(int prefix)
    {
        int shift = 32 - prefix;
        int mask = 0xffffffff;
        mask = mask << shift;
        int[] tokens = new int[4];
        for (int i = 0; i < 4; i++)
        {
            tokens[3 - i] = mask >> i * 8 & 0xff;
        }

        String netmask = String.valueOf(tokens[0]);
        for (int i = 1; i < tokens.length; i++)
        {
            netmask += "." + tokens[i];
        }
        return netmask;
    }

    /**
     * Chooses the address for subnet-wide broadcasts: the fixed hotspot address when the hotspot
     * is on, all-ones when DHCP info is missing, and otherwise the subnet broadcast computed from
     * the Wi-Fi DHCP address and mask.
     */
    public static InetAddress getBroadcastAddress(Context context) throws UnknownHostException {
        String defaultAddress = "255.255.255.255";
        String hotspotAddress = "192.168.43.255";
        if (isHotspotEnabled(context)) {
            return InetAddress.getByName(hotspotAddress);
        }

        WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (Logger.debugEnabled) {
            Logger.debug("NetworkUtil", "wifi.getDhcpInfo()"+ dhcp);
        }
        // Without DHCP data there is no address to combine, so the limited broadcast address is
        // used.
        if (dhcp == null) {
            return InetAddress.getByName(defaultAddress);
        }
        int netmasks = dhcp.netmask;
        // A zero mask from DhcpInfo means it did not report one, so the mask is read from another
        // source.
        if (netmasks == 0) {
            String dhcpSubnetMask = "";
            // If the product-type system property is set, the mask comes from the dhcp.wlan0.mask
            // property; otherwise it comes from the wlan interface's prefix length.
            if (!TextUtils.isEmpty(SystemPropUtil.getProperty("renvenix.product.type"))) {
                dhcpSubnetMask = SystemPropUtil.getProperty("dhcp.wlan0.mask");
                if (Logger.debugEnabled) {
                    Logger.debug("NetworkUtil", "dhcp.wlan0.mask netmasks = "+ dhcpSubnetMask);
                }
            }else {
                //android 6.0 7.0
                dhcpSubnetMask = getWlanNetmask();
                if (Logger.debugEnabled) {
                    Logger.debug("NetworkUtil", "android 6.0 or 7.0 netmasks = "+ dhcpSubnetMask);
                }
            }
            byte[] netmasksValue = ipToBytes(dhcpSubnetMask);
            if (Logger.debugEnabled && netmasksValue != null) {
                Logger.debug("NetworkUtil", String.format("dhcp. mask netmasks = %d.%d.%d.%d", netmasksValue[0] & 0xff,netmasksValue[1] & 0xff,netmasksValue[2] & 0xff,netmasksValue[3] & 0xff));
            }
            // If neither source yields a mask, netmasks stays 0, ~0 is all ones, and the result
            // becomes 255.255.255.255.
            if (netmasksValue == null) {
                netmasks = 0;
            }else {
                netmasks = bytesToInt(netmasksValue);
            }
        }
        if (Logger.debugEnabled) {
            Logger.debug("NetworkUtil", String.format("dhcp.ipAddress int = %d,netmasks int = %d",dhcp.ipAddress,netmasks));
        }
        int broadcast = (dhcp.ipAddress & netmasks) | ~netmasks;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++) {
            // Reads the low byte first, so quads[0] is the first octet, matching the int layout of
            // bytesToInt.
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        }
        return InetAddress.getByAddress(quads);
    }

    /**
     * Counts Wi-Fi as connected only when the radio is enabled and the connection info carries a
     * non-zero IP. A null context or missing WifiManager gives false.
     */
    public static boolean isWifiConnected(Context context){
        if (context != null){
            // 如果正在wifi连接上
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiConnectionInfo = null;
            if (wifiManager != null){
                wifiConnectionInfo = wifiManager.getConnectionInfo();
            }
            if (Logger.debugEnabled) {
                Logger.debug(TAG, " WifiInfo ConnectionInfo " + wifiConnectionInfo);
            }
            // An IP of 0 means no address has been assigned yet, even if the radio is enabled.
            if (wifiManager != null && wifiManager
                    .getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiConnectionInfo != null && wifiConnectionInfo.getIpAddress() != 0){
                    return true;
                }
        }
        return false;
    }

    /**
     * Returns the IP column of the kernel ARP table. On any read error it returns whatever was
     * collected so far, possibly an empty list.
     */
    public static ArrayList<String> readArpTable(){
        ArrayList<String> arpRes = new ArrayList<>();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line;
            while ((line = br.readLine()) != null) {
                // Columns are separated by runs of spaces. Lines with fewer than four fields are
                // skipped.
                String[] splitted = line.split(" +");
                if ((splitted != null) && (splitted.length >= 4)) {
                    String ip = splitted[0];
                    // The header line's first token is "IP", so this drops it and keeps only
                    // addresses.
                    if (!ip.equalsIgnoreCase("ip")){
                        arpRes.add(ip);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return arpRes;
    }

    /**
     * Returns the mask of the first IPv4 address on the first interface whose display name
     * contains "wlan". It returns null if none is found or enumeration throws.
     */
    public static String getWlanNetmask(){
        try{
            for (Enumeration<NetworkInterface> en=NetworkInterface.getNetworkInterfaces();en.hasMoreElements();)
            {
                NetworkInterface intf=en.nextElement();
                if (intf.getDisplayName().contains("wlan")){
                    for (InterfaceAddress interfaceAddress : intf.getInterfaceAddresses()) {
                        if (interfaceAddress.getAddress() instanceof Inet4Address){
                            short networkPrefixLength = interfaceAddress.getNetworkPrefixLength();
                            String netmask = prefixToNetmask(networkPrefixLength);
                            // Returns on the first IPv4 match, so later addresses or other wlan
                            // interfaces are never examined.
                            return netmask;
                        }
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 比如192.168.1.123与255.255.255.0子网掩码 转换为192.168.1.0/24
     */
    public static String toCidr(String ip, String netmask) {
        // Both ip and netmask must parse as dotted quads. ipToBytes returns null otherwise, and
        // bytesToInt then throws.
        int intIp = bytesToInt(ipToBytes(ip));
        byte[] netmaskBytes = ipToBytes(netmask);
        intIp = intIp & bytesToInt(netmaskBytes);
        int cidr = 0;
        for (int i = 0; i < netmaskBytes.length; i++) {
            cidr += 8 - Math.log(256 - (netmaskBytes[i] & 0xff)) / Math.log(2);
        }
        String cidrIp = String.format("%d.%d.%d.%d/%d", intIp & 0xff,intIp >> 8 & 0xff,intIp >> 16 & 0xff,intIp >> 24 & 0xff,cidr);
        return cidrIp;
    }

    /**
     * Returns the network password for a given WifiConfiguration.
     *
     * @param config the {@link WifiConfiguration}
     * @return the password for {@code config} or the empty string if there
     * is no password or it couldn't be retrieved
     */
    public static String getWifiPassword(WifiConfiguration config,int networkSecurity) {
        // A networkSecurity of -1 means the type is derived from config. Codes 0 (none) and 3
        // (enterprise) return "", and so does any unknown code.
        String networkPW = "";
        if (networkSecurity == -1) {
            networkSecurity = getWifiSecurityType(config);
        }
        switch (networkSecurity) {
            case 0:
                // No password
                break;
            case 1:
                // WEP uses the first key slot, the same slot getWifiSecurityType checks.
                networkPW = config.wepKeys[0];
                break;
            case 2:
                networkPW = config.preSharedKey;
                break;
            case 3:
                // Enterprise
                break;
        }
        return networkPW;
    }

    /**
     * Maps a configuration to 2 for WPA-PSK, 3 for EAP or 802.1X, 1 for WEP and 0 for open. The
     * checks run in that order, so a config allowing both PSK and EAP is reported as 2.
     */
    public static int getWifiSecurityType(WifiConfiguration config) {
        int networkSecurity;
        if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
            networkSecurity = 2;
        } else if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP) ||
                config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            networkSecurity = 3;
        } else if (config.wepKeys[0] != null)
            networkSecurity = 1;
        else
            networkSecurity = 0;
        return networkSecurity;
    }


    public static byte[] ipToBytes(String ip) {
        return ipToBytesOrdered(ip,true);
    }


    /**
     * Returns null unless ip splits into exactly four numeric parts. A null ip, a non-number or a
     * wrong part count all end in null.
     */
    public static byte[] ipToBytesOrdered(String ip,boolean isNormal) {
        byte[] ipBytes = new byte[4];
        String arrays[] = null;
        try {
            arrays = ip.split("\\.");
            if (arrays != null && arrays.length == 4) {
                if (isNormal) {
                    // Each part is masked to its low byte, so an out-of-range part such as "300"
                    // becomes 44 instead of being rejected.
                    ipBytes[0] = (byte) (Integer.parseInt(arrays[0]) & 0xff);
                    ipBytes[1] = (byte) (Integer.parseInt(arrays[1]) & 0xff);
                    ipBytes[2] = (byte) (Integer.parseInt(arrays[2]) & 0xff);
                    ipBytes[3] = (byte) (Integer.parseInt(arrays[3]) & 0xff);
                } else {
                    ipBytes[0] = (byte) (Integer.parseInt(arrays[3]) & 0xff);
                    ipBytes[1] = (byte) (Integer.parseInt(arrays[2]) & 0xff);
                    ipBytes[2] = (byte) (Integer.parseInt(arrays[1]) & 0xff);
                    ipBytes[3] = (byte) (Integer.parseInt(arrays[0]) & 0xff);
                }
                return ipBytes;
            }
        }catch (Exception ex) {
            Logger.debug("NetworkUtil", ip+" is invalid IP");
        }
        return null;
    }

    /**
     * 判断是否是热点模式
     */
    public static Boolean isHotspotEnabled(Context context) {
        // Calls the hidden isWifiApEnabled method by reflection. If the method is absent or the
        // call fails, it returns false.
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = manager.getClass().getMethod("isWifiApEnabled");
            return (Boolean) method.invoke(manager);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return Boolean.FALSE;
    }



    /**
     * 动态注册广播: 设置Mac地址返回的状态.
     */
    public static void registerHwAddrReceiver(Context context) {
        // Each register call must be paired with the matching unregister; the request methods do
        // both around their wait.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvenix.broadcast.set.hw.addr.status");
        context.registerReceiver(hwAddrReceiver, intentFilter);
    }

    /**
     * 动态注册广播: 设置路由返回的状态.
     */
    public static void registerRouteRuleReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvenix.broadcast.set.route_rule.status");
        context.registerReceiver(routeRuleReceiver, intentFilter);
    }


    /**
     * 动态注册广播: 设置静态ip返回的状态.
     */
    public static void registerStaticIpReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renvenix.broadcast.set.static.ip.status");
        context.registerReceiver(staticIpReceiver, intentFilter);
    }

    /**
     * 设置默认静态ip及Mac地址
     *
     * @param hwAddr Mac地址
     */
    public static boolean setDefaultStaticIp(Context context, String hwAddr) {
            // Uses the saved IP and netmask. When no IP is saved, both the IP and the mask are
            // replaced by fixed defaults.
            String ip = PinResponse.getIp();
            String netmask = PinResponse.getSavedParams().getNetmask();
            if (TextUtils.isEmpty(ip)) {
                ip = "192.168.100.145";
                netmask = "255.255.255.0";
            }
        return setStaticIpInternal(context, "bsketh1", ip, "", netmask, "0.0.0.0", true, hwAddr, "0", "");
    }

    /**
     * 设置网卡的Mac地址
     *
     * @param device  eth0
     */
    public static boolean setHwAddr(Context context, String hwAddr, String device) {
        // Blocks for up to 10 s. The receiver is registered without a Handler, so Android delivers
        // its reply on the main thread, and calling this from the main thread would always end in
        // a timeout.
        resultOk = false;
        resultLatch = new CountDownLatch(1);
        registerHwAddrReceiver(context);

        Intent intent = new Intent("com.renvenix.broadcast.set.hw.addr");
        intent.putExtra("hw_addr", hwAddr);
        intent.putExtra("device", device);
        if (Logger.debugEnabled) {
            Logger.debug(TAG, String.format("com.renvenix.broadcast.set.hw.addr hw_addr=%s,device=%s", hwAddr, device));
        }
        context.sendBroadcast(intent);

        try {
            // On timeout, resultOk is still false from the reset above, so the method returns
            // false.
            if (!getResultLatch().await(10, TimeUnit.SECONDS)) {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "set.static.ip timeout ");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        unregisterHwAddrReceiver(context);

        if (resultOk) {
            // After a successful MAC change on a device name containing "eth0", and where routing
            // is supported, a link route for the saved IP's subnet is added in table 2. This needs
            // a saved IP and netmask that toCidr can parse.
            if (device.contains("eth0") && PlatformUtils.isRouteSupported()){
                // 为本机网段添加路由
                    String cmd = String.format("add %s dev %s proto static scope link table 2", toCidr(PinResponse.getIp(), PinResponse.getSavedParams().getNetmask()), device);
                ConnectionStates cs = ConnectionStates.getInstance(context);
                int type = cs.getState();
                if (type == RouteTarget.TYPE_PADV){
                    SecondWifiApi padvBaseHandle = cs.getSecondWifiApi();
                    PadvApi padvApi = null;
                    if (padvBaseHandle instanceof PadvApi) {
                        padvApi = (PadvApi) padvBaseHandle;
                    }
                    // The route is sent only in the PADV state. If the handle is not a PadvApi,
                    // padvApi is null and nothing is sent.
                    sendPadvRouteRule(padvApi, "route", cmd);
                }
            }
            // Success depends only on the MAC reply, not on the optional route step.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Broadcast path for one route or rule command. It uses the same wait sequence as the other
     * requests, with a 10 s limit, and returns the reply status. It must not run on the main
     * thread, for the reason given at setHwAddr.
     */
    public static boolean sendRouteRule(Context context,String type, String command) {
        resultOk = false;
        resultLatch = new CountDownLatch(1);
        registerRouteRuleReceiver(context);

        if (Logger.debugEnabled) {
            Logger.debug(TAG, String.format("com.renvenix.broadcast.set.route_rule type=%s,command=%s", type, command));
        }
        try {
            Intent intent = new Intent("com.renvenix.broadcast.set.route_rule");
            intent.putExtra("type", type);
            intent.putExtra("command", command);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (!getResultLatch().await(10, TimeUnit.SECONDS)) {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "set.route_rule timeout ");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        unregisterRouteRuleReceiver(context);
        // Copied after unregistering so that the logged and returned value is the same.
        boolean result = resultOk;
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "set.route_rule status:" + result);
        }
        return result;
    }

    /**
     * 通过Pad7接口设置路由规则
     */
    public static void sendPad7RouteRule(Pad7Api pad7Api, String type, String command ) {
        // A null API makes this a no-op with no error.
        if (pad7Api != null) {
            pad7Api.setRouteRule(type,command);
            if(Logger.debugEnabled) {
                Logger.debug(TAG, String.format("pad7 Series  route_rule set  type=%s,command=%s", type, command));
            }
            try {
                // Blocks for 1 s after each command, so the four commands from applyRouteAndRule
                // take at least 4 s on this path. An interrupt is rethrown unchecked.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                throw new RuntimeException( e);
            }
        }
    }

    /**
     * 通过Pad9接口设置路由规则
     */
    public static void sendPad9RouteRule(IDyManager dyManager, String type, String command ) {
        if (dyManager != null) {
            dyManager.configIp(type,command);
            if(Logger.debugEnabled) {
                Logger.debug(TAG, String.format("pad9 Series  route_rule set  type=%s,command=%s", type, command));
            }
            try {
                // Blocks for 0.5 s per command, so the four route commands take at least 2 s here.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new RuntimeException( e);
            }
        }
    }

    /**
     * 通过Padv接口设置路由规则
     */
    public static void sendPadvRouteRule(PadvApi padvApi, String type, String command ) {
        if (padvApi != null) {
            padvApi.setRouteRule(type,command);
            if(Logger.debugEnabled) {
                Logger.debug(TAG, String.format("padv Series  route_rule set  type=%s,command=%s", type, command));
            }
            try {
                // Blocks for 2 s per command, so the four route commands take at least 8 s here.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new RuntimeException( e);
            }
        }
    }

    /**
     * 修改CD的静态ip,设置对应的掩码，网关以及dns地址.
     *
     * @param subnetMask 子网掩码
     * @param dns        dns地址
     */
    public static boolean setStaticIp(Context context, String device, String ipAddress, String gateway, String subnetMask, String dns, String routeFlag, String routeGateway) {
        // Sets the IP without a MAC; the optional route step is controlled by routeFlag.
        return setStaticIpInternal(context, device, ipAddress, gateway, subnetMask, dns, false, "", routeFlag, routeGateway);
    }

    /**
     * 修改CD的静态ip,设置对应的掩码，网关以及dns地址.
     *
     * @param subnetMask 子网掩码
     */
    public static boolean setStaticIpInternal(Context context, String device, String ipAddress, String gateway, String subnetMask, String dns, boolean useHwAddr, String hwAddr, String routeFlag, String routeGateway) {
        // Blocks for up to 10 s on the status reply, so it must not run on the main thread. Route
        // setup runs only after a successful reply.
        resultOk = false;
        resultLatch = new CountDownLatch(1);
        registerStaticIpReceiver(context);

        try {
            Intent intent = new Intent("com.renvenix.broadcast.set.static.ip");
            // Empty values are left out of the request, which leaves those settings out of the
            // request.
            if (!TextUtils.isEmpty(ipAddress))
                intent.putExtra("ip", ipAddress);
            if (!TextUtils.isEmpty(gateway))
                intent.putExtra("gateway", gateway);
            if (!TextUtils.isEmpty(subnetMask))
                intent.putExtra("subnetmask", subnetMask);
            if (!TextUtils.isEmpty(dns)) {
                intent.putExtra("dns", dns);
            } else if (PlatformUtils.isDnsReset()) {
                dns = "0.0.0.0";
                intent.putExtra("dns", dns);
            }

            // When useHwAddr is true the MAC is sent even if hwAddr is empty.
            if (useHwAddr) {
                intent.putExtra("hw_addr", hwAddr);
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, String.format("com.renvenix.broadcast.set.static.ip ip=%s,gateway=%s,subnetmask=%s,dns=%s,hwAddr=%s",
                            ipAddress, gateway, subnetMask, dns, hwAddr));
                }
            } else {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, String.format("com.renvenix.broadcast.set.static.ip ip=%s,gateway=%s,subnetmask=%s,dns=%s",
                            ipAddress, gateway, subnetMask, dns));
                }
            }

            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A timeout leaves resultOk false, so the method returns false and skips route setup.
            if (!getResultLatch().await(10, TimeUnit.SECONDS)) {
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "set.static.ip timeout ");
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        unregisterStaticIpReceiver(context);

        if (resultOk) {
            if (!TextUtils.isEmpty(routeFlag) && routeFlag.equals("1")) {
                return setRouteRule(context, device, toCidr(ipAddress, subnetMask), ipAddress, routeFlag, routeGateway);
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
