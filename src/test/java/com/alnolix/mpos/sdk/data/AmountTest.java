package com.alnolix.mpos.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Parcel;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmountTest {
    @Test
    public void amountSurvivesParcelAndLeavesUnsetFieldsOutOfJson() throws Exception {
        Amount amount = new Amount("USD", 1250, 1000, 0, 0, null, 250, 100);
        Parcel parcel = Parcel.obtain();
        amount.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Amount copy = Amount.CREATOR.createFromParcel(parcel);
        assertEquals("USD", copy.getCurrency());
        assertEquals(Integer.valueOf(1250), copy.getTotal());
        assertEquals(Integer.valueOf(250), copy.getTip());
        assertEquals(Integer.valueOf(100), copy.getSurcharge());

        JSONObject json = new Amount("USD", 500, 500, 0, 0, null, 0).toJSON();
        assertEquals(500, json.getInt("total"));
        assertEquals(0, json.getInt("tip"));
        assertFalse(json.has("surcharge"));
    }
}
