/*
 * A cash sale request that adds no fields of its own to CashSaleTransactionRequest. Its four
 * constructors chain from amount and print flag up to eleven arguments, filling null for every
 * value not given. The last constructor passes everything to the superclass.
 */
package com.alnolix.mpos.sdk.request;

import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.List;

public class StoreAndForwardCashSaleTransactionRequest extends CashSaleTransactionRequest {

    public StoreAndForwardCashSaleTransactionRequest(Amount amount, Boolean printMerchantCopy) {
        // The four nulls fill products, invoice number, GPS latitude and GPS longitude.
        this(amount, null, null, null, null, printMerchantCopy);
    }

    public StoreAndForwardCashSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                                     Boolean printMerchantCopy) {
        // Passes null notes after the GPS values.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, null, printMerchantCopy);
    }

    public StoreAndForwardCashSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                                     String notes, Boolean printMerchantCopy) {
        // orderNumber, transactionGroupId, clientReference and createTransactionGroup are all
        // null; createTransactionGroup is null here, not false.
        this(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, null, null, printMerchantCopy, null, null);
    }

    public StoreAndForwardCashSaleTransactionRequest(Amount amount, List<Product> products, String invoiceNumber, String GPSLatitude, String GPSLongitude,
                                                     String notes, String orderNumber, String transactionGroupId, Boolean printMerchantCopy,
                                                     String clientReference, Boolean createTransactionGroup) {
        // The superclass takes createTransactionGroup before clientReference, the reverse of this
        // constructor's parameter order.
        super(amount, products, invoiceNumber, GPSLatitude, GPSLongitude, notes, orderNumber, transactionGroupId, printMerchantCopy, createTransactionGroup, clientReference);
    }
}
