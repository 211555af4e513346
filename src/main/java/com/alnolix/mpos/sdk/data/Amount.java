/*
 * Carries the money parts of a payment (total, subtotal, tax, discount, tip and surcharge) as
 * nullable Integers, plus a currency string and a discount label. An instance is built through one
 * of the constructors and can be changed in place through chained setters, each of which returns
 * the same object. The same fields leave the object three ways: as JSON through toJSON, across
 * Android parcels through writeToParcel and the Parcel constructor, and through Java
 * serialization. The parcel writer and reader must handle the fields in the same order.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Amount implements Serializable, Parcelable {
    public String currency;
    public Integer tip;
    public Integer total;
    public Integer subtotal;
    public Integer tax;
    public Integer discount;
    public Integer surcharge;
    public String discountDescription;

    /**
     * Delegates to the eight-argument constructor with 0 for subtotal, tax, discount, tip and
     * surcharge and a null discount label, so new Amount("USD", 1000) gives total 1000 and every
     * other part 0.
     */
    public Amount(String currency, Integer total) {
        this(currency, total, 0, 0, 0, null, 0, 0);
    }

    /**
     * Unlike the other two constructors, this one never sets surcharge, so it stays null.
     */
    public Amount(String currency, Integer total, Integer subtotal, Integer tax, Integer discount, String discountDescription, Integer tip) {
        this.currency = currency;
        this.total = total;
        this.subtotal = subtotal;
        this.tax = tax;
        this.discount = discount;
        this.tip = tip;
        this.discountDescription = discountDescription;
    }

    public Amount(String currency, Integer total, Integer subtotal, Integer tax, Integer discount, String discountDescription, Integer tip, Integer surcharge) {
        this.currency = currency;
        this.total = total;
        this.subtotal = subtotal;
        this.tax = tax;
        this.discount = discount;
        this.tip = tip;
        this.discountDescription = discountDescription;
        this.surcharge = surcharge;
    }

    /**
     * Reads in the exact order writeToParcel writes: currency, total, subtotal, tax, discount,
     * label, tip, surcharge. Changing one side without the other shifts every later field.
     * readValue keeps nulls, so a null part comes back null rather than 0.
     */
    public Amount(Parcel in) {
        currency = in.readString();
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        subtotal = (Integer) in.readValue(Integer.class.getClassLoader());
        tax = (Integer) in.readValue(Integer.class.getClassLoader());
        discount = (Integer) in.readValue(Integer.class.getClassLoader());
        discountDescription = in.readString();
        tip = (Integer) in.readValue(Integer.class.getClassLoader());
        surcharge = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getDiscount() {
        return discount;
    }

    public String getDiscountDescription() {
        return discountDescription;
    }

    public Integer getSubtotal() {
        return subtotal;
    }

    public Integer getSurcharge() {
        return surcharge;
    }

    public Integer getTax() {
        return tax;
    }

    public Integer getTip() {
        return tip;
    }

    public Integer getTotal() {
        return total;
    }

    /**
     * Each setter changes this object and returns it, so calls chain, as in
     * amount.setTax(80).setTip(100).
     */
    public Amount setCurrency(String currency) {
        this.currency = currency;
        return this;
    }

    public Amount setDiscount(Integer discount) {
        this.discount = discount;
        return this;
    }

    public Amount setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
        return this;
    }

    public Amount setSubtotal(Integer subtotal) {
        this.subtotal = subtotal;
        return this;
    }

    public Amount setSurcharge(Integer surcharge) {
        this.surcharge = surcharge;
        return this;
    }

    public Amount setTax(Integer tax) {
        this.tax = tax;
        return this;
    }

    public Amount setTip(Integer tip) {
        this.tip = tip;
        return this;
    }

    public Amount setTotal(Integer total) {
        this.total = total;
        return this;
    }

    /**
     * Writes each field under its own key. org.json's put with a null value removes the key, so
     * unset parts such as a null surcharge are left out of the object rather than written as null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("currency", currency);
        jsonObject.put("total", total);
        jsonObject.put("subtotal", subtotal);
        jsonObject.put("tax", tax);
        jsonObject.put("discount", discount);
        jsonObject.put("discountDescription", discountDescription);
        jsonObject.put("tip", tip);
        jsonObject.put("surcharge", surcharge);
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Amount{" +
                "\n currency='" + currency + '\'' +
                "\n total=" + total +
                "\n subtotal=" + subtotal +
                "\n tax=" + tax +
                "\n discount=" + discount +
                "\n discountDescription='" + discountDescription + '\'' +
                "\n tip=" + tip +
                "\n surcharge=" + surcharge +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currency);
        dest.writeValue(total);
        dest.writeValue(subtotal);
        dest.writeValue(tax);
        dest.writeValue(discount);
        dest.writeString(discountDescription);
        dest.writeValue(tip);
        dest.writeValue(surcharge);
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel in) {
            return new Amount(in);
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };

}
