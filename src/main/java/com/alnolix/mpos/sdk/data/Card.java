/*
 * Holds the card data for one payment (number, expiry, AVS and CVV strings and a POSEntryMode),
 * fixed at construction, and passes it between Android components as a Parcelable. toString masks
 * the number and CVV, so a logged Card does not show either in full.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.POSEntryMode;

public class Card implements Parcelable {
    public final String cardNumber;
    public final String cardExpirationDate;
    public final String cardAVS;
    public final String cardCVV;
    public final POSEntryMode entryMode;

    public Card(String cardNumber, String cardExpirationDate, String cardAVS, String cardCVV, POSEntryMode entryMode) {
        this.cardNumber = cardNumber;
        this.cardExpirationDate = cardExpirationDate;
        this.cardAVS = cardAVS;
        this.cardCVV = cardCVV;
        this.entryMode = entryMode;
    }

    /**
     * Must read in the same order writeToParcel writes. The entry mode is rebuilt from its
     * ordinal, with -1 meaning null, so reordering POSEntryMode's constants changes which mode an
     * already written parcel decodes to.
     */
    public Card(Parcel in) {
        cardNumber = in.readString();
        cardExpirationDate = in.readString();
        cardAVS = in.readString();
        cardCVV = in.readString();
        final int tmpEntryMode = in.readInt();
        entryMode = tmpEntryMode == -1 ? null : POSEntryMode.values()[tmpEntryMode];
    }

    public String getCardAVS() {
        return cardAVS;
    }

    public String getCardCVV() {
        return cardCVV;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @return The {@link Card#entryMode}.
     */
    public POSEntryMode getPOSEntryMode() {
        return entryMode;
    }

    @Override
    public String toString() {
        // The expiry and AVS strings print as stored; only the number and the CVV are hidden, the
        // CVV as *** whenever it is set and as null otherwise.
        return "Card{" +
                "cardNumber='" + maskCardNumber(getCardNumber()) + '\'' +
                ", cardExpirationDate='" + cardExpirationDate + '\'' +
                ", cardAVS='" + cardAVS + '\'' +
                ", cardCVV='" + (cardCVV == null ? null : "***") + '\'' +
                ", entryMode=" + getPOSEntryMode() +
                '}';
    }

    /**
     * Keeps only the last four characters behind ****: "4111111111111111" becomes "****1111", and
     * any number of four characters or fewer becomes just "****".
     */
    private static String maskCardNumber(String number) {
        if (number == null) {
            return null;
        }
        final int len = number.length();
        return len <= 4 ? "****" : "****" + number.substring(len - 4);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardNumber);
        dest.writeString(cardExpirationDate);
        dest.writeString(cardAVS);
        dest.writeString(cardCVV);
        dest.writeInt(entryMode == null ? -1 : entryMode.ordinal());
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };
}
