/*
 * Shared values read directly through static fields: message framing characters, a receive buffer
 * size, request codes for permission and activity results, and notification type strings.
 */
package ralleren.bsd.backseat.common;

import java.net.InetAddress;

public class AppConstants {
    /**
     * SERVER_URL, ITC_DIM_ADDRESS and DEVICE_ID are not final and are set at run time; until then
     * the strings are empty and the address is null.
     */
    public static String SERVER_URL = "";
    public static final char ETX = 4;
    public static final char BODY_SEPARATOR = 2;
    /**
     * The framing characters are given as numeric values; 94 is the '^' character.
     */
    public static final char COL_SEPARATOR = 94;
    public static InetAddress ITC_DIM_ADDRESS;
    public static final short MAX_RECEIVE_BUFFER_SIZE = 2048;
    public static String DEVICE_ID = "";

    public static final char START_OF_BANNER_APP_MSG = 0x01;
    /**
     * This has the same value, 4, as ETX.
     */
    public static final char END_OF_BANNER_APP_MSG = 0x04;


    //ask permission
    public static final int REQUESTING_ALL_PERMISSIONS = 102;
    public static final int GPS_PERMISSION_REQUEST = 104;
    public static final int WRITE_SETTINGS_PERMISSION_REQUEST = 105;

    public static final int REQ_CODE_SPEECH_INPUT = 100;

    // Notification Type
    public static final String SENDLOGS = "SENDLOGS";
    public static final String RECONNECT_INGENICO = "RECONNECT_INGENICO";
    public static final String RESTART_PIM = "RESTART_PIM";
    /**
     * The request codes 100 through 105 are all distinct, so a result callback can tell them apart
     * by value.
     */
    public static final int OVERLAY_PERMISSION_REQ_CODE = 101;

    public static final int CHARGE_REQUEST_CODE = 103;
}
