/*
 * Holds what an email receipt needs: the recipient address and merchant message, social and web
 * links with a Base64 logo, and an optional block of merchant business and address details. Every
 * field is public and mutable, through direct access or void setters, and nothing is checked or
 * formatted when set. The short constructor fills only the first seven fields and leaves the rest
 * null, so those can be added later through setters.
 */
package com.alnolix.mpos.sdk.data;

public class EmailReceiptInfo {

    /**
     * Fourteen public String fields, any of which may be null.
     */
    public String emailAddress;
    public String merchantMessage;
    public String phoneNumber;
    //social media branding
    public String twitterURL;
    public String facebookUrl;
    /**
     * The logo is a Base64 string kept as given; nothing here decodes or checks it, and toString
     * prints it in full, which can make log lines long.
     */
    public String logoBase64;
    public String websiteUrl;
    // email receipt merchant info
    public String businessName;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String country;
    public String postalCode;

    /**
     * A shorter constructor that leaves the merchant info fields unset.
     */
    public EmailReceiptInfo(String emailAddress, String merchantMessage, String phoneNumber, String twitterURL, String facebookUrl, String logoBase64, String websiteUrl) {
        // Passes null for businessName, address1, address2, city, state, country and postalCode in
        // that order, which must match the full constructor's parameter list.
        this(emailAddress, merchantMessage, phoneNumber, twitterURL, facebookUrl, logoBase64, websiteUrl, null, null, null, null, null, null, null);
    }

    /**
     * All fourteen arguments are Strings matched by position, so a swap such as city and state
     * still compiles; the first seven follow the short constructor's order.
     */
    public EmailReceiptInfo(String emailAddress, String merchantMessage, String phoneNumber, String twitterURL, String facebookUrl, String logoBase64, String websiteUrl, String businessName, String address1, String address2, String city, String state, String country, String postalCode) {
        this.emailAddress = emailAddress;
        this.merchantMessage = merchantMessage;
        this.phoneNumber = phoneNumber;
        this.twitterURL = twitterURL;
        this.facebookUrl = facebookUrl;
        this.logoBase64 = logoBase64;
        this.websiteUrl = websiteUrl;
        this.businessName = businessName;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.state = state;
        this.country = country;
        this.postalCode = postalCode;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getLogoBase64() {
        return logoBase64;
    }

    public String getMerchantMessage() {
        return merchantMessage;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getTwitterURL() {
        return twitterURL;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    /**
     * The setters return void, unlike Amount's, so they cannot be chained.
     */
    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public void setLogoBase64(String logoBase64) {
        this.logoBase64 = logoBase64;
    }

    public void setMerchantMessage(String merchantMessage) {
        this.merchantMessage = merchantMessage;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTwitterURL(String twitterURL) {
        this.twitterURL = twitterURL;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    @Override
    public String toString() {
        // Quotes every value, so an unset field prints as 'null'; the whole logo string, the
        // recipient address and the phone number appear in the output as stored.
        return "EmailReceiptInfo{" +
                "emailAddress='" + emailAddress + '\'' +
                ", merchantMessage='" + merchantMessage + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", twitterURL='" + twitterURL + '\'' +
                ", facebookUrl='" + facebookUrl + '\'' +
                ", logoBase64='" + logoBase64 + '\'' +
                ", websiteUrl='" + websiteUrl + '\'' +
                ", businessName='" + businessName + '\'' +
                ", address1='" + address1 + '\'' +
                ", address2='" + address2 + '\'' +
                ", city='" + city + '\'' +
                ", state='" + state + '\'' +
                ", country='" + country + '\'' +
                ", postalCode='" + postalCode + '\'' +
                '}';
    }
}
