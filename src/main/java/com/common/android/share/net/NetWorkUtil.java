/*
 * Maps the active network to a coarse NetState. There is no connection, WiFi, or a mobile network
 * classed as 2G, 3G or 4G by its subtype. Other connection types and unlisted subtypes give
 * NET_UNKNOWN.
 */
package com.common.android.share.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络连接类型
 */
public class NetWorkUtil {

	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	/**
	 * 没有连接时为 NET_NO；移动网络按其制式分为 2G/3G/4G，认不出的为 NET_UNKNOWN
	 */
	public static NetState getConnectState(Context context) {
		// Returned as is if any step below throws, so an error reads as NET_NO.
		NetState state = NetState.NET_NO;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			// Also covers a missing ConnectivityManager, for which info is set to null.
			if (info == null || !info.isConnected()) {
				return NetState.NET_NO;
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return NetState.NET_WIFI;
			}
			// Non-mobile links that are not WiFi, such as Ethernet or Bluetooth, are reported as
			// NET_UNKNOWN.
			if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return NetState.NET_UNKNOWN;
			}
			// Only LTE counts as 4G. Any subtype not listed here, including those newer than LTE,
			// falls to NET_UNKNOWN.
			switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					state = NetState.NET_2G;
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
					state = NetState.NET_3G;
					break;
				case TelephonyManager.NETWORK_TYPE_LTE:
					state = NetState.NET_4G;
					break;
				default:
					state = NetState.NET_UNKNOWN;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return state;
	}
}
