/*
 * Gathers the version details of seven certificate files as FileVersionInfo and of four
 * certificates as CertificateInfo; any of the eleven may be null. The nested Builder turns raw
 * strings into these objects through their newInstance factories and stores them on a working
 * instance. build then copies that instance's references into a new object. equals and hashCode
 * cover all eleven fields null-safely. toString emits a JSON object that holds only the non-null
 * fields, each nested as a parsed object.
 */
package com.valnetia.roamreaderunifiedapi.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Information related to the certificate files versions.
 */
public class CertificateFilesVersionInfo implements Serializable {

    /**
     * Returned JSON attribute for RKMS signing certificate
     */
    public static final String RKMS_SIGNING_CERTIFICATE = "rkms_signing_certificate";
    /**
     * Returned JSON attribute for RKMS encryption certificate
     */
    public static final String RKMS_ENCRYPTION_CERTIFICATE = "rkms_encryption_certificate";
    /**
     * Returned JSON attribute for CUSTOMER certificate
     */
    public static final String CUSTOMER_CERTIFICATE = "customer_certificate";

    /**
     * JSON keys that toString uses for the seven file versions and the IMS root CA; the RKMS and
     * customer keys are declared above. Renaming any of them changes the toString output.
     */
    public static final String FLRC_VERSION = "flrc_version";
    public static final String FSRC_VERSION = "fsrc_version";
    public static final String ALRC_VERSION = "alrc_version";
    public static final String ASRC_VERSION = "asrc_version";
    public static final String BRC_VERSION = "brc_version";
    public static final String ERC_VERSION = "erc_version";
    public static final String TARC_VERSION = "tarc_version";
    public static final String IMS_ROOT_CA = "ims_root_ca";

    /**
     * Public and mutable. A null field was never set or was cleared; it is left out of toString
     * and equals only another null.
     */
    public FileVersionInfo flrcVersion;
    public FileVersionInfo fsrcVersion;
    public FileVersionInfo alrcVersion;
    public FileVersionInfo asrcVersion;
    public FileVersionInfo brcVersion;
    public FileVersionInfo ercVersion;
    public FileVersionInfo tarcVersion;
    public CertificateInfo imsRootCa;
    public CertificateInfo rkmsSigningCertificate;
    public CertificateInfo rkmsEncryptionCertificate;
    public CertificateInfo customerCertificate;





    /**
     * Leaves every field null; the Builder starts its working instance from this state.
     */
    public CertificateFilesVersionInfo() {
    }

    /**
     * Assigns the references held by the builder's working instance, so the new object and the
     * builder point at the same nested objects. A later builder call replaces the builder's
     * reference only and does not touch objects already built.
     */
    public CertificateFilesVersionInfo(final Builder builder) {
        this.flrcVersion = Builder.getInfo(builder).getFlrcVersion();
        this.fsrcVersion = Builder.getInfo(builder).getFsrcVersion();
        this.alrcVersion = Builder.getInfo(builder).getAlrcVersion();
        this.asrcVersion = Builder.getInfo(builder).getAsrcVersion();
        this.brcVersion = Builder.getInfo(builder).getBrcVersion();
        this.ercVersion = Builder.getInfo(builder).getErcVersion();
        this.tarcVersion = Builder.getInfo(builder).getTarcVersion();
        this.imsRootCa = Builder.getInfo(builder).getImsRootCa();
        this.rkmsSigningCertificate = Builder.getInfo(builder).getRkmsSigningCertificate();
        this.rkmsEncryptionCertificate = Builder.getInfo(builder).getRkmsEncryptionCertificate();
        this.customerCertificate = Builder.getInfo(builder).getCustomerCertificate();
    }


