/*
 * Holds four account flags, each a nullable Boolean set once by the constructor and never changed
 * afterwards. The is... getters return them as primitive booleans by unboxing the stored value,
 * while toString prints the raw fields, where an unset flag shows as null.
 */
package com.alnolix.mpos.sdk.data;

public class AccountFlags {

    public final Boolean changeEmailRequired;
    public final Boolean changePasswordRequired;
    public final Boolean changeSecurityQuestionsRequired;
    public final Boolean acceptTermsAndConditionsRequired;

    public AccountFlags(Boolean changeEmailRequired, Boolean changePasswordRequired, Boolean changeSecurityQuestionsRequired, Boolean acceptTermsAndConditionsRequired) {
        this.changeEmailRequired = changeEmailRequired;
        this.changePasswordRequired = changePasswordRequired;
        this.changeSecurityQuestionsRequired = changeSecurityQuestionsRequired;
        this.acceptTermsAndConditionsRequired = acceptTermsAndConditionsRequired;
    }

    /**
     * Unboxes the stored flag, so if the constructor got null for it this throws
     * NullPointerException; read the public field instead when a flag may be unset. The same holds
     * for the three getters below.
     */
    public boolean isAcceptTermsAndConditionsRequired() {
        return acceptTermsAndConditionsRequired;
    }

    public boolean isChangeEmailRequired() {
        return changeEmailRequired;
    }

    public boolean isChangePasswordRequired() {
        return changePasswordRequired;
    }

    public boolean isChangeSecurityQuestionsRequired() {
        return changeSecurityQuestionsRequired;
    }

    @Override
    public String toString() {
        return "AccountFlags{" +
                "changeEmailRequired=" + changeEmailRequired +
                ", changePasswordRequired=" + changePasswordRequired +
                ", changeSecurityQuestionsRequired=" + changeSecurityQuestionsRequired +
                ", acceptTermsAndConditionsRequired=" + acceptTermsAndConditionsRequired +
                '}';
    }
}
