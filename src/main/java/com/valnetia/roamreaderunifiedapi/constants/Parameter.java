package com.valnetia.roamreaderunifiedapi.constants;

/**
 * Keys of request and response maps. Parameters that are EMV data objects carry their EMV tag,
 * value format and length in bytes (a fixed length when min and max are equal and the value is not
 * variable-length). The others are the reader's own: a proprietary value is sent and received with
 * a two-byte length, and has no EMV tag (getTag gives -1, getTagString an empty string).
 */
public enum Parameter
{
    AcquirerExclusionList(),
    AcquirerIdentifier("9F01", ValueFormat.BINARY, 6, 6, false),
    AdditionalTerminalCapabilities("9F40", ValueFormat.BINARY, 5, 5, false),
    AlternateMessageForRemoveCardPrompt(),
    AmountAuthorizedBinary("81", ValueFormat.BINARY, 4, 4, false),
    AmountAuthorizedNumeric("9F02", ValueFormat.BINARY, 6, 6, false),
    AmountOfLasttransactionWithSameCard(),
    AmountOtherBinary("9F04", ValueFormat.BINARY, 4, 4, false),
    AmountOtherNumeric("9F03", ValueFormat.BINARY, 6, 6, false),
    AmountReferenceCurrency("9F3A", ValueFormat.BINARY, 4, 4, false),
    ApplicationIdentifier("4F", ValueFormat.BINARY, 5, 16, true),
    ApplicationLabel("50", ValueFormat.ALPHANUMERIC_SPECIALCHARACTERS, 1, 16, true),
    ApplicationPriorityIndicator("87", ValueFormat.BINARY, 1, 1, false),
    AuthorizationCode("89", ValueFormat.ALPHANUMERIC_SPECIALCHARACTERS, 6, 6, false),
    AuthorizationResponseCode("8A", ValueFormat.ALPHANUMERIC, 2, 2, false),
    AuthorizationResponseCodeList(),
    BatteryLevel(),
    BluetoothDeviceRssi(),
    CaptureKeyPress(),
    CardExpDate("5F24", ValueFormat.BINARY, 3, 3, false),
    CardHolderName("5F20", ValueFormat.ALPHANUMERIC_SPECIALCHARACTERS, 2, 26, true),
    CardInsertionStatus(),
    CardIsInTheHotlist(),
    CardType(),
    CertificateFilesVersionInfo(),
    Command(),
    ContactlessSignatureCheckResult(),
    CustomMenuSelectionResponse(),
    DefaultValueForDDOL(),
    DefaultValueForTDOL(),
    DeviceLogs(),
    EMVTLVData(),
    EnableContactlessPINBypass(),
    EnablePinOnGlass(),
    EnableUSDebitCreditMenu(),
    EnableUSQuickChipMode(),
    EncryptedIsoPinBlock(),
    EncryptedTrack(),
    ErrorCode(),
    ErrorDetails(),
    ExtraProgressMessageFlag(),
    FirmwareChecksum(),
    FirmwareVersion(),
    First6PANDigits(),
    ForceOnlinePIN(),
    FormatID(),
    GenerateACControl(),
    InterfaceDeviceSerialNumber("9F1E", ValueFormat.ALPHANUMERIC, 8, 8, false),
    IsCardPresentInRFField(),
    IsDeviceCharging(),
    IssuerAuthenticationData("91", ValueFormat.BINARY, 8, 16, true),
    IssuerScript1("71", ValueFormat.BINARY, 0, 128, true),
    IssuerScript2("72", ValueFormat.BINARY, 0, 128, true),
    KSN(),
    KeyMappingInfo(),
    Last4PANDigits(),
    ListOfApplicationIdentifiers(),
    MACData(),
    MagStripeFallbackRules(),
    ManuallyEnteredExpiryDate(),
    ManuallyEnteredPAN(),
    MasterSessionKeyLocator(),
    Maximumtargetpercentage(),
    MerchantCategoryCode("9F15", ValueFormat.BINARY, 2, 2, false),
    MerchantIdentifier("9F16", ValueFormat.ALPHANUMERIC_SPECIALCHARACTERS, 15, 15, false),
    MinBatteryLevel(),
    OnlinePINBlockFormat(),
    OnlinePINBlockKeyLocator(),
    OnlinePINKeyLocator(),
    OverallContactlessTransactionLimit(),
    P2Field(),
    PAN("5A", ValueFormat.BINARY, 1, 10, true),
    PANSequenceNumber("5F34", ValueFormat.BINARY, 1, 1, false),
    PINEntryDisplayPromptString(),
    POSEntryMode("9F39", ValueFormat.BINARY, 1, 1, false),
    PackedEncryptedTrack(),
    PinByPassCFG(),
    RawResponse(),
    RawResponseWithResponseCode(),
    ReaderVersion(),
    ReaderVersionInfo(),
    ReaderVersionInfoExt(),
    RedactedCardNumber(),
    ResponseCode(),
    ResponseType(),
    ResultofOnlineProcess(),
    RetryConfigurationFlag(),
    RoamEncryptedEMVdata(),
    ServiceCode("5F30", ValueFormat.BINARY, 2, 2, false),
    SwipedDataWKPAN(),
    SystemCountAPDUFailForChipCards(),
    SystemCountAudioJackInsertions(),
    SystemCountBadSwipes(),
    SystemCountBluetoothConnectionsLost(),
    SystemCountCharges(),
    SystemCountChipInsertions(),
    SystemCountClessAPDUFail(),
    SystemCountClessActivateFail(),
    SystemCountCommands(),
    SystemCountCompleteCharge(),
    SystemCountFallbackSwipes(),
    SystemCountKeyHit(),
    SystemCountOutOfBattery(),
    SystemCountPowerON(),
    SystemCountPowerOnFailForChipCards(),
    SystemCountRFWupa(),
    SystemCountTotalSwipes(),
    SystemCountUSBEvent(),
    TargetPercentage(),
    TerminalActionCodeDefault(),
    TerminalActionCodeDenial(),
    TerminalActionCodeOnline(),
    TerminalApplicationVersionNumber("9F09", ValueFormat.BINARY, 2, 2, false),
    TerminalCapabilities("9F33", ValueFormat.BINARY, 3, 3, false),
    TerminalConfiguration(),
    TerminalCountryCode("9F1A", ValueFormat.BINARY, 2, 2, false),
    TerminalFloorLimit("9F1B", ValueFormat.BINARY, 4, 4, false),
    TerminalIdentification("9F1C", ValueFormat.ALPHANUMERIC, 8, 8, false),
    TerminalRiskManagementData("9F1D", ValueFormat.BINARY, 1, 8, true),
    TerminalType("9F35", ValueFormat.BINARY, 1, 1, false),
    ThresholdValue(),
    TipAmount(),
    Track1Data(),
    Track1Status(),
    Track2Data(),
    Track2EquivalentData("57", ValueFormat.BINARY, 1, 19, true),
    Track2Status(),
    Track3Data(),
    TransactionCategoryCode("9F53", ValueFormat.ALPHANUMERIC, 1, 1, false),
    TransactionClass(),
    TransactionCurrencyCode("5F2A", ValueFormat.BINARY, 2, 2, false),
    TransactionCurrencyExponent("5F36", ValueFormat.BINARY, 1, 1, false),
    TransactionDate("9A", ValueFormat.BINARY, 3, 3, false),
    TransactionForcedOnline(),
    TransactionReferenceCurrency("9F3C", ValueFormat.BINARY, 2, 2, false),
    TransactionReferenceCurrencyExponent("9F3D", ValueFormat.BINARY, 1, 1, false),
    TransactionSequenceCounter("9F41", ValueFormat.BINARY, 2, 4, true),
    TransactionTime("9F21", ValueFormat.BINARY, 3, 3, false),
    TransactionType("9C", ValueFormat.BINARY, 1, 1, false),
    USDebitCreditMenuFilter(),
    UsbDeviceInfo(),
    VerificationonlyTransactionFlag(),
    VirtualTrack5Data(),
    VirtualTrack6Data(),
    VirtualTrackData(),
    WrapperforIssuerScriptTagWithIncorrectLength(),
    ZipCode();