    /**
     * Requires the exact same class, since getClass is compared rather than using instanceof, so a
     * subclass instance never equals an instance of this class. Then compares the eleven fields in
     * declaration order and stops at the first mismatch.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (CertificateFilesVersionInfo.class != other.getClass()) {
            return false;
        }
        final CertificateFilesVersionInfo otherCertificateFilesVersionInfo = (CertificateFilesVersionInfo) other;
        // Each block treats two nulls as equal and a single null as different, and otherwise uses
        // the field type's own equals; the same pattern repeats for every field.
        if (this.flrcVersion == null) {
            if (otherCertificateFilesVersionInfo.flrcVersion != null) {
                return false;
            }
        } else if (!this.flrcVersion.equals(otherCertificateFilesVersionInfo.flrcVersion)) {
            return false;
        }
        if (this.fsrcVersion == null) {
            if (otherCertificateFilesVersionInfo.fsrcVersion != null) {
                return false;
            }
        } else if (!this.fsrcVersion.equals(otherCertificateFilesVersionInfo.fsrcVersion)) {
            return false;
        }
        if (this.alrcVersion == null) {
            if (otherCertificateFilesVersionInfo.alrcVersion != null) {
                return false;
            }
        } else if (!this.alrcVersion.equals(otherCertificateFilesVersionInfo.alrcVersion)) {
            return false;
        }
        if (this.asrcVersion == null) {
            if (otherCertificateFilesVersionInfo.asrcVersion != null) {
                return false;
            }
        } else if (!this.asrcVersion.equals(otherCertificateFilesVersionInfo.asrcVersion)) {
            return false;
        }
        if (this.brcVersion == null) {
            if (otherCertificateFilesVersionInfo.brcVersion != null) {
                return false;
            }
        } else if (!this.brcVersion.equals(otherCertificateFilesVersionInfo.brcVersion)) {
            return false;
        }
        if (this.ercVersion == null) {
            if (otherCertificateFilesVersionInfo.ercVersion != null) {
                return false;
            }
        } else if (!this.ercVersion.equals(otherCertificateFilesVersionInfo.ercVersion)) {
            return false;
        }
        if (this.tarcVersion == null) {
            if (otherCertificateFilesVersionInfo.tarcVersion != null) {
                return false;
            }
        } else if (!this.tarcVersion.equals(otherCertificateFilesVersionInfo.tarcVersion)) {
            return false;
        }
        if (this.imsRootCa == null) {
            if (otherCertificateFilesVersionInfo.imsRootCa != null) {
                return false;
            }
        } else if (!this.imsRootCa.equals(otherCertificateFilesVersionInfo.imsRootCa)) {
            return false;
        }
        if (this.rkmsSigningCertificate == null) {
            if (otherCertificateFilesVersionInfo.rkmsSigningCertificate != null) {
                return false;
            }
        } else if (!this.rkmsSigningCertificate.equals(otherCertificateFilesVersionInfo.rkmsSigningCertificate)) {
            return false;
        }
        if (this.rkmsEncryptionCertificate == null) {
            if (otherCertificateFilesVersionInfo.rkmsEncryptionCertificate != null) {
                return false;
            }
        } else if (!this.rkmsEncryptionCertificate.equals(otherCertificateFilesVersionInfo.rkmsEncryptionCertificate)) {
            return false;
        }
        if (this.customerCertificate == null) {
            if (otherCertificateFilesVersionInfo.customerCertificate != null) {
                return false;
            }
        } else if (!this.customerCertificate.equals(otherCertificateFilesVersionInfo.customerCertificate)) {
            return false;
        }
        return true;
    }

    /**
     * Alpha Load Root CA version.
     * @return The details of the version.
     */
    public FileVersionInfo getAlrcVersion() {
        // This getter and the ones below return the stored reference itself, or null when the
        // field was never set.
        return this.alrcVersion;
    }

    /**
     * Alpha signature root CA version.
     * @return The details of the version.
     */
    public FileVersionInfo getAsrcVersion() {
        return this.asrcVersion;
    }

