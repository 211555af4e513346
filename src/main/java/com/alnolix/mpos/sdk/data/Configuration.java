/*
 * Holds a merchant's settings in nullable boxed fields set once through a single positional
 * constructor: feature switches, ConfigOptions values for tax, signature, small-ticket and capture
 * options, the currency, tender types and deeplink settings. The getters come in two kinds. The
 * int getters for the default tax, session timeout and the two small-ticket thresholds replace a
 * null field with a fixed default. The boolean is... getters unbox their field and throw
 * NullPointerException when it was never set, and object-valued getters return the field as
 * stored, null included.
 */
package com.alnolix.mpos.sdk.data;

import com.alnolix.mpos.sdk.constants.ConfigOptions;
import com.alnolix.mpos.sdk.constants.TenderType;

import java.util.List;

public class Configuration {
    /**
     * The Boolean switches are public and final, so callers can test them for null directly, which
     * the is... getters cannot do.
     */
    public final Boolean avsVerificationEnabled;
    public final Boolean collectGeoLocationEnabled;
    public final Boolean collectOptionalInformationEnabled;
    public final Currency currency;
    public final Boolean cvvVerificationEnabled;
    /**
     * Read through getDefaultTax, which gives 0 when this is null.
     */
    public final Integer defaultTax;
    public final Boolean discountEnabled;
    public final Boolean editEmailReceiptEnabled;
    public final Boolean inventoryManagementEnabled;
    public final Boolean manualEntryEnabled;
    public final Boolean refundEnabled;
    /**
     * Read through getSessionTimeoutInMins, which falls back to 15 minutes when this is null.
     */
    public final Integer sessionTimeoutInMins;
    public final ConfigOptions signatureCaptureConfig;
    public final Boolean signatureCaptureVisible;
    public final ConfigOptions smallTicketConfig;
    public final ConfigOptions smallTicketContactlessConfig;
    /**
     * Both thresholds are read through getters that fall back to 2500 when unset; the raw fields
     * keep null.
     */
    public final Integer smallTicketContactlessThreshold;
    public final Integer smallTicketThreshold;
    public final Boolean smallTicketVisibility;
    public final Boolean smallTicketContactlessVisible;
    public final ConfigOptions taxConfig;
    public final Boolean taxVisible;
    /**
     * Holds the caller's list object itself: the constructor does not copy it and getTenderTypes
     * returns the same reference, so changes made to that list elsewhere show up here.
     */
    public final List<TenderType> tenderTypes;
    public final Boolean tipEnabled;
    public final String latestAppVersion;
    public final Boolean voidEnabled;
    public final Boolean smartRefundEnabled;
    public final Boolean mobileRefundEnabled;
    public final Boolean pinpadManualEntryEnabled;
    public final ConfigOptions captureInvoiceNumberConfig;
    public final ConfigOptions capturePurchaseNotesConfig;
    public final String paymentServiceGroupId;
    public final Boolean debitSupported;
    public final ConfigOptions captureCustomReference;
    public final DeeplinkConfiguration deeplinkConfiguration;

