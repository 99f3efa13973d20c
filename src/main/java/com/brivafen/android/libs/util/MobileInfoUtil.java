/*
 * Reads device identifiers. getMac calls openWifi so the wifi service can report a MAC, strips the
 * colons, and then switches wifi back off only if openWifi had turned it on. getImei returns the
 * telephony device ID.
 */
package com.brivafen.android.libs.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

/***
 * 获取设备基本信息
 */
public class MobileInfoUtil {

    /***
     * 获取MAC地址（去掉冒号），必要时临时打开wifi
     */
    public static String getMac(Context mContext) {
        // True means this call switched wifi on and must undo it below.
        boolean wifiOpened = openWifi(mContext);
        Log.i("getMac", "非wifi:" + wifiOpened);
        // 获取wifi管理服务
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac;
        // A null MAC gives "".
        if (wifiInfo.getMacAddress() == null) {
            mac = "";
        } else {
            // For example, "00:11:22:33:44:55" becomes "001122334455".
            mac = wifiInfo.getMacAddress().replace(":", "");
        }
        // Switches wifi back off only if it was switched on above, whether or not a MAC was read.
        if (wifiOpened) {
            wifiManager.setWifiEnabled(false);
        }
        return mac;
    }

    /***
     * 获取DEVICE_ID号
     */
    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /***
     * wifi未打开时打开wifi，返回是否由此处打开
     */
    public static boolean openWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOpened = false;
        // Leaves wifi untouched and returns false when it is already on, so getMac never disables
        // wifi that the user had enabled.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
            wifiOpened = true;
        }
        return wifiOpened;
    }

}
