/*
 * Carries a processor's configuration as 22 public, mutable String fields, set once through one
 * long constructor and read through getters or directly. Nothing here validates, parses or derives
 * anything: every value stays the raw string the caller passed. toString lists every field on its
 * own line for logging.
 */
package com.alnolix.mpos.sdk.data;

public class ProcessorInfo {

    /**
     * Fields are not final, so any holder of a shared instance can change them after construction,
     * and the getters then return the new value.
     */
    public String processorName;
    public String terminalId;
    public String merchantId;
    public String apiLoginId;
    public String bankId;
    public String transactionKey;
    /**
     * autoClose is a String, not a boolean; whatever text the caller supplies is kept and returned
     * unchanged.
     */
    public String autoClose;
    public String groupId;
    public String deviceId;
    public String licenseId;
    public String siteId;
    public String softwareUserId;
    public String profileId;
    public String vendorId;
    public String uniqueIdentifier;
    public String nii;
    public String merchantKey;
    public String authenticationCode;
    public String password;
    public String pnsNumber;
    public String posId;
    public String vNumber;

    /**
     * All 22 parameters are Strings, so the compiler cannot catch two arguments given in swapped
     * positions. The order runs processorName, terminalId, merchantId, apiLoginId, bankId,
     * transactionKey, autoClose and so on, matching the field declarations and toString.
     */
    public ProcessorInfo(String processorName, String terminalId,
                         String merchantId, String apiLoginId,
                         String bankId, String transactionKey,
                         String autoClose, String groupId,
                         String deviceId, String licenseId,
                         String siteId, String softwareUserId,
                         String profileId, String vendorId,
                         String uniqueIdentifier, String nii,
                         String merchantKey, String authenticationCode,
                         String password, String pnsNumber, String posId,
                         String vNumber) {

        this.processorName = processorName;
        this.terminalId = terminalId;
        this.merchantId = merchantId;
        this.apiLoginId = apiLoginId;
        this.bankId = bankId;
        this.transactionKey = transactionKey;
        this.autoClose = autoClose;
        this.groupId = groupId;
        this.deviceId = deviceId;
        this.licenseId = licenseId;
        this.siteId = siteId;
        this.softwareUserId = softwareUserId;
        this.profileId = profileId;
        this.vendorId = vendorId;
        this.uniqueIdentifier = uniqueIdentifier;
        this.nii = nii;
        this.merchantKey = merchantKey;
        this.authenticationCode = authenticationCode;
        this.password = password;
        this.pnsNumber = pnsNumber;
        this.posId = posId;
        this.vNumber = vNumber;
    }

    /**
     * Each getter returns its field directly with no defaulting, so a null passed to the
     * constructor, or assigned later, comes back as null.
     */
    public String getApiLoginId() {
        return apiLoginId;
    }

    public String getAuthenticationCode() {
        return authenticationCode;
    }

    public String getAutoClose() {
        return autoClose;
    }

    public String getBankId() {
        return bankId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getMerchantKey() {
        return merchantKey;
    }

    public String getNii() {
        return nii;
    }

    public String getPassword() {
        return password;
    }

    public String getPnsNumber() {
        return pnsNumber;
    }

    public String getPosId() {
        return posId;
    }

    public String getProcessorName() {
        return processorName;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSoftwareUserId() {
        return softwareUserId;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public String getTransactionKey() {
        return transactionKey;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getVendorId() {
        return vendorId;
    }

    /**
     * The getter keeps the lowercase v after get, matching the vNumber field; callers must use
     * this exact spelling.
     */
    public String getvNumber() {
        return vNumber;
    }

    @Override
    public String toString() {
        // Starts each field with a newline and a space and wraps every value in single quotes, so
        // a null value appears as 'null'. The closing brace also goes on its own line.
        final StringBuilder sb = new StringBuilder("ProcessorInfo{");
        sb.append("\n processorName='").append(processorName).append('\'');
        sb.append("\n terminalId='").append(terminalId).append('\'');
        sb.append("\n merchantId='").append(merchantId).append('\'');
        sb.append("\n apiLoginId='").append(apiLoginId).append('\'');
        sb.append("\n bankId='").append(bankId).append('\'');
        sb.append("\n transactionKey='").append(transactionKey).append('\'');
        sb.append("\n autoClose='").append(autoClose).append('\'');
        sb.append("\n groupId='").append(groupId).append('\'');
        sb.append("\n deviceId='").append(deviceId).append('\'');
        sb.append("\n licenseId='").append(licenseId).append('\'');
        sb.append("\n siteId='").append(siteId).append('\'');
        sb.append("\n softwareUserId='").append(softwareUserId).append('\'');
        sb.append("\n profileId='").append(profileId).append('\'');
        sb.append("\n vendorId='").append(vendorId).append('\'');
        sb.append("\n uniqueIdentifier='").append(uniqueIdentifier).append('\'');
        sb.append("\n nii='").append(nii).append('\'');
        sb.append("\n merchantKey='").append(merchantKey).append('\'');
        sb.append("\n authenticationCode='").append(authenticationCode).append('\'');
        sb.append("\n password='").append(password).append('\'');
        sb.append("\n pnsNumber='").append(pnsNumber).append('\'');
        sb.append("\n posId='").append(posId).append('\'');
        sb.append("\n vNumber='").append(vNumber).append('\'');
        sb.append("\n }");
        return sb.toString();
    }
}