    /**
     * Takes all 35 settings by position, many of them Boolean or ConfigOptions, so swapping two
     * arguments of the same type compiles and silently mixes up settings; check the order against
     * the parameter names when adding one. Any argument may be null.
     */
    public Configuration(Boolean avsVerificationEnabled, Boolean collectGeoLocationEnabled, Boolean collectOptionalInformationEnabled, Currency currency, Boolean cvvVerificationEnabled, Integer defaultTax, Boolean discountEnabled, Boolean editEmailReceiptEnabled, Boolean inventoryManagementEnabled, Boolean manualEntryEnabled, Boolean refundEnabled, Integer sessionTimeoutInMins, ConfigOptions signatureCaptureConfig, Boolean signatureCaptureVisible, ConfigOptions smallTicketConfig, ConfigOptions smallTicketContactlessConfig, Integer smallTicketContactlessThreshold, Integer smallTicketThreshold, Boolean smallTicketVisibility, Boolean smallTicketContactlessVisible, ConfigOptions taxConfig, Boolean taxVisible, List<TenderType> tenderTypes, Boolean tipEnabled, String latestAppVersion, Boolean voidEnabled, Boolean smartRefundEnabled, Boolean mobileRefundEnabled, Boolean pinpadManualEntryEnabled, ConfigOptions captureInvoiceNumberConfig, ConfigOptions capturePurchaseNotesConfig, String paymentServiceGroupId, Boolean debitSupported, ConfigOptions captureCustomReference, DeeplinkConfiguration deeplinkConfiguration) {
        this.avsVerificationEnabled = avsVerificationEnabled;
        this.collectGeoLocationEnabled = collectGeoLocationEnabled;
        this.collectOptionalInformationEnabled = collectOptionalInformationEnabled;
        this.currency = currency;
        this.cvvVerificationEnabled = cvvVerificationEnabled;
        this.defaultTax = defaultTax;
        this.discountEnabled = discountEnabled;
        this.editEmailReceiptEnabled = editEmailReceiptEnabled;
        this.inventoryManagementEnabled = inventoryManagementEnabled;
        this.manualEntryEnabled = manualEntryEnabled;
        this.refundEnabled = refundEnabled;
        this.sessionTimeoutInMins = sessionTimeoutInMins;
        this.signatureCaptureConfig = signatureCaptureConfig;
        this.signatureCaptureVisible = signatureCaptureVisible;
        this.smallTicketConfig = smallTicketConfig;
        this.smallTicketContactlessConfig = smallTicketContactlessConfig;
        this.smallTicketContactlessThreshold = smallTicketContactlessThreshold;
        this.smallTicketThreshold = smallTicketThreshold;
        this.smallTicketVisibility = smallTicketVisibility;
        this.smallTicketContactlessVisible = smallTicketContactlessVisible;
        this.taxConfig = taxConfig;
        this.taxVisible = taxVisible;
        this.tenderTypes = tenderTypes;
        this.tipEnabled = tipEnabled;
        this.latestAppVersion = latestAppVersion;
        this.voidEnabled = voidEnabled;
        this.smartRefundEnabled = smartRefundEnabled;
        this.mobileRefundEnabled = mobileRefundEnabled;
        this.pinpadManualEntryEnabled = pinpadManualEntryEnabled;
        this.captureInvoiceNumberConfig = captureInvoiceNumberConfig;
        this.capturePurchaseNotesConfig = capturePurchaseNotesConfig;
        this.paymentServiceGroupId = paymentServiceGroupId;
        this.debitSupported = debitSupported;
        this.captureCustomReference = captureCustomReference;
        this.deeplinkConfiguration = deeplinkConfiguration;
    }

    /**
     * Like the other ConfigOptions getters, returns the field as stored with no default, so it is
     * null whenever the constructor got null.
     */
    public ConfigOptions getCaptureCustomReference() {
        return captureCustomReference;
    }

    public ConfigOptions getCaptureInvoiceNumberConfig() {
        return captureInvoiceNumberConfig;
    }

    public ConfigOptions getCapturePurchaseNotesConfig() {
        return capturePurchaseNotesConfig;
    }

    /**
     * Returns the shared Currency object. Currency has public setters, so changing it through this
     * reference changes this configuration's currency too, even though the field itself is final.
     */
    public Currency getCurrency() {
        return currency;
    }

    /**
     * Returns the stored deeplink settings, or null when none were given, so callers reading its
     * callback fields need a null check.
     */
    public DeeplinkConfiguration getDeeplinkConfiguration() {
        return deeplinkConfiguration;
    }

    /**
     * Returns 0 when no default tax was set, so a null field gives 0 and a stored 825 gives 825.
     */
    public int getDefaultTax() {
        // primitive types can't be null
        return defaultTax == null ? 0 : defaultTax;
    }

    public String getLatestAppVersion() {
        return latestAppVersion;
    }

    public String getPaymentServiceGroupId() {
        return paymentServiceGroupId;
    }

    /**
     * @return The session timeout in minutes.
     */
    public int getSessionTimeoutInMins() {
        // primitive types can't be null
        return sessionTimeoutInMins == null ? 15 : sessionTimeoutInMins;
    }

    public ConfigOptions getSignatureCaptureConfig() {
        return signatureCaptureConfig;
    }

    public ConfigOptions getSmallTicketConfig() {
        return smallTicketConfig;
    }

    public ConfigOptions getSmallTicketContactlessConfig() {
        return smallTicketContactlessConfig;
    }

    /**
     * Falls back to 2500 when unset, the same default as getSmallTicketThreshold; a set value, 0
     * included, is returned as is.
     */
    public int getSmallTicketContactlessThreshold() {
        // primitive types can't be null
        return smallTicketContactlessThreshold == null ? 2500 : smallTicketContactlessThreshold;
    }

    public int getSmallTicketThreshold() {
        // primitive types can't be null
        return smallTicketThreshold == null ? 2500 : smallTicketThreshold;
    }

    public ConfigOptions getTaxConfig() {
        return taxConfig;
    }

    /**
     * Returns the stored list itself, or null if none was given.
     */
    public List<TenderType> getTenderTypes() {
        return tenderTypes;
    }

