package com.alnolix.mpos.sdk.data;

import java.util.List;

/**
 * Bean class to represent security profile information for a given username.
 */
public class UserInfo {
    /**
     * The account flags
     */
    public final AccountFlags accountFlags;
    /**
     * The cell phone
     */
    public final String cellPhone;
    /**
     * The first name
     */
    public final String firstName;
    /**
     * The last name
     */
    public final String lastName;
    /**
     * The locale language
     */
    public final String locale;
    /**
     * The middle name initial
     */
    public final String middleNameInitial;
    /**
     * The secondary phone
     */
    public final String otherPhone;
    /**
     * The account email address
     */
    public final String primaryEmail;
    /**
     * The security questions
     */
    public final List<SecurityQuestion> securityQuestions;
    /**
     * The account title
     */
    public final String title;
    /**
     * The work phone
     */
    public final String workPhone;
    /**
     * The account user name
     */
    public final String userName;


    /**
     * Constructor to create an UserInfo
     *
     * @param accountFlags the account flags
     * @param cellPhone  the cell phone number
     * @param firstName the account first name
     * @param lastName the account last name
     * @param locale the account locale
     * @param middleNameInitial the account middle name initial
     * @param otherPhone the other phone number
     * @param primaryEmail the primary, or main, email address
     * @param securityQuestions the security questions
     * @param title the account title
     * @param workPhone the work phone
     * @param userName the user name
     */
    public UserInfo(AccountFlags accountFlags,
                    String cellPhone,
                    String firstName,
                    String lastName,
                    String locale,
                    String middleNameInitial,
                    String otherPhone,
                    String primaryEmail,
                    List<SecurityQuestion> securityQuestions,
                    String title,
                    String workPhone,
                    String userName) {

        // Values are stored as passed, with no checks. securityQuestions is kept by reference, so
        // the caller's list and this object share contents. Every parameter between accountFlags
        // and securityQuestions is a String, as are the last three. Swapping two of them compiles
        // and silently mislabels the data.
        this.accountFlags = accountFlags;
        this.cellPhone = cellPhone;
        this.firstName = firstName;
        this.lastName = lastName;
        this.locale = locale;
        this.middleNameInitial = middleNameInitial;
        this.otherPhone = otherPhone;
        this.primaryEmail = primaryEmail;
        this.securityQuestions = securityQuestions;
        this.title = title;
        this.workPhone = workPhone;
        this.userName = userName;
    }

    /**
     * Gets the account flags
     *
     * @return the account flags
     */
    public AccountFlags getAccountFlags() {
        return accountFlags;
    }

    /**
     * Gets the cell phone number
     *
     * @return the cell phone number
     */
    public String getCellPhone() {
        return cellPhone;
    }

    /**
     * Gets the account first name
     *
     * @return the account first name
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the account last name
     *
     * @return the account last name
     */
    public String getLastName() {
        return lastName;
    }

    /**
     * Gets the account locale
     *
     * @return the account locale
     */
    public String getLocale() {
        return locale;
    }

    /**
     * Gets the account middle name initial
     *
     * @return the account middle name initial
     */
    public String getMiddleNameInitial() {
        return middleNameInitial;
    }
    /**
     * Gets the other phone number
     *
     * @return the other phone number
     */
    public String getOtherPhone() {
        return otherPhone;
    }

    /**
     * Gets the account email address
     *
     * @return the account email address
     */
    public String getPrimaryEmail() {
        return primaryEmail;
    }

    /**
     * Gets the security questions
     *
     * @return the security questions
     */
    public List<SecurityQuestion> getSecurityQuestions() {
       // Returns the stored list itself. Changes made through it alter this UserInfo even though
       // the field is final.
       return securityQuestions;
    }

    /**
     * Gets the account title
     *
     * @return the account title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Gets the account user name
     *
     * @return the account user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Gets the work phone number
     *
     * @return the work phone number
     */
    public String getWorkPhone() {
        return workPhone;
    }

    /**
     * Returns a string representation of the object.
     *
     * @return The string representation of the object
     */
    @Override
    public String toString() {
        // The output holds names, phone numbers, the email address and the user name, so logging
        // it writes personal data. Security questions print through the list's toString and each
        // element's own toString.
        return "UserInfo{" +
                "accountFlags=" + accountFlags +
                ", cellPhone='" + cellPhone + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", locale='" + locale + '\'' +
                ", middleNameInitial='" + middleNameInitial + '\'' +
                ", otherPhone='" + otherPhone + '\'' +
                ", primaryEmail='" + primaryEmail + '\'' +
                ", securityQuestions=" + securityQuestions +
                ", title='" + title + '\'' +
                ", workPhone='" + workPhone + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
