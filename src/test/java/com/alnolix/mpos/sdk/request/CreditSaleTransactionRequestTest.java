package com.alnolix.mpos.sdk.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Currency;
import com.alnolix.mpos.sdk.data.Product;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditSaleTransactionRequestTest {

    /** Built as the app's card sale request is: amount, one "Taxi Trip" product at the subtotal. */
    @Test
    public void creditSaleRequestCarriesAmountAndProductAcrossParcel() {
        Currency usd = new Currency("USD", 840, "$");
        Amount amount = new Amount(usd.getCodeAlpha(), 1850, 1850, 0, 0, "", 300);
        List<Product> products = new ArrayList<>();
        products.add(new Product("Taxi Trip", amount.getSubtotal(), "Pick Up and dropoff address", "", 1));
        CreditSaleTransactionRequest request = new CreditSaleTransactionRequest(amount, products, "4567", "0.00", "0.00", null);

        Parcel parcel = Parcel.obtain();
        request.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CreditSaleTransactionRequest copy = CreditSaleTransactionRequest.CREATOR.createFromParcel(parcel);

        assertEquals(TransactionType.CreditSale, copy.getType());
        assertEquals("USD", copy.getAmount().getCurrency());
        assertEquals(Integer.valueOf(1850), copy.getAmount().getTotal());
        assertEquals(Integer.valueOf(300), copy.getAmount().getTip());
        assertEquals(1, copy.getProducts().size());
        assertEquals(Integer.valueOf(1850), copy.getProducts().get(0).getPrice());
        assertEquals(UCIFormat.Unknown, copy.getUCIFormat());
        assertNull(copy.getTokenRequestParameters());
    }

    /** A keyed sale made with the card present keeps that flag. */
    @Test
    public void keyedCardSaleKeepsCardPresent() {
        Amount amount = new Amount("USD", 1850, 1850, 0, 0, "", 0);
        KeyedCardSaleTransactionRequest request = new KeyedCardSaleTransactionRequest(null, amount, true);

        assertEquals(Boolean.TRUE, request.isCardPresent());
    }
}
