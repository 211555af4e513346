/*
 * Describes one kernel by index, name and version, with value equality and a JSON rendering.
 * equals, hashCode and toString all read the same three fields. stringsEqual provides the
 * null-safe string comparison that equals relies on.
 */
package com.valnetia.roamreaderunifiedapi.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class KernelVersionInfo implements Serializable
{
    /**
     * Public and non-final, yet equals and hashCode read them, so an instance must not change
     * while it is a key in a hash-based collection.
     */
    public int kernelIndex;
    public String kernelName;
    public String kernelVersion;

    public KernelVersionInfo(final int kernelIndex, final String kernelName, final String kernelVersion) {
        this.kernelIndex = kernelIndex;
        this.kernelName = kernelName;
        this.kernelVersion = kernelVersion;
    }

    public static KernelVersionInfo newInstance(final int kernelIndex, final String kernelName, final String kernelVersion)
    {
        return new KernelVersionInfo(kernelIndex, kernelName, kernelVersion);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (KernelVersionInfo.class != other.getClass()) {
            return false;
        }
        KernelVersionInfo otherKernelVersionInfo = (KernelVersionInfo) other;
        // Null names and versions are compared safely, as hashCode also accepts nulls.
        return this.getKernelIndex() == otherKernelVersionInfo.getKernelIndex()
                && stringsEqual(this.getKernelName(), otherKernelVersionInfo.getKernelName())
                && stringsEqual(this.getKernelVersion(), otherKernelVersionInfo.getKernelVersion());
    }

    /**
     * Two nulls count as equal; a single null never equals a non-null string.
     */
    private static boolean stringsEqual(final String first, final String second) {
        return first == null ? second == null : first.equals(second);
    }

    public int getKernelIndex() {
        return this.kernelIndex;
    }

    public String getKernelName() {
        return this.kernelName;
    }

    public String getKernelVersion() {
        return this.kernelVersion;
    }

    @Override
    public int hashCode() {
        // Seeds with 31 plus the index, then folds in name and version with factor 31, with null
        // counting as 0. For example, index 2 with both strings null gives (31 + 2) * 31 * 31 =
        // 31713.
        int result = (31 + this.kernelIndex);
        result = 31 * result + (this.kernelName == null ? 0 : this.kernelName.hashCode());
        result = 31 * result + (this.kernelVersion == null ? 0 : this.kernelVersion.hashCode());
        return result;
    }

    @Override
    public String toString() {
        final JSONObject result = new JSONObject();
        try {
            result.put("kernel_index", this.getKernelIndex());
            // org.json removes a key when put is given null, so a null name or version is simply
            // absent from the output.
            result.put("kernel_name", this.getKernelName());
            result.put("kernel_version", this.getKernelVersion());
        } catch (final JSONException e) {
            // Only the stack trace is printed; the object built so far is still returned.
            e.printStackTrace();
        }

        return result.toString();
    }
}
