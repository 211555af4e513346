/*
 * Decodes a fixed-layout extended version response into named text fields and a list of kernel
 * versions. The constructor reads fixed-width fields at set offsets, each converted by ByteUtils
 * and trimmed. It then reads 15 kernel name/version pairs and three trailing fields. equals,
 * hashCode and toString cover the same twelve values, and toString emits them as JSON.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderVersionInfoExt implements Serializable {

    public static final String TAG = ReaderVersionInfoExt.class.getSimpleName();
    public String contactReaderApplication;
    public String contactlessReaderApplication;
    public String hardwareNameL1;
    public String hardwareVersionL1;
    public String softwareNameL1;
    public String softwareVersionL1;
    public String softwareNameL2;
    public String softwareVersionL2;
    public List<KernelVersionInfo> kernelInfo;
    public String pedVersion;
    public String hardwareType;
    public String deviceType;

    public ReaderVersionInfoExt(byte[] data) {
        // The layout ends at byte 1064: 350 bytes of headers, 15 kernels of 32+10 bytes ending at
        // 980, then 10 + 64 + 10 bytes. Shorter input leaves every field null.
        if (data.length >= 1064) {
            try {
                this.contactReaderApplication = ByteUtils.byteArray2StringFromIndexWithLength(data, 0, 64).trim();
                this.contactlessReaderApplication = ByteUtils.byteArray2StringFromIndexWithLength(data, 64, 64).trim();
                this.hardwareNameL1 = ByteUtils.byteArray2StringFromIndexWithLength(data, 128, 64).trim();
                this.hardwareVersionL1 = ByteUtils.byteArray2StringFromIndexWithLength(data, 192, 10).trim();
                this.softwareNameL1 = ByteUtils.byteArray2StringFromIndexWithLength(data, 202, 64).trim();
                this.softwareVersionL1 = ByteUtils.byteArray2StringFromIndexWithLength(data, 266, 10).trim();
                this.softwareNameL2 = ByteUtils.byteArray2StringFromIndexWithLength(data, 276, 64).trim();
                this.softwareVersionL2 = ByteUtils.byteArray2StringFromIndexWithLength(data, 340, 10).trim();
                this.kernelInfo = new ArrayList<>();

                // index carries the read position forward, so each field's offset depends on all
                // the widths before it.
                int index = 350;
                int counter = 1;
                int kernelLength = 32;
                int kernelVersionLength = 10;
                // counter runs from 1 to 15, giving exactly 15 entries numbered from 1, each
                // advancing index by 42.
                while (counter < 16) {
                    String name = ByteUtils.byteArray2StringFromIndexWithLength(data, index, kernelLength).trim();
                    index += kernelLength;
                    String version = ByteUtils.byteArray2StringFromIndexWithLength(data, index, kernelVersionLength).trim();
                    index += kernelVersionLength;

                    KernelVersionInfo kernelInfo = KernelVersionInfo.newInstance(counter, name, version);
                    this.kernelInfo.add(kernelInfo);

                    counter++;
                }

                this.pedVersion = ByteUtils.byteArray2StringFromIndexWithLength(data, index, 10).trim();
                index += 10;
                this.hardwareType = ByteUtils.byteArray2StringFromIndexWithLength(data, index, 64).trim();
                index += 64;
                this.deviceType = ByteUtils.byteArray2StringFromIndexWithLength(data, index, 10).trim();
            } catch (Exception e) {
                LogUtils.write(ReaderVersionInfoExt.TAG, e);
            }
        }
    }

    public static ReaderVersionInfoExt newInstance(byte[] data) {
        return new ReaderVersionInfoExt(data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ReaderVersionInfoExt.class != o.getClass()) {
            return false;
        }

        ReaderVersionInfoExt that = (ReaderVersionInfoExt) o;

        // Each getter pair is compared in turn; the result is true only when none of them differ.
        return !same(this.getContactReaderApplication(), that.getContactReaderApplication()) ||
                !same(this.getContactlessReaderApplication(), that.getContactlessReaderApplication()) ||
                !same(this.getHardwareNameL1(), that.getHardwareNameL1()) ||
                !same(this.getHardwareVersionL1(), that.getHardwareVersionL1()) ||
                !same(this.getSoftwareNameL1(), that.getSoftwareNameL1()) ||
                !same(this.getSoftwareVersionL1(), that.getSoftwareVersionL1()) ||
                !same(this.getSoftwareNameL2(), that.getSoftwareNameL2()) ||
                !same(this.getSoftwareVersionL2(), that.getSoftwareVersionL2()) ||
                !same(this.getKernelInfo(), that.getKernelInfo()) ||
                !same(this.getPedVersion(), that.getPedVersion()) ||
                !same(this.getHardwareType(), that.getHardwareType()) ||
                !same(this.getDeviceType(), that.getDeviceType()) ? false : true;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the contact reader application.
     */
    public String getContactReaderApplication() {
        return contactReaderApplication;
    }

    /**
     * Returns the contactless reader application.
     */
    public String getContactlessReaderApplication() {
        return contactlessReaderApplication;
    }

    /**
     * Returns the device type.
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * Returns the L1 hardware name.
     */
    public String getHardwareNameL1() {
        return hardwareNameL1;
    }

    /**
     * Returns the hardware type.
     */
    public String getHardwareType() {
        return hardwareType;
    }

    /**
     * Returns the L1 hardware version.
     */
    public String getHardwareVersionL1() {
        return hardwareVersionL1;
    }

    /**
     * Returns the kernel information.
     */
    public List<KernelVersionInfo> getKernelInfo() {
        return kernelInfo;
    }

    /**
     * Returns the PED version.
     */
    public String getPedVersion() {
        return pedVersion;
    }

    /**
     * Returns the L1 software name.
     */
    public String getSoftwareNameL1() {
        return softwareNameL1;
    }

    /**
     * Returns the L2 software name.
     */
    public String getSoftwareNameL2() {
        return softwareNameL2;
    }

    /**
     * Returns the L1 software version.
     */
    public String getSoftwareVersionL1() {
        return softwareVersionL1;
    }

    /**
     * Returns the L2 software version.
     */
    public String getSoftwareVersionL2() {
        return softwareVersionL2;
    }

    @Override
    public int hashCode() {
        // Starting from 31 rather than 0 seeds the hash, and null fields add 0, so a fully null
        // instance hashes to 31 times 31 to the power 11 with overflow.
        int result = 31 + (contactReaderApplication == null ? 0 : contactReaderApplication.hashCode());
        result = 31 * result + (contactlessReaderApplication == null ? 0 : contactlessReaderApplication.hashCode());
        result = 31 * result + (hardwareNameL1 == null ? 0 : hardwareNameL1.hashCode());
        result = 31 * result + (hardwareVersionL1 == null ? 0 : hardwareVersionL1.hashCode());
        result = 31 * result + (softwareNameL1 == null ? 0 : softwareNameL1.hashCode());
        result = 31 * result + (softwareVersionL1 == null ? 0 : softwareVersionL1.hashCode());
        result = 31 * result + (softwareNameL2 == null ? 0 : softwareNameL2.hashCode());
        result = 31 * result + (softwareVersionL2 == null ? 0 : softwareVersionL2.hashCode());
        result = 31 * result + (kernelInfo == null ? 0 : kernelInfo.hashCode());
        result = 31 * result + (pedVersion == null ? 0 : pedVersion.hashCode());
        result = 31 * result + (hardwareType == null ? 0 : hardwareType.hashCode());
        result = 31 * result + (deviceType == null ? 0 : deviceType.hashCode());
        return result;
    }

    @Override
    public String toString() {
        JSONObject obj = new JSONObject();
        try {
            // org.json's put with a null value drops the key, so fields left null after short
            // input are missing from the output rather than written as null.
            obj.put("contact_reader_application", getContactReaderApplication());
            obj.put("contactless_reader_application", getContactlessReaderApplication());
            obj.put("l1_hardware_name", getHardwareNameL1());
            obj.put("l1_hardware_version", getHardwareVersionL1());
            obj.put("l1_software_name", getSoftwareNameL1());
            obj.put("l1_software_version", getSoftwareVersionL1());
            obj.put("l2_software_name", getSoftwareNameL2());
            obj.put("l2_software_version", getSoftwareVersionL2());

            JSONArray kernelArray = new JSONArray();
            for (KernelVersionInfo info : getKernelInfo() == null ? new ArrayList<KernelVersionInfo>() : getKernelInfo()) {
                // Each kernel's toString is re-parsed as a JSON object; text that is not a JSON
                // object throws JSONException, caught below, which leaves the remaining keys
                // unset.
                kernelArray.put(new JSONObject(info.toString()));
            }

            obj.put("kernel_info", kernelArray);
            obj.put("ped_version", getPedVersion());
            obj.put("hardware_type", getHardwareType());
            obj.put("device_type", getDeviceType());
        } catch (JSONException e) {
            LogUtils.write(ReaderVersionInfoExt.TAG, e);
        }

        return obj.toString();
    }
}
