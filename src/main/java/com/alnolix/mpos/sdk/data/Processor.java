/*
 * Describes a processor by its name, profile and profile last-modified text, as three immutable
 * string fields with getters and a single-line log string.
 */
package com.alnolix.mpos.sdk.data;

public class Processor {

    public final String name;
    public final String processorProfile;
    public final String processorProfileLastModified;

    /**
     * Values are stored as given; null is accepted and printed as null by toString.
     */
    public Processor(String name, String processorProfile, String processorProfileLastModified) {
        this.name = name;
        this.processorProfile = processorProfile;
        this.processorProfileLastModified = processorProfileLastModified;
    }

    public String getName() {
        return name;
    }

    public String getProcessorProfile() {
        return processorProfile;
    }

    public String getProcessorProfileLastModified() {
        return processorProfileLastModified;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Processor{");
        sb.append("name='").append(name).append('\'');
        sb.append(", processorProfile='").append(processorProfile).append('\'');
        sb.append(", processorProfileLastModified='").append(processorProfileLastModified).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
