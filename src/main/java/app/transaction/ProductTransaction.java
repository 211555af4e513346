package app.transaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>ProductTransaction:</b><br>
 * Underlying model used for all MCM Transaction data.</p>
 * <p>
 */

public abstract class ProductTransaction extends Transaction {

    public final Amount amount;
    public final List<Product> products;
    public final String transactionGroupId;
    public final Boolean completed;

    /**
     * Constructor
     *
     * @param type                      The @{@link TransactionType} which dictates the allowed fields, along with the json that can be created.
     * @param amount                    The @{@link Amount} field.
     * @param products                  A @{@link List} of the @{@link Product}s being purchased.
     * @param clerkId                   The @{@link String} representing the ID of the clerk responsible for this @{@link Transaction}.
     * @param gpsLatitude               A @{@link String} representing the GPS coordinates of the purchase location.
     * @param gpsLongitude              A @{@link String} representing the GPS coordinates of the purchase location.
     * @param transactionGroupId        A @{@link String} Field for grouping multiple @{@link Transaction}s together.
     * @param transactionNotes          Transaction notes that will store values like cardholder name, etc.
     * @param merchantInvoiceNumber     Your merchant invoice number.
     * @param showNotesAndInvoiceOnReceipt If true, notes and invoice id will be shown on the receipt.
     * @param customReference           A @{@link String} Field for setting your own reference to this @{@link Transaction}.
     * @param completed                 If true, the integrator will let the service know that this is the last @{@link Transaction}
     *                                  that will be grouped.
     */
    public ProductTransaction(TransactionType type, Amount amount, List<Product> products, String clerkId, String gpsLongitude, String gpsLatitude, String transactionGroupId, String transactionNotes, String merchantInvoiceNumber, Boolean showNotesAndInvoiceOnReceipt, String customReference, Boolean completed, String orderNumber) {
        super(type, clerkId, gpsLongitude, gpsLatitude, transactionNotes, merchantInvoiceNumber, showNotesAndInvoiceOnReceipt, customReference, orderNumber);

        this.amount = amount;
        this.products = products;
        this.transactionGroupId = transactionGroupId;
        this.completed = completed;
    }

    public Amount getAmount() {
        return amount;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getTransactionGroupID() {
        return transactionGroupId;
    }

    public Boolean isCompleted() {
        return completed;
    }

//region Parcelable Implementation

    @Override
    public abstract int describeContents();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(amount, flags);
        if(products==null){
            dest.writeTypedList(new ArrayList<Product>());
        } else {
            dest.writeTypedList(products);
        }
        dest.writeString(transactionGroupId);
        dest.writeValue(completed);
    }

    public ProductTransaction(Parcel in) {
        super(in);
        amount = in.readParcelable(Amount.class.getClassLoader());
        products = in.createTypedArrayList(Product.CREATOR);
        transactionGroupId = in.readString();
        completed = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

//endregion

}
