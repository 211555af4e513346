package ralleren.bsd.backseat.classes;

/**
 * The back seat's current status, shared by every screen and reported to the front seat and the
 * backend. Flags are the strings "1" (yes) and "0" (no), except isTunnelConnected and
 * bluetoothConnectivityStatus, which are the numbers 1 and 0.
 */
public class BackSeatStatus {
    public static String statusMsg = "";

    public static String pimInternetStatus = "0";
    public static String pimBatteryCharging = "0";
    public static int pimBatteryLevel = 0;

    public static String ingenicoConnectivityStatus = "0";
    public static String isIngenicoLoggedIn = "0";
    public static String ingenicoBatteryCharging = "0";
    public static Integer ingenicoBatteryLevel = 0;

    public static Integer bluetoothConnectivityStatus = 0;
    public static String isMeterConnected = "0";
    public static Integer isTunnelConnected = 0;

    public static String serverIP = "";
}