    /**
     * This and every is... getter below unbox a Boolean field, so a field built with null makes
     * the call throw NullPointerException. Code that may see partial settings should read the
     * public field and test it for null first.
     */
    public boolean isAvsVerificationEnabled() {
        return avsVerificationEnabled;
    }

    public boolean isCollectGeoLocationEnabled() {
        return collectGeoLocationEnabled;
    }

    public boolean isCollectOptionalInformationEnabled() {
        return collectOptionalInformationEnabled;
    }

    public boolean isCvvVerificationEnabled() {
        return cvvVerificationEnabled;
    }

    public boolean isDebitSupported() {
        return debitSupported;
    }

    public boolean isDiscountEnabled() {
        return discountEnabled;
    }

    public boolean isEditEmailReceiptEnabled() {
        return editEmailReceiptEnabled;
    }

    public boolean isInventoryManagementEnabled() {
        return inventoryManagementEnabled;
    }

    public boolean isManualEntryEnabled() {
        return manualEntryEnabled;
    }

    public boolean isMobileRefundEnabled() {
        return mobileRefundEnabled;
    }

    public boolean isPinpadManualEntryEnabled() {
        return pinpadManualEntryEnabled;
    }

    public boolean isRefundEnabled() {
        return refundEnabled;
    }

    public boolean isSignatureCaptureVisible() {
        return signatureCaptureVisible;
    }

    /**
     * Reads smallTicketContactlessVisible, which sits beside the contactless config and threshold
     * fields; the three are separate values and nothing here checks that they agree.
     */
    public boolean isSmallTicketContactlessVisible() {
        return smallTicketContactlessVisible;
    }

    /**
     * Reads the smallTicketVisibility field, whose name differs from this getter's, so search for
     * both when renaming.
     */
    public boolean isSmallTicketVisibile() {
        return smallTicketVisibility;
    }

    public boolean isSmartRefundEnabled() {
        return smartRefundEnabled;
    }

    public boolean isTaxVisible() {
        return taxVisible;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    public boolean isVoidEnabled() {
        return voidEnabled;
    }

    /**
     * Nested values print through their own toString, so currency and deeplinkConfiguration appear
     * in their class formats, and DeeplinkConfiguration's format leaves out the callback secret.
     */
    @Override
    public String toString() {
        // Prints the raw fields, so unset values show as null rather than the getter fallbacks.
        // Several labels differ from the field names (avsVerification, supportsDebit,
        // deeplinkConfig). deeplinkConfiguration may be null here, and then it prints as null like
        // the other fields.
        return "Configuration{" +
                "avsVerification=" + avsVerificationEnabled +
                ", collectGeoLocation=" + collectGeoLocationEnabled +
                ", collectOptionalInformation=" + collectOptionalInformationEnabled +
                ", currency=" + currency +
                ", cvvVerification=" + cvvVerificationEnabled +
                ", defaultTax=" + defaultTax +
                ", discount=" + discountEnabled +
                ", editEmailReceipt=" + editEmailReceiptEnabled +
                ", inventoryManagement=" + inventoryManagementEnabled +
                ", manualEntry=" + manualEntryEnabled +
                ", refund=" + refundEnabled +
                ", sessionTimeoutInMins=" + sessionTimeoutInMins +
                ", signatureCapture=" + signatureCaptureConfig +
                ", signatureCaptureVisibility=" + signatureCaptureVisible +
                ", smallTicket=" + smallTicketConfig +
                ", smallTicketContactless=" + smallTicketContactlessConfig +
                ", smallTicketContactlessThreshold=" + smallTicketContactlessThreshold +
                ", smallTicketThreshold=" + smallTicketThreshold +
                ", smallTicketVisibility=" + smallTicketVisibility +
                ", smallTicketContactlessVisibility=" + smallTicketContactlessVisible +
                ", tax=" + taxConfig +
                ", taxVisibility=" + taxVisible +
                ", tenderTypes=" + tenderTypes +
                ", tip=" + tipEnabled +
                ", latestAppVersion=" + latestAppVersion +
                ", voidTranasctionEnabled=" + voidEnabled +
                ", smartRefund=" + smartRefundEnabled +
                ", mobileRefund=" + mobileRefundEnabled +
                ", pinpadManualEntryEnabled=" + pinpadManualEntryEnabled +
                ", captureInvoiceNumberConfig=" + captureInvoiceNumberConfig +
                ", capturePurchaseNotesConfig=" + capturePurchaseNotesConfig +
                ", paymentServiceGroupId=" + paymentServiceGroupId +
                ", supportsDebit=" + debitSupported +
                ", captureCustomReference=" + captureCustomReference +
                ", deeplinkConfig=" + deeplinkConfiguration +
                '}';
    }
}
