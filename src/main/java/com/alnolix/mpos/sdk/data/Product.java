/*
 * Represents one item with a name, an Integer price, a note, an image string and an Integer
 * quantity. It can be passed through an Android Parcel via writeToParcel and the Parcel
 * constructor reached through CREATOR. toString shortens the image to keep log output small.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Product implements Parcelable {

    public final String name;
    public final Integer price;
    public final String note;
    public final String image;
    public final Integer quantity;

    public Product(String name, Integer price, String note, String image, Integer quantity) {
        this.name = name;
        this.price = price;
        this.note = note;
        this.image = image;
        this.quantity = quantity;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public Integer getPrice() {
        return price;
    }

    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public String toString() {
        // Cuts the image to its first 10 characters and appends .... A 25-character image prints
        // as its first 10 characters followed by ..., a 4-character one prints whole with ...
        // appended, and a null image prints as null. Math.min keeps substring in range for short
        // strings.
        String shortImage = image;
        if(image != null){
            shortImage = image.substring(0, Math.min(10, image.length())) + "...";
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Product{\n name='").append(name).append('\'');
        sb.append("\n price=").append(price);
        sb.append("\n note='").append(note).append('\'');
        sb.append("\n image='").append(shortImage).append('\'');
        sb.append("\n quantity=").append(quantity);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // writeValue is used for the Integer fields because it records a type tag and handles
        // null, so a null price or quantity survives the round trip. The Parcel constructor must
        // read the fields back in this same order.
        dest.writeValue(price);
        dest.writeString(note);
        dest.writeString(image);
        dest.writeValue(quantity);
    }

    //Need a static Creator instance for deserialization
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }


        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    //Constructor used for deserialization
    public Product(Parcel in) {
        name = in.readString();
        // readValue returns the Object that writeValue tagged, so the cast to Integer holds only
        // while price and quantity are written with writeValue.
        price = (Integer) in.readValue(Integer.class.getClassLoader());
        note = in.readString();
        image = in.readString();
        quantity = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
