package com.alnolix.pclservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Check if the active network is connected.
     *
     * @param context The context to get the connectivity service from
     * @return True if there is a connected active network | False otherwise
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Check if a Wi-Fi network is connected.
     *
     * @param context The context to get the connectivity service from
     * @return True if a Wi-Fi network is connected | False otherwise
     */
    public static boolean isWifiConnected(final Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Check if a mobile network is connected.
     *
     * @param context The context to get the connectivity service from
     * @return True if a mobile network is connected | False otherwise
     */
    public static boolean isMobileConnected(final Context context){
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(final Context context, final int networkType){
        return isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE), networkType);
    }

    private static boolean isConnected(final ConnectivityManager connectivityManager, final int networkType){
        for (final Network network : connectivityManager.getAllNetworks()) {
            try {
                final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                if (null != networkInfo) {
                    if(networkInfo.getType() == networkType && networkInfo.isConnected()){
                        return true;
                    }
                }
            } catch (final NullPointerException ignored) {
            }
        }
        return false;
    }
}
