package com.valnetia.roamreaderunifiedapi.data;

import java.util.List;

/**
 * The reader's answer to ReadVersion: hardware type and the versions of its boot, control, kernel,
 * key, PED, font, user and parameter files, plus serial number and Bluetooth address on readers
 * that report them.
 */
public class ReaderVersionInfo {

    public final String hardwareType;
    public final String bootFileVersion;
    public final String controlFileVersion;
    public final String emvKernelVersion;
    public final String keyVersion;
    public final String pedVersion;
    public final String fontFileVersion;
    public final String productSerialNumber;
    public final String bluetoothMacAddress;
    public final List<String> userFileVersions;
    public final List<String> parameterFileVersions;

    public ReaderVersionInfo(Builder builder) {
        this.hardwareType = builder.hardwareType;
        this.bootFileVersion = builder.bootFileVersion;
        this.controlFileVersion = builder.controlFileVersion;
        this.emvKernelVersion = builder.emvKernelVersion;
        this.keyVersion = builder.keyVersion;
        this.pedVersion = builder.pedVersion;
        this.fontFileVersion = builder.fontFileVersion;
        this.productSerialNumber = builder.productSerialNumber;
        this.bluetoothMacAddress = builder.bluetoothMacAddress;
        this.userFileVersions = builder.userFileVersions;
        this.parameterFileVersions = builder.parameterFileVersions;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public String getBluetoothMacAddress() {
        return bluetoothMacAddress;
    }

    /**
     * Collects the fields read from a ReadVersion reply; each setter returns the builder.
     */
    public static class Builder {
        public final String hardwareType;
        public String bootFileVersion;
        public String controlFileVersion;
        public String emvKernelVersion;
        public String keyVersion;
        public String pedVersion;
        public String fontFileVersion;
        public String productSerialNumber;
        public String bluetoothMacAddress;
        public List<String> userFileVersions;
        public List<String> parameterFileVersions;

        public Builder(String hardwareType) {
            this.hardwareType = hardwareType;
        }

        public Builder bootFileVersion(String bootFileVersion) {
            this.bootFileVersion = bootFileVersion;
            return this;
        }

        public Builder controlFileVersion(String controlFileVersion) {
            this.controlFileVersion = controlFileVersion;
            return this;
        }

        public Builder emvKernelVersion(String emvKernelVersion) {
            this.emvKernelVersion = emvKernelVersion;
            return this;
        }

        public Builder keyVersion(String keyVersion) {
            this.keyVersion = keyVersion;
            return this;
        }

        public Builder pedVersion(String pedVersion) {
            this.pedVersion = pedVersion;
            return this;
        }

        public Builder fontFileVersion(String fontFileVersion) {
            this.fontFileVersion = fontFileVersion;
            return this;
        }

        public Builder productSerialNumber(String productSerialNumber) {
            this.productSerialNumber = productSerialNumber;
            return this;
        }

        public Builder bluetoothMacAddress(String bluetoothMacAddress) {
            this.bluetoothMacAddress = bluetoothMacAddress;
            return this;
        }

        public Builder userFileVersions(List<String> userFileVersions) {
            this.userFileVersions = userFileVersions;
            return this;
        }

        public Builder parameterFileVersions(List<String> parameterFileVersions) {
            this.parameterFileVersions = parameterFileVersions;
            return this;
        }

        public ReaderVersionInfo build() {
            return new ReaderVersionInfo(this);
        }
    }
}
