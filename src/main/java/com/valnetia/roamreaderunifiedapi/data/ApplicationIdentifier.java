package com.valnetia.roamreaderunifiedapi.data;

import java.io.Serializable;

/**
 * An EMV application on the card or in the reader's list: AID (hex), priority indicator and label.
 * Shown to the cardholder by its label when an application has to be chosen.
 */
public class ApplicationIdentifier implements Serializable {

    public final String aid;
    public final String applicationPriorityIndicator;
    public final String applicationLabel;

    public ApplicationIdentifier(String aid, String applicationPriorityIndicator, String applicationLabel) {
        this.aid = aid;
        this.applicationPriorityIndicator = applicationPriorityIndicator;
        this.applicationLabel = applicationLabel;
    }

    public String getAID() {
        return aid;
    }

    /**
     * The AID as one entry of an AID list command: its length in bytes, then the AID, e.g.
     * "07A0000000031010".
     */
    public String getFormattedString() {
        return String.format("%02X%s", aid.length() / 2, aid);
    }

    @Override
    public String toString() {
        return applicationLabel != null ? applicationLabel : aid;
    }
}
