/*
 * Holds descriptive data about a firmware image, including its size, in five public fields, with
 * matching getters and a one-line toString for logs.
 */
package com.alnolix.mpos.sdk.data;

public class FirmwareInfo {

    /**
     * Fields are public and not final, so any holder can change them after construction, and the
     * getters will then return the changed values.
     */
    public String processorProfileName;
    public String processorProfileVersion;
    public String firmwareVersion;
    public String firmwareDescription;
    /**
     * Boxed Long, so it may be null; callers that unbox it to a long must check for null first or
     * get a NullPointerException.
     */
    public Long firmwareFileSize;

    public FirmwareInfo(String processorProfileName, String processorProfileVersion, String firmwareVersion,
                        String firmwareDescription, Long firmwareFileSize) {
        this.processorProfileName = processorProfileName;
        this.processorProfileVersion = processorProfileVersion;
        this.firmwareVersion = firmwareVersion;
        this.firmwareDescription = firmwareDescription;
        this.firmwareFileSize = firmwareFileSize;
    }

    public String getFirmwareDescription() {
        return firmwareDescription;
    }

    public Long getFirmwareFileSize() {
        return firmwareFileSize;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getProcessorProfileName() {
        return processorProfileName;
    }

    public String getProcessorProfileVersion() {
        return processorProfileVersion;
    }

    @Override
    public String toString() {
        // Prints each field after its label on a single line; a null field prints as null.
        final StringBuilder sb = new StringBuilder("FirmwareInfo{");
        sb.append("'processorProfileName='").append(processorProfileName).append('\'');
        sb.append(", processorProfileVersion=").append(processorProfileVersion).append('\'');
        sb.append(", firmwareVersion=").append(firmwareVersion).append('\'');
        sb.append(", firmwareDescription='").append(firmwareDescription).append('\'');
        sb.append(", firmwareFileSize=").append(firmwareFileSize).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
