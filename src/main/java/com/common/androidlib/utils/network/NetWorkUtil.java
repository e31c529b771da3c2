/*
 * Reports whether the device has a connected network, and can tell the user with a toast when it
 * has none. It also finds a local IPv4 address by walking the network interfaces. Both methods
 * catch any exception, print it, and fall back to false or null.
 */
package com.common.androidlib.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络是否可用与本机 IP
 */
public class NetWorkUtil {

    /**
     * 有已连接的网络时为 true；没有时若 showToast 为 true 则提示
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, and that counts as
            // unavailable.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            available = info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast also shows when the check threw, because available stays false in that case.
        if (!available && showToast) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * 第一块非回环网卡的 IPv4 地址；没有时为 null
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, so the loop
            // is skipped.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Loopback and IPv6 addresses are skipped. The first remaining address, in the
                    // order the interfaces and their addresses are listed, is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
