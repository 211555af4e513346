package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import static org.junit.Assert.assertEquals;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.EnumMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LandiCommandHelperTest {

    /**
     * Start transaction: header with P2 00, two-byte data length, then each given parameter the
     * command accepts as tag, length and value, and the reserved byte; the Command entry itself
     * is not sent.
     */
    @Test
    public void startTransactionCommandCarriesTheGivenParametersAsTlv() {
        EnumMap<Parameter, Object> parameters = new EnumMap<Parameter, Object>(Parameter.class);
        parameters.put(Parameter.Command, Command.EMVStartTransaction);
        parameters.put(Parameter.TransactionType, "00");

        String command = LandiCommandHelper.getTransactionCommand(DeviceType.RP450c, parameters);

        assertEquals("FF8110" + "00" + "0003" + "9C0100" + "00", command);
    }

    /**
     * Capture key press: the timeout fills the two-byte field its length "0002" declares.
     */
    @Test
    public void captureKeyPressCommandWritesTheTimeoutInTwoBytes() {
        String command = LandiCommandHelper.getCaptureKeyPressCommandWithTimeout(30);

        assertEquals("FF09000002" + "001E" + "00", command);
    }
}
