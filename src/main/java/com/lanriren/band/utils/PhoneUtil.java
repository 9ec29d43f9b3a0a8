/*
 * Collects device identifiers: a MAC address from network interfaces with a WifiManager fallback,
 * the IMEI, the package name, the model, the SDK level and a local IPv4 address. getPushToken
 * concatenates the MAC address, the IMEI and the package name and hashes them with MD5Util.MD5, so
 * the token changes only if one of those inputs changes. Most failures are caught and come back as
 * null or "", and inside the concatenation a null becomes the text "null".
 */
package com.lanriren.band.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.List;

public class PhoneUtil {
    /**
     * Returns MAC address of the given interface name.
     *
     * @param interfaceName eth0, wlan0 or NULL=use first interface
     * @return mac address, empty string or null
     */
    public static String getMACAddress(String interfaceName) {
        try {
            // With interfaceName null, the first listed interface decides the result.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (interfaceName != null) {
                    if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
                }
                byte[] mac = intf.getHardwareAddress();
                // An interface with no hardware address ends the search with "" instead of trying
                // the next interface.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++)
                    buf.append(String.format("%02X:", mac[idx]));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
        } // eat exceptions
        // Reached when no interface matches or when any exception was swallowed.
        return null;
    }

    public static String getPhoneMacWithWifi(Context context) {
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            // Any failure, including a missing Wi-Fi service, gives "".
            return "";
        }
    }

    public static String getPhoneMac(Context context) {
        // Null or "" falls through to the next source. Each found interface is enumerated
        // more than once, to test and to return.
        if (getMACAddress("wlan0") != null && getMACAddress("wlan0").length() > 0)
            return getMACAddress("wlan0");
        else if (getMACAddress("eth0") != null && getMACAddress("eth0").length() > 0)
            return getMACAddress("eth0");
        else
            return getPhoneMacWithWifi(context);
    }

    /**
     * 获取应用包名
     * @param context
     * @return
     */
    public static String getAppPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getPushToken(Context context) {
        return MD5Util.MD5(getPhoneMac(context) + getPhoneImei(context)
                + getAppPackageName(context));
    }

    /**
     * 获取手机名字
     * @return
     */
    public static String getPhoneName() {
        return android.os.Build.MODEL;
    }

    /**
     * Matches interfaces by display name; in enumeration order, the last IPv4 address found on
     * eth0 or wlan0 wins. Returns null if none is found or if listing the interfaces fails.
     */
    public static String getLocalIpAddress2() {
        String ip = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf.getDisplayName().equals("eth0")) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!(addr instanceof Inet4Address))
                            continue;
                        ip = addr.getHostAddress();
                    }
                } else if (intf.getDisplayName().equals("wlan0")) {
                    List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                    for (InetAddress addr : addrs) {
                        if (!(addr instanceof Inet4Address))
                            continue;
                        ip = addr.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    /**
     * Any exception, such as the SecurityException thrown when the phone-state permission is
     * missing, results in null.
     */
    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei;
        } catch (Exception e) {
            return null;
        }

    }

    public static String getAPI() {
        return Build.VERSION.SDK_INT + "";
    }
}
