package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareChecksumType;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;

import java.util.List;
import java.util.Set;

/**
 * Configuration and information commands of a reader: DOL lists, AIDs and keys, reader options,
 * versions, logs, firmware and remote key injection.
 */
public interface ConfigurationManager {

    void setExpectedAmountDOL(List<Parameter> expectedAmountDOL);

    void setExpectedOnlineDOL(List<Parameter> expectedOnlineDOL);

    void setExpectedResponseDOL(List<Parameter> expectedResponseDOL);

    void setExpectedContactlessOnlineDOL(List<Parameter> expectedContactlessOnlineDOL);

    void setExpectedContactlessResponseDOL(List<Parameter> expectedContactlessResponseDOL);

    void setAmountDOL(List<Parameter> amountDOL, DeviceResponseHandler handler);

    void setOnlineDOL(List<Parameter> onlineDOL, DeviceResponseHandler handler);

    void setResponseDOL(List<Parameter> responseDOL, DeviceResponseHandler handler);

    void setContactlessOnlineDOL(List<Parameter> onlineDOL, DeviceResponseHandler handler);

    void setContactlessResponseDOL(List<Parameter> responseDOL, DeviceResponseHandler handler);

    void setCommandTimeout(Integer timeout);

    void setShutDownModeTime(Integer time, DeviceResponseHandler handler);

    void setEnergySaverModeTime(Integer time, DeviceResponseHandler handler);

    void setUserInterfaceOptions(DeviceResponseHandler handler);

    void setUserInterfaceOptions(Integer timeout, LanguageCode languageCode, Byte option, Byte backlightTimeout, DeviceResponseHandler handler);

    void setApplicationSelectionFlag(ApplicationSelectionOption applicationSelectionOption, DeviceResponseHandler handler);

    void changeSystemLanguage(LanguageCode languageCode, DeviceResponseHandler handler);

    void enableContactless(DeviceResponseHandler handler);

    void disableContactless(DeviceResponseHandler handler);

    void configureBeep(Boolean firstBeepSetting, Boolean secondBeepSetting, Boolean thirdBeepSetting, DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(Boolean enableSupportForExpressPayM, Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean zipEntry, DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Integer tapDetectionWaitTime, DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Boolean eMVRemovalTimeoutAllowed, Boolean saveTlvEntryForMirExpressPayM, Integer tapDetectionWaitTime, DeviceResponseHandler handler);

    void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Boolean eMVRemovalTimeoutAllowed, Boolean saveTlvEntryForMirExpressPayM, Integer tapDetectionWaitTime, Boolean reversePayPassMDataForAndroid, DeviceResponseHandler handler);

    void submitAIDList(Set<ApplicationIdentifier> aids, DeviceResponseHandler handler);

    void submitAIDWithTLVDataList(Set<ApplicationIdentifier> aids, DeviceResponseHandler handler);

    void submitContactlessAIDList(Set<ApplicationIdentifier> aids, DeviceResponseHandler handler);

    void clearAIDSList(DeviceResponseHandler handler);

    void submitPublicKey(PublicKey publicKey, DeviceResponseHandler handler);

    void revokePublicKey(PublicKey publicKey, DeviceResponseHandler handler);

    void clearPublicKeys(DeviceResponseHandler handler);

    void loadSessionKey(Integer keyType, String key, String checkValue, String keyId, String additionalKey, String additionalData, DeviceResponseHandler handler);

    void selectE2EKey(Integer keyIndex, DeviceResponseHandler handler);

    void retrieveKSN(DeviceResponseHandler handler);

    void retrieveKSN(Integer optionByte, DeviceResponseHandler handler);

    void generateBeep(DeviceResponseHandler handler);

    void resetDevice(DeviceResponseHandler handler);

    void getBatteryStatus(DeviceResponseHandler handler);

    void getBatteryLevelWithChargingStatus(DeviceResponseHandler handler);

    void getDeviceCapabilities(DeviceResponseHandler handler);

    void getDeviceStatistics(DeviceResponseHandler handler);

    void readVersion(DeviceResponseHandler handler);

    void readVersionExt(DeviceResponseHandler handler);

    void readCertificateFilesVersion(DeviceResponseHandler handler);

    void readKeyMappingInfo(DeviceResponseHandler handler);

    void getFirmwareChecksumInfo(FirmwareChecksumType checksumType, DeviceResponseHandler handler);

    void getFirmwareVersion(FirmwareComponentType componentType, DeviceResponseHandler handler);

    void setFirmwareVersion(FirmwareComponentType componentType, String version, DeviceResponseHandler handler);

    void enableFirmwareUpdateMode(DeviceResponseHandler handler);

    void updateFirmware(String firmwarePath, DeviceResponseHandler handler);

    void cancelFirmwareUpdate();

    void enableRkiMode(DeviceResponseHandler handler);

    void triggerRki(String rkiData, DeviceResponseHandler handler);

    void retrieveLog(DeviceResponseHandler handler);

    void deleteLog(DeviceResponseHandler handler);

    void resetLog(DeviceResponseHandler handler);

    void startLogRecord(DeviceResponseHandler handler);

    void stopLogRecord(DeviceResponseHandler handler);

    void startLogRecordViaUSB(DeviceResponseHandler handler);

    void stopLogRecordViaUSB(DeviceResponseHandler handler);
}