    /**
     * BRUS root certificate version.
     * @return The details of the version.
     */
    public FileVersionInfo getBrcVersion() {
        return this.brcVersion;
    }

    /**
     * Customer certificate.
     * @return The details of the certificate.
     */
    public CertificateInfo getCustomerCertificate() {
        return this.customerCertificate;
    }

    /**
     * Encryption root certificate version.
     * @return The details of the version.
     */
    public FileVersionInfo getErcVersion() {
        return this.ercVersion;
    }

    /**
     * Factory Load Root CA version.
     * @return The details of the version.
     */
    public FileVersionInfo getFlrcVersion() {
        return this.flrcVersion;
    }

    /**
     * Factory Signature Root CA version.
     * @return The details of the version.
     */
    public FileVersionInfo getFsrcVersion() {
        return this.fsrcVersion;
    }

    /**
     * IMS root CA certificate.
     * @return The details of the certificate.
     */
    public CertificateInfo getImsRootCa() {
        return this.imsRootCa;
    }

    /**
     * RKMS encryption certificate.
     * @return The details of the certificate.
     */
    public CertificateInfo getRkmsEncryptionCertificate() {
        return this.rkmsEncryptionCertificate;
    }

    /**
     * RKMS signing certificate.
     * @return The details of the certificate.
     */
    public CertificateInfo getRkmsSigningCertificate() {
        return this.rkmsSigningCertificate;
    }

    /**
     * RKMS trust anchor root certificate version
     * @return The version details
     */
    public FileVersionInfo getTarcVersion() {
        return this.tarcVersion;
    }

    /**
     * Reads the same eleven fields as equals, with null counting as 0, so equal objects always get
     * equal hashes.
     */
    @Override
    public int hashCode() {
        // Starts from 31 plus the first field's hash, then multiplies by 31 before adding each
        // later field. With all fields null the chain gives 31 to the eleventh power, which wraps
        // around in int arithmetic.
        int result = 31 + (this.flrcVersion == null ? 0 : this.flrcVersion.hashCode());
        result = 31 * result + (this.fsrcVersion == null ? 0 : this.fsrcVersion.hashCode());
        result = 31 * result + (this.alrcVersion == null ? 0 : this.alrcVersion.hashCode());
        result = 31 * result + (this.asrcVersion == null ? 0 : this.asrcVersion.hashCode());
        result = 31 * result + (this.brcVersion == null ? 0 : this.brcVersion.hashCode());
        result = 31 * result + (this.ercVersion == null ? 0 : this.ercVersion.hashCode());
        result = 31 * result + (this.tarcVersion == null ? 0 : this.tarcVersion.hashCode());
        result = 31 * result + (this.imsRootCa == null ? 0 : this.imsRootCa.hashCode());
        result = 31 * result + (this.rkmsSigningCertificate == null ? 0 : this.rkmsSigningCertificate.hashCode());
        result = 31 * result + (this.rkmsEncryptionCertificate == null ? 0 : this.rkmsEncryptionCertificate.hashCode());
        result = 31 * result + (this.customerCertificate == null ? 0 : this.customerCertificate.hashCode());
        return result;
    }


    /**
     * Set the Alpha load root CA version.
     * @param alrcVersion The details of the version.
     */
    public void setAlrcVersion(final FileVersionInfo alrcVersion) {
        // This setter and the others accept null, which clears the field so that it drops out of
        // toString and matches only another null in equals.
        this.alrcVersion = alrcVersion;
    }

    /**
     * Set the Alpha signature root CA version.
     * @param asrcVersion The details of the version.
     */
    public void setAsrcVersion(final FileVersionInfo asrcVersion) {
        this.asrcVersion = asrcVersion;
    }

    /**
     * Set the BRUS root certificate version.
     * @param brcVersion The details of the version.
     */
    public void setBrcVersion(final FileVersionInfo brcVersion) {
        this.brcVersion = brcVersion;
    }