    private final String tagString;
    private final ValueFormat tagValueFormat;
    private final int minLength;
    private final int maxLength;
    private final boolean variableLength;
    private final boolean proprietary;

    Parameter()
    {
        this.tagString = "";
        this.tagValueFormat = ValueFormat.BINARY;
        this.minLength = 0;
        this.maxLength = 0xFFFF;
        this.variableLength = true;
        this.proprietary = true;
    }

    Parameter(String tagString, ValueFormat tagValueFormat, int minLength, int maxLength, boolean variableLength)
    {
        this.tagString = tagString;
        this.tagValueFormat = tagValueFormat;
        this.minLength = minLength;
        this.maxLength = maxLength;
        this.variableLength = variableLength;
        this.proprietary = false;
    }

    /**
     * The tag as a number, e.g. 0x9F02, or -1 without an EMV tag.
     */
    public int getTag()
    {
        return tagString.isEmpty() ? -1 : Integer.parseInt(tagString, 16);
    }

    /**
     * The tag as hex text, e.g. "9F02".
     */
    public String getTagString()
    {
        return tagString;
    }

    public ValueFormat getTagValueFormat()
    {
        return tagValueFormat;
    }

    public int getMinLength()
    {
        return minLength;
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    public boolean isVariableLength()
    {
        return variableLength;
    }

    public boolean isProprietary()
    {
        return proprietary;
    }
}
