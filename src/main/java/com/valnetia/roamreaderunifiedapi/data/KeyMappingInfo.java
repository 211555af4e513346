/*
 * Parses a reader's key-mapping response into two lists of key descriptions, one for DUKPT keys
 * and one for 3DES keys. The constructor decodes the bytes to text and splits it into bracketed
 * blocks. It routes each block to parseDukptKey or parseThreeDesKey, and those fill the shared
 * lists. Each parser pulls tagged values ending in a semicolon out of the upper-cased block and
 * keeps a key only if at least one field was found. toString turns both lists into JSON through
 * each key's toJson.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyMappingInfo {
    public static final String TAG = KeyMappingInfo.class.getSimpleName();
    /**
     * The match is non-greedy, so "[a][b]" yields the two blocks "a" and "b" rather than one block
     * spanning both; text outside brackets is ignored.
     */
    public static final Pattern KEY_BLOCK_PATTERN = Pattern.compile("\\[(.*?)\\]");
    /**
     * This and the tag patterns below take the shortest run after the tag that is followed by a
     * semicolon; a value with no semicolon after it is not found, and only the first occurrence in
     * a block is used.
     */
    public static final Pattern KYN_PATTERN = Pattern.compile("(?<=KYN:?)(?!:).*?(?=;)");
    public static final Pattern KSN_PATTERN = Pattern.compile("(?<=KSN:?)(?!:).*?(?=;)");
    public static final Pattern CPD_PATTERN = Pattern.compile("(?<=CPD:?)(?!:).*?(?=;)");
    public static final Pattern KCV_PATTERN = Pattern.compile("(?<=KCV:?)(?!:).*?(?=;)");
    /**
     * Both lists are created empty by the constructor and only grow during parsing, so they are
     * never null for an instance built here.
     */
    public List<DUKPTKey> dukptKeys;
    public List<ThreeDesKey> threeDesKeys;

    /**
     * new String(byte[]) decodes with the platform default charset; blocks are parsed in the order
     * they appear, so list order follows the response.
     */
    public KeyMappingInfo(byte[] data) {
        String dataString = new String(data);
        this.dukptKeys = new ArrayList<>();
        this.threeDesKeys = new ArrayList<>();
        Matcher keyBlockMatcher = KEY_BLOCK_PATTERN.matcher(dataString);
        while (keyBlockMatcher.find()) {
            String keyBlockString = keyBlockMatcher.group(1);
            // The routing test is a plain substring check, so "ksn" anywhere in a block, in any
            // case, sends the whole block to the DUKPT parser.
            if (isKsnEntry(keyBlockString)) {
                this.parseDukptKey(keyBlockString);
            } else {
                this.parseThreeDesKey(keyBlockString);
            }
        }
    }

    public static String getTag() {
        return TAG;
    }

    private void parseThreeDesKey(String s) {
        ThreeDesKey key = new ThreeDesKey();
        // The block is upper-cased before matching so tags are found in any case, but the stored
        // values are upper-cased as well.
        Matcher keyNameMatcher = KYN_PATTERN.matcher(s.toUpperCase());
        if (keyNameMatcher.find()) {
            key.setKeyName(keyNameMatcher.group());
        }

        Matcher kcvMatcher = KCV_PATTERN.matcher(s.toUpperCase());
        if (kcvMatcher.find()) {
            key.setKcv(kcvMatcher.group());
        }

        // A block that yields neither a name nor a KCV adds nothing, so an empty "[]" leaves the
        // list unchanged.
        if (!key.checkNull()) {
            this.threeDesKeys.add(key);
        }
    }

    private boolean isKsnEntry(String s) {
        return s.toLowerCase().contains("ksn");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyMappingInfo)) {
            return false;
        }

        KeyMappingInfo info = (KeyMappingInfo) o;

        // List.equals compares element by element in order, so the same keys in a different order
        // are not equal.
        if (this.dukptKeys != null ? !this.dukptKeys.equals(info.dukptKeys) : info.dukptKeys != null) {
            return false;
        }
        return this.threeDesKeys != null ? this.threeDesKeys.equals(info.threeDesKeys) : info.threeDesKeys == null;
    }

    /**
     * Returns the DUKPT keys parsed from the response.
     */
    public List<DUKPTKey> getDukptKeyList() {
        return dukptKeys;
    }

    /**
     * Returns the 3DES keys parsed from the response.
     */
    public List<ThreeDesKey> getThreeDesKeyList() {
        return threeDesKeys;
    }

    @Override
    public int hashCode() {
        int result = dukptKeys != null ? dukptKeys.hashCode() : 0;
        result = 31 * result + (threeDesKeys != null ? threeDesKeys.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A list with no entries is left out of the JSON entirely rather than written as an empty
        // array; the resulting string is also logged on every call.
        JSONObject json = new JSONObject();
        JSONArray dukptKeyArray = new JSONArray();
        JSONArray threeDesArray = new JSONArray();
        try {
            if (dukptKeys.size() > 0) {
                for (DUKPTKey dukptKey : dukptKeys) {
                    dukptKeyArray.put(dukptKey.toJson());
                }
                json.put("dukpt_keys", dukptKeyArray);
            }

            if (threeDesKeys.size() > 0) {
                for (ThreeDesKey key : threeDesKeys) {
                    threeDesArray.put(key.toJson());
                }
                json.put("3des_keys", threeDesArray);
            }
        } catch (JSONException e) {
            LogUtils.write(TAG, e);
        }

        LogUtils.write(TAG, json.toString());

        return json.toString();
    }

    private void parseDukptKey(String s) {
        DUKPTKey key = new DUKPTKey();
        Matcher keyNameMatcher = KYN_PATTERN.matcher(s.toUpperCase());
        if (keyNameMatcher.find()) {
            key.setKeyName(keyNameMatcher.group());
        }

        Matcher ksnMatcher = KSN_PATTERN.matcher(s.toUpperCase());
        if (ksnMatcher.find()) {
            key.setKsn(ksnMatcher.group());
        }

        // The CPD field is what is stored as the key's encrypted value.
        Matcher cpdMatcher = CPD_PATTERN.matcher(s.toUpperCase());
        if (cpdMatcher.find()) {
            key.setEncryptedValue(cpdMatcher.group());
        }

        if (!key.checkNull()) {
            this.dukptKeys.add(key);
        }
    }

    /**
     * Declared as an inner non-static class, so every key holds a reference to the KeyMappingInfo
     * that created it.
     */
    public class BaseKey {
        public String keyName;

        public BaseKey() {
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // getClass() is compared exactly, so a DUKPTKey and a ThreeDesKey with the same name
            // are never equal.
            if (o != null && this.getClass() == o.getClass()) {
                BaseKey baseKey = (BaseKey) o;
                return this.keyName != null ? this.keyName.equals(baseKey.keyName) : baseKey.keyName == null;
            } else {
                return false;
            }
        }

        public String getKeyName() {
            return this.keyName;
        }

        @Override
        public int hashCode() {
            return keyName != null ? keyName.hashCode() : 0;
        }

        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }
    }

    public class DUKPTKey extends BaseKey {
        public String ksn;
        public String encryptedValue;

        public DUKPTKey() {
            super();
        }

        /**
         * Returns true only when all three fields are unset, which is the parser's signal to
         * discard the key.
         */
        public boolean checkNull() {
            return this.getKeyName() == null && this.ksn == null && this.encryptedValue == null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && DUKPTKey.class == o.getClass()) {
                DUKPTKey dukptKey = (DUKPTKey) o;
                return super.equals(dukptKey)
                        && (this.ksn != null ? this.ksn.equals(dukptKey.ksn) : dukptKey.ksn == null)
                        && (this.encryptedValue != null ? this.encryptedValue.equals(dukptKey.encryptedValue) : dukptKey.encryptedValue == null);
            } else {
                return false;
            }
        }

        public String getEncryptedValue() {
            return encryptedValue;
        }

        public String getKsn() {
            return ksn;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            result = 31 * result + (this.ksn == null ? 0 : this.ksn.hashCode());
            result = 31 * result + (this.encryptedValue == null ? 0 : this.encryptedValue.hashCode());
            return result;
        }

        public void setEncryptedValue(String encryptedValue) {
            this.encryptedValue = encryptedValue;
        }

        public void setKsn(String ksn) {
            this.ksn = ksn;
        }

        /**
         * Null fields are left out of the object, so a key with only a KSN produces just {"ksn":
         * ...}.
         */
        public JSONObject toJson() {
            JSONObject keyJson = new JSONObject();
            try {
                if (this.getKeyName() != null) {
                    keyJson.put("key_name", this.getKeyName());
                }

                if (this.ksn != null) {
                    keyJson.put("ksn", this.ksn);
                }

                if (this.encryptedValue != null) {
                    keyJson.put("encrypted_value", this.encryptedValue);
                }
            } catch (JSONException e) {
                LogUtils.write(KeyMappingInfo.getTag(), e);
            }

            return keyJson;
        }
    }

    public class ThreeDesKey extends BaseKey {
        public String kcv;

        public ThreeDesKey() {
            super();
        }

        /**
         * True only when both the KCV and the name are missing.
         */
        public boolean checkNull() {
            return this.kcv == null && this.getKeyName() == null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o != null && ThreeDesKey.class == o.getClass()) {
                ThreeDesKey objectKey = (ThreeDesKey) o;
                return super.equals(objectKey) ? (this.kcv != null ? this.kcv.equals(objectKey.kcv) : objectKey.kcv == null) : false;
            } else {
                return false;
            }
        }

        public String getKcv() {
            return kcv;
        }

        @Override
        public int hashCode() {
            int result = super.hashCode();
            return 31 * result + (this.kcv == null ? 0 : this.kcv.hashCode());
        }

        public void setKcv(String kcv) {
            this.kcv = kcv;
        }

        public JSONObject toJson() {
            JSONObject keyJson = new JSONObject();
            try {
                if (this.getKeyName() != null) {
                    keyJson.put("key_name", this.getKeyName());
                }

                if (this.kcv != null) {
                    keyJson.put("kcv", this.kcv);
                }
            } catch (JSONException e) {
                LogUtils.write(KeyMappingInfo.getTag(), e);
            }

            return keyJson;
        }
    }
}