    /**
     * Set the customer certificate
     * @param customerCertificate The details of the certificate.
     */
    public void setCustomerCertificate(final CertificateInfo customerCertificate) {
        this.customerCertificate = customerCertificate;
    }

    /**
     * Set the Encryption root certificate version.
     * @param ercVersion The details of the version.
     */
    public void setErcVersion(final FileVersionInfo ercVersion) {
        this.ercVersion = ercVersion;
    }

    /**
     * Set the factory load root CA version.
     * @param flrcVersion The details of the version.
     */
    public void setFlrcVersion(final FileVersionInfo flrcVersion) {
        this.flrcVersion = flrcVersion;
    }

    /**
     * Set the factory signature root CA version.
     * @param fsrcVersion The details of the version.
     */
    public void setFsrcVersion(final FileVersionInfo fsrcVersion) {
        this.fsrcVersion = fsrcVersion;
    }

    /**
     * Set the IMS root CA certificate.
     * @param imsRootCa The details of the certificate.
     */
    public void setImsRootCa(final CertificateInfo imsRootCa) {
        this.imsRootCa = imsRootCa;
    }

    /**
     * Set the RKMS encryption certificate.
     * @param rkmsEncryptionCertificate The details of the certificate.
     */
    public void setRkmsEncryptionCertificate(final CertificateInfo rkmsEncryptionCertificate) {
        this.rkmsEncryptionCertificate = rkmsEncryptionCertificate;
    }

    /**
     * Set the RKMS signing certificate.
     * @param rkmsSigningCertificate The details of the certificate.
     */
    public void setRkmsSigningCertificate(final CertificateInfo rkmsSigningCertificate) {
        this.rkmsSigningCertificate = rkmsSigningCertificate;
    }

    /**
     * Set the RKMS trust anchor root certificate version.
     * @param tarcVersion The version details.
     */
    public void setTarcVersion(final FileVersionInfo tarcVersion) {
        this.tarcVersion = tarcVersion;
    }

    /**
     * Builds the JSON by parsing each non-null field's toString back into a JSONObject, so nested
     * values appear as objects rather than quoted strings. This requires each field's toString to
     * produce JSON object text, as CertificateInfo.toString does. For example, with only imsRootCa
     * set from "abc;1.2;xyz", the result holds a single ims_root_ca key whose value is an object
     * with common_name abc, oid 1.2 and date xyz.
     */
    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        try {
            if (this.flrcVersion != null) {
                result.put(FLRC_VERSION, new JSONObject(this.flrcVersion.toString()));
            }
            if (this.fsrcVersion != null) {
                result.put(FSRC_VERSION, new JSONObject(this.fsrcVersion.toString()));
            }
            if (this.alrcVersion != null) {
                result.put(ALRC_VERSION, new JSONObject(this.alrcVersion.toString()));
            }
            if (this.asrcVersion != null) {
                result.put(ASRC_VERSION, new JSONObject(this.asrcVersion.toString()));
            }
            if (this.brcVersion != null) {
                result.put(BRC_VERSION, new JSONObject(this.brcVersion.toString()));
            }
            if (this.ercVersion != null) {
                result.put(ERC_VERSION, new JSONObject(this.ercVersion.toString()));
            }
            if (this.tarcVersion != null) {
                result.put(TARC_VERSION, new JSONObject(this.tarcVersion.toString()));
            }
            if (this.imsRootCa != null) {
                result.put(IMS_ROOT_CA, new JSONObject(this.imsRootCa.toString()));
            }
            if (this.rkmsSigningCertificate != null) {
                result.put(RKMS_SIGNING_CERTIFICATE, new JSONObject(this.rkmsSigningCertificate.toString()));
            }
            if (this.rkmsEncryptionCertificate != null) {
                result.put(RKMS_ENCRYPTION_CERTIFICATE, new JSONObject(this.rkmsEncryptionCertificate.toString()));
            }
            if (this.customerCertificate != null) {
                result.put(CUSTOMER_CERTIFICATE, new JSONObject(this.customerCertificate.toString()));
            }
        } catch (final JSONException e) {
            // A JSONException skips the remaining fields; only the stack trace is printed, and the
            // object built before the failure is still returned.
            e.printStackTrace();
        }

