/*
 * Works out the Wi-Fi MAC address once per process and caches it statically. WifiManager's
 * connection info supplies a first value. If the INTERNET permission is held, the wlan0 network
 * interface then overrides it with its hardware address, formatted as colon-separated uppercase
 * hex.
 */
package app.device;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressProvider {

    private static String cachedMacAddress;

    /**
     * MAC Address 获取方式
     * <p>
     * 先通过 WifiManager 获取，再遍历网卡 wlan0 获取
     *
     * @return mac address
     */
    public static synchronized String getMacAddress(Context context) {
        // An empty string is cached as a real result, so a failed lookup isn't retried. Only a
        // null from the WifiInfo path, with no wlan0 override, leaves the cache empty for another
        // attempt.
        if (cachedMacAddress != null) {
            return cachedMacAddress;
        }

        Application application = (Application) context.getApplicationContext();

        String result = "";

        WifiInfo wifiInfo = getWifiInfo(application);
        if (wifiInfo != null) {
            result = wifiInfo.getMacAddress();
        }

        if (application.checkCallingOrSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
            try {
                for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    if (!ni.getName().equalsIgnoreCase("wlan0")) continue;
                    byte[] macBytes = ni.getHardwareAddress();
                    if (macBytes == null) {
                        // An interface without a hardware address clears any value taken from the
                        // WifiInfo step.
                        result = "";
                    } else {
                        StringBuilder macBuilder = new StringBuilder();
                        for (byte mByte : macBytes) {
                            // Each byte becomes two uppercase hex digits plus a colon, and
                            // negative bytes print as unsigned. For example, bytes 0x02 and -1
                            // give "02:FF:", and the trailing colon is removed below.
                            macBuilder.append(String.format("%02X:", mByte));
                        }

                        // Guards the empty case: a zero-length address gives an empty string
                        // instead of a deleteCharAt error.
                        if (macBuilder.length() > 0) {
                            macBuilder.deleteCharAt(macBuilder.length() - 1);
                        }
                        result = macBuilder.toString();
                    }
                }
            } catch (Exception e) {
            }
        }

        cachedMacAddress = result;
        return cachedMacAddress;
    }

    private static WifiInfo getWifiInfo(Application context) {
        WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns null when the Wi-Fi service is unavailable, which leaves the result empty.
        return wifiMan != null ? wifiMan.getConnectionInfo() : null;
    }
}
