/*
 * Builds and parcels a CreditAuth-typed tokenizable sale request that adds a card and a UCI format
 * to the fields handled by TokenizableSaleTransactionRequest. No constructor sets the card; it is
 * attached later through setCard and then travels in the parcel. Constructors fill missing values
 * and funnel into the fourteen-argument one. The parcel holds the parent's fields, then the card,
 * then the format's constant name, read back in that order, so writer and reader must change
 * together.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.Card;
import com.alnolix.mpos.sdk.data.Product;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

import java.util.List;

public class CreditAuthTransactionRequest extends TokenizableSaleTransactionRequest {

    public static final Parcelable.Creator<CreditAuthTransactionRequest> CREATOR = new Parcelable.Creator<CreditAuthTransactionRequest>() {
        public CreditAuthTransactionRequest createFromParcel(Parcel parcel) {
            return new CreditAuthTransactionRequest(parcel);
        }

        public CreditAuthTransactionRequest[] newArray(int i) {
            return new CreditAuthTransactionRequest[i];
        }
    };
    /**
     * Mutable, and null until setCard is called.
     */
    public Card card;
    public UCIFormat uciFormat;

    /**
     * The ten nulls leave bool, tokenRequestParameters and str7 null and put the Boolean in the
     * bool2 slot, so this path skips the chain's false default for bool2.
     */
    public CreditAuthTransactionRequest(Amount amount, Boolean bool) {
        this(amount, null, null, null, null, null, null, null, null, null, null, bool);
    }

    public Card getCard() {
        return this.card;
    }

    public UCIFormat getUCIFormat() {
        return this.uciFormat;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // A null card is written as null and comes back as null from readParcelable.
        parcel.writeParcelable(this.card, i);
        UCIFormat uciFormat = this.uciFormat;
        // A null format is written as Unknown, since valueOf on the read side cannot take null.
        if (uciFormat == null) {
            uciFormat = UCIFormat.Unknown;
        }
        parcel.writeString(uciFormat.name());
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3) {
        this(amount, list, null, str, str2, str3);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4) {
        this(amount, list, str, str2, str3, str4, null, null, null);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool) {
        this(amount, list, str, str2, str3, str4, str5, str6, bool, null);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, TokenRequestParameters tokenRequestParameters) {
        this(amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, null);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, TokenRequestParameters tokenRequestParameters, String str7) {
        // bool2 defaults to false here rather than null, so every chain passing through this
        // constructor gives the parent an explicit false.
        this(amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, str7, false);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, TokenRequestParameters tokenRequestParameters, String str7, Boolean bool2) {
        this(amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, str7, bool2, null);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, TokenRequestParameters tokenRequestParameters, String str7, Boolean bool2, UCIFormat uciFormat) {
        // uciFormat defaults to null on this chain, not Unknown: getUCIFormat returns null until
        // the request goes through a parcel, after which it returns Unknown.
        this(amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, str7, bool2, uciFormat, null);
    }

    public CreditAuthTransactionRequest(Amount amount, List<Product> list, String str, String str2, String str3, String str4, String str5, String str6, Boolean bool, TokenRequestParameters tokenRequestParameters, String str7, Boolean bool2, UCIFormat uciFormat, String str8) {
        // Arguments keep their order except that tokenRequestParameters moves ahead of str7; the
        // card is not among them.
        super(TransactionType.CreditAuth, amount, list, str, str2, str3, str4, str5, str6, bool, tokenRequestParameters, str7, bool2, str8);
        this.uciFormat = uciFormat;
    }

    public CreditAuthTransactionRequest(Parcel parcel) {
        super(parcel);
        // Card's class loader lets the parcelled card be recreated, and this read has to come
        // before the format's to match writeToParcel.
        this.card = (Card) parcel.readParcelable(Card.class.getClassLoader());
        this.uciFormat = UCIFormat.valueOf(parcel.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
