/*
 * Answers network questions for the app: whether a connection is up, which kind of connection it
 * is, the device's first non-loopback IPv4 address, and the text output of one ping for error
 * reports. The status checks read ConnectivityManager's active network, and a null context or a
 * missing manager reads as no network.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mivonor.BendiToutiao.LocalNewsApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 网络状态工具类
 */
public class NetworkUtils {

    public enum NetState {
        NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
    }

    private NetworkUtils() {
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：无网络、WIFI、2G/3G/4G，移动网络的其它制式为 NET_UNKNOWN
     */
    public static NetState getConnectState() {
        // Uses the application's stored context rather than a parameter, so callers need no
        // Context of their own.
        NetworkInfo info = getActiveNetworkInfo(LocalNewsApplication.getContext());
        if (info == null || !info.isConnected()) {
            return NetState.NET_NO;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetState.NET_WIFI;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, is reported as
        // NET_UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetState.NET_UNKNOWN;
        }
        // For mobile networks the subtype names the radio technology: GPRS, EDGE, CDMA, 1xRTT and
        // iDEN count as 2G, the UMTS, EVDO, HSPA and eHRPD family count as 3G, LTE counts as 4G,
        // and any other subtype is NET_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetState.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NetState.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetState.NET_4G;
            default:
                return NetState.NET_UNKNOWN;
        }
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时为空串
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first match in the order the system lists interfaces and addresses, so
            // when several networks are up the order decides which address is returned. IPv6
            // addresses are skipped.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * ping 一次主机，返回 ping 的输出（用于错误上报）。主机为空或 ping 不能执行时返回说明文字
     */
    public static String pingMainHost(String host) {
        if (StringUtils.isEmpty(host)) {
            return "ping: no host";
        }
        StringBuilder result = new StringBuilder();
        Process process = null;
        try {
            // The arguments are passed as an array, so the host is one argument and is not split
            // or interpreted by a shell. -c 1 sends one packet, and -w 3 ends ping after three
            // seconds.
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-w", "3", host});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append("\n");
            }
            reader.close();
            // Output is read to its end before waitFor, so ping cannot stall on a full output
            // pipe. The exit code is then appended as a last line, such as "exit=0".
            int exit = process.waitFor();
            result.append("exit=").append(exit);
        } catch (Exception e) {
            // A failure to start or read the process is reported in the returned text instead of
            // being thrown.
            result.append("ping ").append(host).append(" failed: ").append(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result.toString();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
