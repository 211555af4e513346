package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.valnetia.roamreaderunifiedapi.constants.CardType;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LandiResponseParserTest {

    /**
     * A start-transaction reply with format 00 is the card's amount DOL data: the AID comes with a
     * two-byte length, the currency code has its fixed length, the label is zero-padded text.
     */
    @Test
    public void startTransactionReplyIsParsedAgainstTheAmountDol() {
        List<Parameter> amountDol = Arrays.asList(Parameter.ApplicationIdentifier,
                Parameter.TransactionCurrencyCode, Parameter.ApplicationLabel);
        byte[] reply = {
                0x00,
                0x00, 0x07, (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x10, 0x10,
                0x08, 0x40,
                'V', 'I', 'S', 'A', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        EnumMap<Parameter, Object> parsed = LandiResponseParser.parseEMVCommandResponse(
                Command.EMVStartTransaction, amountDol, null, null, null, null, reply);

        assertEquals(ResponseType.CONTACT_AMOUNT_DOL, parsed.get(Parameter.ResponseType));
        assertEquals(CardType.ContactEMV, parsed.get(Parameter.CardType));
        assertEquals("A0000000031010", parsed.get(Parameter.ApplicationIdentifier));
        assertEquals("0840", parsed.get(Parameter.TransactionCurrencyCode));
        assertEquals("VISA", parsed.get(Parameter.ApplicationLabel));
    }

    /** The card number of a reply is parsed but kept out of the log. */
    @Test
    public void cardNumberStaysOutOfTheLog() {
        byte[] reply = {0x00, 0x00, 0x08, 0x41, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11};

        EnumMap<Parameter, Object> parsed = LandiResponseParser.parseEMVCommandResponse(
                Command.EMVStartTransaction, Arrays.asList(Parameter.PAN), null, null, null, null, reply);

        assertEquals("4111111111111111", parsed.get(Parameter.PAN));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("4111111111111111"));
        }
    }

    /** A magnetic read that ends right after track 1 keeps that track and is no error. */
    @Test
    public void magneticReadWithOnlyTrackOneKeepsIt() {
        String track1 = "%B4111111111111111^CARDHOLDER/TEST^30121010000000000000?";
        byte[] reply = new byte[3 + track1.length()];
        reply[2] = (byte) track1.length();
        for (int i = 0; i < track1.length(); i++) {
            reply[3 + i] = (byte) (track1.charAt(i) - 32);
        }

        EnumMap<Parameter, Object> parsed = LandiResponseParser.parseReadMagneticCardDataCommandResponse(reply);

        assertNotNull(parsed.get(Parameter.Track1Data));
        assertFalse(ResponseCode.Error.equals(parsed.get(Parameter.ResponseCode)));
    }

    /** A certificate version reply of the seven base fields, 448 bytes, gives their versions. */
    @Test
    public void certificateVersionsOfTheSevenBaseFieldsAreRead() {
        byte[] reply = new byte[448];
        Arrays.fill(reply, (byte) '1');

        EnumMap<Parameter, Object> parsed = LandiResponseParser.parseCertificateFilesVersion(reply);

        assertNotNull(parsed.get(Parameter.CertificateFilesVersionInfo));
    }
}
