/*
 * Reads the device's connectivity state from ConnectivityManager through the application instance.
 * getActiveNetwork scans every network entry and describes the first connected Wi-Fi or mobile one
 * as a NetworkState with a type, a subtype and a readable name. isNetworkConnected only asks
 * whether any entry of any type is connected.
 */
package com.quavovo.hsing.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.utils.NetworkState;

public class NetUtil {

    public static NetworkState currentNetwork;

    /**
     * Returns null when the service, the list or a connected Wi-Fi or mobile entry is missing.
     * Entries are checked in getAllNetworkInfo order, so when both are connected the earlier one
     * wins.
     */
    public static NetworkState getActiveNetwork() {
        NetworkInfo info = null;
        ConnectivityManager connectivity = (ConnectivityManager) ArbChatApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i] != null) {
                        int type = infos[i].getType();
                        if ((ConnectivityManager.TYPE_WIFI == type || ConnectivityManager.TYPE_MOBILE == type)
                                && infos[i].getState() == NetworkInfo.State.CONNECTED) {
                            info = infos[i];

                            NetworkState networkState = null;
                            // type
                            int nType = 2;
                            if (ConnectivityManager.TYPE_WIFI == type) {
                                nType = 1;
                            }
                            // subtype
                            int subType = info.getSubtype();


                            networkState = new NetworkState();
                            networkState.connected = true;
                            networkState.type = nType;
                            networkState.subtype = subType;

                            // networkName
                            String networkName = "";
                            // Wi-Fi takes the platform's type name. Mobile names come from the
                            // subtype table: LTE gives mobile-4G, HSPA gives mobile-3G and EDGE
                            // gives mobile-2G.
                            if (ConnectivityManager.TYPE_WIFI == type) {
                                networkName = info.getTypeName();
                            } else {
                                switch (info.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                        networkName = "mobile-2G";
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                        networkName = "mobile-3G";
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        networkName = "mobile-4G";
                                        break;
                                    // The raw values 20 and 19 are matched directly and named
                                    // mobile-5G and mobile-4G.
                                    case 20:
                                        networkName = "mobile-5G";
                                        break;
                                    case 19:
                                        networkName = "mobile-4G";
                                        break;
                                    // Any subtype not listed falls back to plain mobile.
                                    default:
                                        networkName = "mobile";
                                        break;
                                }
                            }
                            networkState.name = networkName;

                            return networkState;
                        }
                    }
                }
            }
        }
        return null;

    }

    /**
     * Unlike getActiveNetwork, this counts any connected entry whatever its type, and returns
     * false when the service or list is missing.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) ArbChatApplication.instance
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

            if (networkInfos != null) {
                for (int i = 0; i < networkInfos.length; i++) {
                    if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
