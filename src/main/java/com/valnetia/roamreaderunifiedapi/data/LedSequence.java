/*
 * Turns a reader LED-status response into a list of on/off frames for the four LEDs.
 * getLedSequences reads one state byte per LED and a two-byte duration. It then builds two frames
 * per duration unit, with blinking LEDs lit only on even frames. The LedColor and LedState enums
 * map byte positions and values to colours and states.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.util.Log;

import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LedSequence {

    public static final String TAG = LedSequence.class.getSimpleName();
    public static final LedSequence ALL_OFF = new LedSequence(false, false, false, false);
    public static LedSequence ALL_ON = new LedSequence(true, true, true, true);

    public final Boolean blueOn;
    public final Boolean yellowOn;
    public final Boolean orangeOn;
    public final Boolean redOn;

    /**
     * Parameters come in red, yellow, orange, blue order, which differs from the field order, so
     * callers must pass red first.
     */
    public LedSequence(Boolean redOn, Boolean yellowOn, Boolean orangeOn, Boolean blueOn) {
        this.blueOn = blueOn;
        this.yellowOn = yellowOn;
        this.orangeOn = orangeOn;
        this.redOn = redOn;
    }

    public static ArrayList<LedSequence> getLedSequences(byte[] response) {
        Map<LedColor, LedState> ledStateList = new HashMap<>();
        ArrayList<LedSequence> sequences = new ArrayList<>();
        Log.d(TAG, "Bytes returned + " + ByteUtils.byteArray2HexString(response));
        // Bytes from offset 2 up to length-3 are read as states; offset 2 maps to Blue, 3 to
        // Orange, 4 to Yellow and 5 to Red, and later offsets map to Unknown colour. For example a
        // byte of 4 gives 4 % 3 = 1, which is AlwaysOff.
        for (int index = 2; index < response.length - 2; index += 1) {
            // A negative byte yields a negative remainder, which LedState.fromIndex maps to
            // Unknown, treated as off below.
            int ledState = response[index] % 3;
            ledStateList.put(LedColor.fromIndex(index - 2), LedState.fromIndex(ledState));
        }

        // When no LED is on or blinking, every mapped LED is forced to AlwaysOn, so an all-off
        // status still produces lit frames.
        boolean isAllLedsOff = !ledStateList.values().contains(LedState.AlwaysOn) && !ledStateList.values().contains(LedState.Blink);

        if (isAllLedsOff) {
            Log.d(TAG, "All LEDs are off, setting to on");
            // Only existing keys are overwritten, which changes no map structure, so iterating the
            // entry set while calling put does not throw.
            for (Map.Entry ledState : ledStateList.entrySet()) {
                ledStateList.put((LedColor) ledState.getKey(), LedState.AlwaysOn);
            }
        }

        Log.d(TAG, "Led state map \n" + ledStateList.toString());

        // The duration is the two bytes at offsets 6 and 7, converted by HexUtils.
        byte[] lengthArray = new byte[2];
        System.arraycopy(response, 6, lengthArray, 0, 2);
        int sequenceLength = HexUtils.byteArrayToInt(lengthArray);

        Log.d(TAG, "Led sequence duration::" + sequenceLength);

        // Two steps per duration unit; blinking LEDs are on only on even steps
        for (int index = 0; index < sequenceLength * 2; index += 1) {

            boolean isBlueOn = ledStateList.get(LedColor.Blue) == LedState.AlwaysOn ||
                    (ledStateList.get(LedColor.Blue) == LedState.Blink && index % 2 == 0);

            boolean isOrangeOn = ledStateList.get(LedColor.Orange) == LedState.AlwaysOn ||
                    (ledStateList.get(LedColor.Orange) == LedState.Blink && index % 2 == 0);

            boolean isYellowOn = ledStateList.get(LedColor.Yellow) == LedState.AlwaysOn ||
                    (ledStateList.get(LedColor.Yellow) == LedState.Blink && index % 2 == 0);

            boolean isRedOn = ledStateList.get(LedColor.Red) == LedState.AlwaysOn ||
                    (ledStateList.get(LedColor.Red) == LedState.Blink && index % 2 == 0);

            LedSequence sequence = new LedSequence(isRedOn, isYellowOn, isOrangeOn, isBlueOn);
            sequences.add(sequence);
        }

        return sequences;
    }

    public Boolean isBlueOn() {
        return blueOn;
    }

    public Boolean isOrangeOn() {
        return orangeOn;
    }

    public Boolean isRedOn() {
        return redOn;
    }

    public Boolean isYellowOn() {
        return yellowOn;
    }

    @Override
    public String toString() {
        return "{ blueOn=" + blueOn + ", yellowOn=" + yellowOn + ", orangeOn=" + orangeOn + ", redOn=" + redOn + '}';
    }

    public enum LedColor {
        Blue,
        Orange,
        Yellow,
        Red,
        Unknown;

        /**
         * The case numbers follow the byte offsets read in getLedSequences, counted from offset 2.
         */
        public static LedColor fromIndex(int index) {
            switch (index) {
                case 0:
                    return Blue;
                case 1:
                    return Orange;
                case 2:
                    return Yellow;
                case 3:
                    return Red;
                default:
                    return Unknown;
            }
        }

    }

    public enum LedState {
        AlwaysOn,
        AlwaysOff,
        Blink,
        Unknown;

        /**
         * The case numbers are the remainders produced by the modulo-3 step in getLedSequences.
         */
        public static LedState fromIndex(int index) {

            switch (index) {
                case 0:
                    return AlwaysOn;
                case 1:
                    return AlwaysOff;
                case 2:
                    return Blink;
                default:
                    return Unknown;
            }
        }
    }
}
