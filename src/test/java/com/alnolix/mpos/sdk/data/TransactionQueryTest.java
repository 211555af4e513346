package com.alnolix.mpos.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.TransactionType;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransactionQueryTest {
    @Test
    public void querySurvivesParcelWithPagingCardFieldsAndUnsetCriteria() {
        TransactionQuery query = new TransactionQuery(Arrays.asList(TransactionType.CreditSale), 7, 20, 3,
                null, null, null, null, null, null, "T-1", null, null, null, null, null, "1234", null,
                "note", Collections.singletonList(CardType.VISA), null, null, "A1", null);
        Parcel parcel = Parcel.obtain();
        query.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TransactionQuery copy = TransactionQuery.CREATOR.createFromParcel(parcel);
        assertEquals(Integer.valueOf(7), copy.getPastDays());
        assertEquals(Integer.valueOf(3), copy.getPageNumber());
        assertEquals("1234", copy.getLastFourDigitsOfCard());
        assertEquals("note", copy.getTransactionNote());
        assertEquals(Collections.singletonList(CardType.VISA), copy.getCardTypes());
        assertNull(copy.getAuthAmountInCents());
        assertEquals(query.toString(), copy.toString());
    }
}
