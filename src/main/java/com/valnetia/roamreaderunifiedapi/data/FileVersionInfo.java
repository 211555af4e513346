package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.utils.StringUtils;

/**
 * Version of one certificate file as reported by the reader: its fixed-width version text without
 * the padding.
 */
public class FileVersionInfo {

    public final String version;

    public FileVersionInfo(String version) {
        this.version = version;
    }

    /**
     * Null for a null or blank field, which the reader sends for a file it does not hold.
     */
    public static FileVersionInfo newInstance(String versionField) {
        String version = StringUtils.replaceNonASCIICharacters(versionField);
        if (version == null || version.trim().isEmpty()) {
            return null;
        }
        return new FileVersionInfo(version.trim());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileVersionInfo && version.equals(((FileVersionInfo) other).version);
    }

    @Override
    public int hashCode() {
        return version.hashCode();
    }

    @Override
    public String toString() {
        return version;
    }
}