        // org.json writes forward slashes as \/ when serialising, and the replace turns them back
        // into plain slashes in the final text.
        return result.toString().replace("\\/", "/");
    }

    /**
     * Collects parsed values on one working instance. Each method returns this for chaining, and
     * calls may come in any order. Calling the same method twice keeps the last value. build can
     * be called repeatedly, each time producing a fresh outer object from the current references.
     */
    public static class Builder {

        /**
         * Public working instance: every builder method writes into it, and the outer constructor
         * reads it through getInfo.
         */
        public CertificateFilesVersionInfo info = new CertificateFilesVersionInfo();

        /**
         * Static accessor that the outer constructor uses to reach a builder's working instance.
         */
        public static CertificateFilesVersionInfo getInfo(final Builder builder) {
            return builder.info;
        }

        /**
         * Converts the raw string with FileVersionInfo.newInstance; the other six version methods
         * follow the same pattern for their own fields.
         */
        public CertificateFilesVersionInfo.Builder alrcVersion(final String alrcVersion) {
            this.info.setAlrcVersion(FileVersionInfo.newInstance(alrcVersion));
            return this;
        }

        public CertificateFilesVersionInfo.Builder asrcVersion(final String asrcVersion) {
            this.info.setAsrcVersion(FileVersionInfo.newInstance(asrcVersion));
            return this;
        }

        public CertificateFilesVersionInfo.Builder brcVersion(final String brcVersion) {
            this.info.setBrcVersion(FileVersionInfo.newInstance(brcVersion));
            return this;
        }

        /**
         * Creates a new outer object from the working instance's current references; the working
         * instance stays with the builder for further calls.
         */
        public CertificateFilesVersionInfo build() {
            return new CertificateFilesVersionInfo(this);
        }

        /**
         * Parses the semicolon-separated string with CertificateInfo's constructor, as the
         * imsRootCa and both RKMS methods do. A null string fails there at data.length() with a
         * NullPointerException.
         */
        public CertificateFilesVersionInfo.Builder customerCertificate(final String certificateString) {
            this.info.setCustomerCertificate(CertificateInfo.newInstance(certificateString));
            return this;
        }

        public CertificateFilesVersionInfo.Builder ercVersion(final String ercVersion) {
            this.info.setErcVersion(FileVersionInfo.newInstance(ercVersion));
            return this;
        }

        public CertificateFilesVersionInfo.Builder flrcVersion(final String flrcVersion) {
            this.info.setFlrcVersion(FileVersionInfo.newInstance(flrcVersion));
            return this;
        }

        public CertificateFilesVersionInfo.Builder fsrcVersion(final String fsrcVersion) {
            this.info.setFsrcVersion(FileVersionInfo.newInstance(fsrcVersion));
            return this;
        }

        public CertificateFilesVersionInfo.Builder imsRootCa(final String certificateString) {
            this.info.setImsRootCa(CertificateInfo.newInstance(certificateString));
            return this;
        }

        public CertificateFilesVersionInfo.Builder rkmsEncryptionCertificate(final String certificateString) {
            this.info.setRkmsEncryptionCertificate(CertificateInfo.newInstance(certificateString));
            return this;
        }

        public CertificateFilesVersionInfo.Builder rkmsSigningCertificate(final String certificateString) {
            this.info.setRkmsSigningCertificate(CertificateInfo.newInstance(certificateString));
            return this;
        }

        public CertificateFilesVersionInfo.Builder tarcVersion(final String tarcVersion) {
            this.info.setTarcVersion(FileVersionInfo.newInstance(tarcVersion));
            return this;
        }
    }
}
