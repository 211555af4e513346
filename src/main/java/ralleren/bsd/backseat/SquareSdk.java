/*
 * Holds process-wide Square payment state in public static fields that start disabled,
 * uninitialized and with empty location, authorization and bearer codes; none of the methods
 * shown, including the static initialize, read or change those fields.
 */
package ralleren.bsd.backseat;

import android.app.Application;

public class SquareSdk {
    public static boolean isSquareEnabled = false;
    public static boolean isSquareInitialized = false;
    public static String locationCode = "";
    public static String squareAuthorizationCode = "";
    public static String bearerCode = "";

    public static void initialize(Application application) {
    }

    public void startReaderSettings() {
    }

    public void deauthorizeSquareSDK() {
    }

    public void pairReader() {
    }

    public void closeSquare() {
    }

    public void performSquareAuthorization() {
    }

    public void retrieveAuthorizationCode() {

    }

    public void performPaymentViaSquare(long totalAmount, long price, String customerId, String ridesAuthToken, String ridesCode) {

    }
}
