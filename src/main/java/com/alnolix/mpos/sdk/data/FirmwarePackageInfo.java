/*
 * Groups a package name and version text with a list of processor profile names, as three final
 * fields with getters and a log string.
 */
package com.alnolix.mpos.sdk.data;

import java.util.List;

public class FirmwarePackageInfo {

    public final String packageName;
    public final String versionInfo;
    public final List<String> compatibleProcessorProfiles;

    public FirmwarePackageInfo(String packageName, String versionInfo, List<String> compatibleProcessorProfiles) {
        this.packageName = packageName;
        this.versionInfo = versionInfo;
        // Stores the caller's list reference as is, so later changes the caller makes to that list
        // show through this object and its getter.
        this.compatibleProcessorProfiles = compatibleProcessorProfiles;
    }

    public List<String> getCompatibleProcessorProfiles() {
        return compatibleProcessorProfiles;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FirmwarePackageInfo{");
        sb.append("packageName='").append(packageName).append('\'');
        sb.append(", versionInfo='").append(versionInfo).append('\'');
        // The list is appended through its own toString; a null list prints as null.
        sb.append(", compatibleProcessorProfiles=").append(compatibleProcessorProfiles);
        sb.append('}');
        return sb.toString();
    }

}
