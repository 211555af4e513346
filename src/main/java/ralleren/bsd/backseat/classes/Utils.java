package ralleren.bsd.backseat.classes;

import java.io.File;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Small helpers: lenient number and flag parsing, rounding amounts down to cents, a root check
 * and a plain wait.
 */
public class Utils {
    /**
     * Two decimals at most, rounded down, with a dot whatever the device language.
     */
    public static DecimalFormat roundDownDecimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

    static {
        roundDownDecimalFormat.setRoundingMode(RoundingMode.DOWN);
    }

    /**
     * The su binaries ShellUtils runs.
     */
    private static final String[] SU_PATHS = {"/system/xbin/su", "/system/bin/su", "/sbin/su"};

    public static boolean isDeviceRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static double tryParseDouble(String value, double defaultValue) {
        try {
            return Double.parseDouble(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int tryParseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * "true" or "false" in any case; anything else gives the default.
     */
    public static boolean tryParseBoolean(String value, boolean defaultValue) {
        if (value != null && value.trim().equalsIgnoreCase("true")) return true;
        if (value != null && value.trim().equalsIgnoreCase("false")) return false;
        return defaultValue;
    }

    /**
     * Cuts the amount to two decimals with roundDownDecimalFormat, e.g. 2.349 gives 2.34.
     */
    public static double roundDownDecimalFormatter(double value) {
        return Double.parseDouble(roundDownDecimalFormat.format(value));
    }

    public static void wait_for_miliseconds(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
