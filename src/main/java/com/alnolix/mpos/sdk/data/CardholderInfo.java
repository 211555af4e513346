/*
 * Holds a cardholder's name parts, contact details and postal address as ten strings set once by
 * the constructor. Each getter returns one field unchanged, and nothing here checks or formats a
 * value.
 */
package com.alnolix.mpos.sdk.data;

public class CardholderInfo {
    public final String firstName;
    public final String lastName;
    public final String middleName;
    public final String email;
    public final String phone;
    public final String address1;
    public final String address2;
    public final String city;
    public final String state;
    public final String postalCode;

    /**
     * All ten arguments are Strings taken by position, so two swapped arguments still compile;
     * nulls are stored as given.
     */
    public CardholderInfo(String firstName, String lastName, String middleName, String email, String phone, String address1, String address2, String city, String state, String postalCode) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.middleName = middleName;
        this.email = email;
        this.phone = phone;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        // Puts each field on its own line inside quotes, so a null field prints as 'null' and in
        // this text looks the same as the string "null". Email, phone and address print in full,
        // with no masking as in Card.
        return "CardholderInfo{" + "\n" +
                " firstName='" + firstName + '\'' + "\n" +
                " lastName='" + lastName + '\'' + "\n" +
                " middleName='" + middleName + '\'' + "\n" +
                " email='" + email + '\'' + "\n" +
                " phone='" + phone + '\'' + "\n" +
                " address1='" + address1 + '\'' + "\n" +
                " address2='" + address2 + '\'' + "\n" +
                " city='" + city + '\'' + "\n" +
                " state='" + state + '\'' + "\n" +
                " postalCode='" + postalCode + '\'' +
                '}';
    }
}
