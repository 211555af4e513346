package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import static org.junit.Assert.assertEquals;

import com.valnetia.roamreaderunifiedapi.constants.CardType;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
