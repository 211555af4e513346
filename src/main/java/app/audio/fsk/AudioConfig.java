/*
 * Holds the audio reader settings and fills them from an encrypted configuration string.
 * loadDefaultSettings resets the fields, reads a bundled resource and hands it to parseSettings.
 * parseSettings decodes and decrypts an outer layer, then checks the minimum library version and
 * that the timestamp is not older than the current version. It then verifies an MD5 hash of the
 * inner hex payload and decrypts that payload with a key built from the timestamp digits.
 * findSettingValue then reads each JSON setting for this device's manufacturer and model.
 */
package app.audio.fsk;

import android.os.Build;
import android.util.Base64;

import com.bbpos.swiper.SwiperController;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import swiper.SwiperMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AudioConfig {
	/**
	 * String representation of the audio configuration version
	 */
	public String version;

	/**
	 * First setting
	 */
	public int firstSetting;
	
	/**
	 * Second setting
	 */
	public boolean enabledFlag;
	
	/**
	 * Third setting, the swiper mode
	 */
	public SwiperMode swiperMode;
    
    /**
	 * Fourth setting
	 */
	public int fourthSetting;

	/**
	 * Device manufacturer
	 */
	public final static String deviceManufacturer = Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
	/**
	 * Device model
	 */
	public final static String deviceModel = Build.MODEL.toUpperCase(Locale.ENGLISH);
	/**
	 * Default mode
	 */
	public final static SwiperMode defaultMode = SwiperMode.NORMAL;
	

	/**
	 * Gives the same starting values as loadDefaultSettings without reading any resource.
	 */
	public AudioConfig() {
		version = "";
		firstSetting = 0;
		enabledFlag = false;
		swiperMode = defaultMode;
		fourthSetting = 0;
	}
	
	/**
	 * Load default settings.
	 * @throws IllegalArgumentException when invalid settings are loaded.
	 */
	public final void loadDefaultSettings() throws IllegalArgumentException {
		// Clearing version first means parseSettings skips its older-version check for the bundled
		// file.
		version = "";
		firstSetting = 0;
		enabledFlag = false;
		swiperMode = defaultMode;
		fourthSetting = 0;
		
		StringBuilder sb = new StringBuilder();
		try {
			// A missing resource yields a null stream, and any read failure becomes an
			// IllegalArgumentException.
			InputStream is = getClass().getResourceAsStream("/com/bbpos/swiper/z.cfg");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				// readLine drops line breaks, so a multi-line file is joined into one continuous
				// string before decoding.
				sb.append(line);
			}
			br.close();
		} catch (Exception e) {
			throw new IllegalArgumentException("Failed to read default settings file");
		}
		
		parseSettings(sb.toString());
	}
	
	/**
	 * Parse settings.
	 * @param encryptedSettings , encrypted settings
	 * @throws IllegalArgumentException when invalid settings are loaded.
	 */
	public final void parseSettings(String encryptedSettings) throws IllegalArgumentException {
		// This checks the encoded input. The decrypted text is then read by fixed offsets: [8,13)
		// is the minimum version "a.b.c", [13,25) is a yyyyMMddkkmm timestamp, [25,57) is a hex
		// MD5 and everything from 57 on is the inner hex ciphertext.
		if (encryptedSettings == null || encryptedSettings.length() < 57) throw new IllegalArgumentException("Settings is null");
		
		int[] key1Setting = new int[] {4, 3, 3};
		byte[] key1 = new byte[16];
		// Both loops step i by 2 over 0..14. This one fills key1 indices 0..7 and the next fills
		// 15 down to 8, so all 16 bytes are set.
		for (int i = 0; i < 16; i += 2) { key1[i / 2] = (byte) ((i << key1Setting[2]) | (key1Setting[1] + i)); }
		for (int i = 0; i < 16; i += 2) { key1[15 - i / 2] = (byte) ((i << key1Setting[1]) | (key1Setting[0] + i)); }
		byte[] decodedSettings = Base64.decode(encryptedSettings, Base64.NO_PADDING);
		String encryptedFirstPart = new String(CryptoUtils.decryptDesEde(key1, decodedSettings));
		if (encryptedFirstPart.length() == 0) throw new IllegalArgumentException("Failed to parse settings, unknown format");
		encryptedFirstPart = encryptedFirstPart.trim();

		// minimum API version check
		String minimumSupportedVersion = encryptedFirstPart.substring(8, 13);
		if (minimumSupportedVersion == null || minimumSupportedVersion.length() == 0) throw new IllegalArgumentException("Failed to parse settings, invalid API minimum supported version");
		String[] minimumSupportedVersionArray = minimumSupportedVersion.split("\\.");
		if (minimumSupportedVersionArray == null || minimumSupportedVersionArray.length != 3) throw new IllegalArgumentException("Failed to parse settings, invalid API minimum supported version");
		int minVersion[] = new int[3];
		for (int i = 0; i < 3; i++) { minVersion[i] = Integer.parseInt(minimumSupportedVersionArray[i]); }
		String[] libVersionArray = SwiperController.getSwiperAPIVersion().split("\\.");
		if (libVersionArray == null || libVersionArray.length != 3) throw new IllegalArgumentException("Failed to parse settings, invalid API minimum supported version");
		int libVersion[] = new int[3];
		for (int i = 0; i < 3; i++) { libVersion[i] = Integer.parseInt(libVersionArray[i]); }

		// Compares component by component and stops at the first difference. Library 2.1.0 against
		// minimum 2.0.9 passes at the second part, because 1 > 0. Library 1.9.9 against 2.0.0
		// fails at the first part. Equal versions leave canLoad true.
		boolean canLoad = true;
		for (int i = 0; i < 3; i++) {
			if (libVersion[i] < minVersion[i]) {
				canLoad = false;
				break;
			} else if (libVersion[i] > minVersion[i]) {
				canLoad = true;
				break;
			}
		}
		if (!canLoad) throw new IllegalArgumentException("Minimum supported API version is larger then current API version");
		
		// version check
		String versionString = encryptedFirstPart.substring(13, 25);
		if (versionString == null || versionString.length() == 0) throw new IllegalArgumentException("Failed to parse settings, invalid version format");
		
		// Runs only when a version is already loaded. An equal timestamp is accepted and only a
		// strictly earlier one is rejected.
		if (version != null && version.length() != 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddkkmm", Locale.ENGLISH);
			Date newDate = null;
			try {
				newDate = sdf.parse(versionString);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse settings, invalid version format");
			}
			Date oldDate = null;
			try {
				oldDate = sdf.parse(version);
			} catch (ParseException e) {
				throw new IllegalArgumentException("Failed to parse settings, invalid version format");
			}
			if (newDate.before(oldDate)) throw new IllegalArgumentException("Failed to parse settings, newer version is detected");
		}
		
		// Hash and inner payload are checked before any field changes, so a rejection here leaves
		// the current settings intact.
		String hashValue = encryptedFirstPart.substring(25, 57);

		String encryptedSecondPart = encryptedFirstPart.substring(57);
		
		// hash value calculation
		String realHashValue = "";
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(CryptoUtils.hexToBytes(encryptedSecondPart));
			realHashValue = CryptoUtils.bytesToHex(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException("Failed to parse settings, failed to calculate hash value");
		}

		if (!realHashValue.equalsIgnoreCase(hashValue)) throw new IllegalArgumentException("Failed to parse settings, invalid hash value");
		
		// derive the second key from the version digits and decrypt the second part
		byte[] key2 = new byte[16];
		int[] main = new int[4];
		// For a 12-character version, i takes the values 4, 6, 8 and 10, giving the first digit of
		// month, day, hour and minute. For "202403151230" the digits are 0, 1, 1 and 3.
		for (int i = 4; i < versionString.length(); i += 2) { main[(i - 4) / 2] =  Integer.parseInt(versionString.substring(i, i + 1)); }
		for (int i = 0; i < 16; i += 2) { key2[i / 2] = (byte) ((i << main[0]) | (main[1] + i)); }
		for (int i = 0; i < 16; i += 2) { key2[15 - i / 2] = (byte) ((main[2] + i) | (i << main[3])); }
		String decryptedSettings = new String(CryptoUtils.decryptDesEde(key2, CryptoUtils.hexToBytes(encryptedSecondPart)));
		
		if(decryptedSettings.length() == 0) throw new IllegalArgumentException("Failed to parse settings, unable to decrypt");
		
		// Snapshot taken so that a JSON failure part-way through can restore every field before
		// throwing.
		String tempVersion = version;
		int tempFirstSetting = firstSetting;
		boolean tempEnabledFlag = enabledFlag;
		SwiperMode tempSwiperMode = swiperMode;
		int tempFourthSetting = fourthSetting;
		try {
			JSONObject json = new JSONObject(decryptedSettings);
			version = json.getString("version");

			int value = findSettingValue(json, "setting1");
			// -100 is findSettingValue's "no match" result and maps to 0.
			firstSetting = (value == -100 ? 0 : value);

			value = findSettingValue(json, "setting2");
			// Only an exact 1 enables the flag. A missing entry (-100) or any other value leaves
			// it false.
			enabledFlag = (value == 1);

			int temp = findSettingValue(json, "setting3");
			// Codes 1 to 4 select special modes, and any other code, including the -100 "no
			// match", falls back to NORMAL.
			if (temp == 1) {
				swiperMode = SwiperMode.MOTOROLA;
			} else if(temp == 2) {
				swiperMode = SwiperMode.NexusOneWithOldSwiper;
			} else if(temp == 3) {
				swiperMode = SwiperMode.DiffNew2K;
			} else if(temp == 4) {
				swiperMode = SwiperMode.DiffNew4K;
			} else {
				swiperMode = SwiperMode.NORMAL;
			}

			value = findSettingValue(json, "setting4");
			fourthSetting = (value == -100 ? 0 : value);
		} catch (Exception e) {
			version = tempVersion;
			firstSetting = tempFirstSetting;
			enabledFlag = tempEnabledFlag;
			swiperMode = tempSwiperMode;
			fourthSetting = tempFourthSetting;
			throw new IllegalArgumentException("Failed to parse settings");
		}
		return;
	}

	/**
	 * Find setting value.
	 * @param json , json
	 * @param tag , tag
	 * @return int , settings value
	 */
	public final int findSettingValue(JSONObject json, String tag) throws JSONException {
		// Reads the array under tag. Each element lists manufacturer names and model entries, and
		// the first model entry matching this device supplies the value. If nothing matches, the
		// result is -100.
		if (json == null || tag == null || tag.length() == 0) { throw new JSONException("json == null || tag == null || tag.length() == 0"); }
		JSONArray tagArray = json.getJSONArray(tag);
		for (int i = 0; i < tagArray.length(); i++) {
			JSONObject element = tagArray.getJSONObject(i);
			if (element == null) break;
			JSONArray manifArray = null;
			if (element.has("manuf")) { manifArray = element.getJSONArray("manuf"); }
			JSONArray modelArray = null;
			if (element.has("model")) { modelArray = element.getJSONArray("model"); }
			// An element without both arrays ends the whole search instead of skipping to the next
			// element.
			if (manifArray == null || modelArray == null) break;
			boolean validDevice = false;
			// A name matches if it equals the device manufacturer or is contained in it. For
			// example "sam" matches "SAMSUNG", because entries are upper-cased first. Null entries
			// are skipped.
			for (int x = 0; x < manifArray.length(); x++) { if (!manifArray.isNull(x) && (manifArray.getString(x).toUpperCase(Locale.US).equalsIgnoreCase(deviceManufacturer) || deviceManufacturer.contains(manifArray.getString(x).toUpperCase(Locale.US)))) {validDevice = true; break;} }
			// An empty manufacturer list matches every device.
			if (!validDevice && manifArray.length() != 0) continue;

			for (int x = 0; x < modelArray.length(); x++) {
				JSONObject tempJson = modelArray.getJSONObject(x);
				JSONArray tempArray = null;
				if (tempJson.has("list")) { tempArray = tempJson.getJSONArray("list"); }
				// A model entry without a list, or a matching entry without a value, stops this
				// element's models and moves on to the next element.
				if (tempArray == null) break;
				validDevice = false;
				for (int y = 0; y < tempArray.length(); y++) { if (!tempArray.isNull(y) && (tempArray.getString(y).toUpperCase(Locale.US).equalsIgnoreCase(deviceModel) || deviceModel.contains(tempArray.getString(y).toUpperCase(Locale.US)))) { validDevice = true; break; } }
				if (!validDevice && tempArray.length() != 0) continue;

				if (tempJson.has("value")) {
					return tempJson.getInt("value");
				} else {
					break;
				}
			}
		}
		return -100;
	}
}
