package app.transaction;

import android.os.Parcel;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;

/**
 * <p>
 * <b>AmountTransaction:</b><br>
 * Underlying model used for all MCM Transaction data.</p>
 */

public abstract class AmountTransaction extends SaleReferenceTransaction {

    public Amount amount;

    /**
     * Constructor which sets amount based on given arguments
     *
     * @param type                   The @{@link TransactionType} which dictates the allowed fields, along with the json that can be created.
     * @param amount                 The @{@link Amount} field.
     * @param clerkId                The @{@link String} representing the ID of the clerk responsible for this @{@link Transaction}.
     * @param gpsLatitude            A @{@link String} representing the GPS coordinates of the purchase location.
     * @param gpsLongitude           A @{@link String} representing the GPS coordinates of the purchase location.
     * @param originalSaleTransactionId A @{@link String} representing the ID you would like reissued.
     * @param customReference        A @{@link String} Field for setting your own reference to this @{@link Transaction}.
     * @param transactionNotes       A @{@link String} Field for setting your own reference to this @{@link Transaction}.
     */
    public AmountTransaction(TransactionType type, String originalSaleTransactionId, Amount amount, String clerkId, String gpsLongitude, String gpsLatitude, String customReference, String transactionNotes, String orderNumber) {
        super(type, originalSaleTransactionId, clerkId, gpsLongitude, gpsLatitude, customReference, transactionNotes, orderNumber);
        this.amount = amount;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    @Override
    public abstract int describeContents();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(amount, flags);
    }

    public AmountTransaction(Parcel in) {
        super(in);
        amount = in.readParcelable(Amount.class.getClassLoader());
    }
}
