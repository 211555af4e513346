/*
 * Declares the Java side of a JNI bridge in which every method is static and native, so each call
 * passes its arguments straight into the native SDK library and the class keeps no Java state of
 * its own. Most methods return void and take a callback object, usually as the last argument, and
 * the native side reports the outcome through that object. A few methods, such as getVersion,
 * getType and hasPendingTransactions, return a value directly instead. The class comments pair
 * initializeRoam with release. Listener and handler objects, such as SearchListener and
 * ReleaseHandler, are handed to native code to receive its results.
 */
package com.alnolix.mpos.sdk.jni;

import android.content.Context;

import com.alnolix.mpos.sdk.callbacks.AcceptTermsAndConditionsCallback;
import com.alnolix.mpos.sdk.callbacks.ChangePasswordCallback;
import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureBeepCallback;
import com.alnolix.mpos.sdk.callbacks.ConfigureIdleShutdownTimeoutCallback;
import com.alnolix.mpos.sdk.callbacks.DeleteStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;
import com.alnolix.mpos.sdk.callbacks.DisplayTextCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.ForgotPasswordCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelWithChargingStatusCallback;
import com.alnolix.mpos.sdk.callbacks.GetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetFirmwarePackageInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetInvoiceHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetProcessorInfoCallback;
import com.alnolix.mpos.sdk.callbacks.GetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetSerialNumberCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.GetStoredTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionDetailsCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionHistoryCallback;
import com.alnolix.mpos.sdk.callbacks.GetTransactionsSummaryCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LoginOfflineCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.PingCallback;
import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.callbacks.RefreshUserSessionCallback;
import com.alnolix.mpos.sdk.callbacks.ResetDeviceCallback;
import com.alnolix.mpos.sdk.callbacks.RetrieveTipAmountCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.SetEmailReceiptInfoCallback;
import com.alnolix.mpos.sdk.callbacks.SetSecurityQuestionsCallback;
import com.alnolix.mpos.sdk.callbacks.SetUserEmailCallback;
import com.alnolix.mpos.sdk.callbacks.ShowHomeScreenCallback;
import com.alnolix.mpos.sdk.callbacks.ShowMenuOptionsCallback;
import com.alnolix.mpos.sdk.callbacks.StoreReceiptForStoredTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionTypeSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.UploadSignatureCallback;
import com.alnolix.mpos.sdk.callbacks.WaitForCardRemovalCallback;
import com.alnolix.mpos.sdk.constants.ApplicationSelectionOption;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.CardholderInfo;
import com.alnolix.mpos.sdk.data.EmailReceiptInfo;
import com.alnolix.mpos.sdk.data.SecurityQuestion;
import com.alnolix.mpos.sdk.data.TransactionQuery;
import com.alnolix.mpos.sdk.request.AVSOnlyTransactionRequest;
import com.alnolix.mpos.sdk.request.BalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.CashRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CashSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthAdjustTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditBalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditReauthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditResaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleAdjustTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitBalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionWithCardReaderRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedTokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.PartialVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.RefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.SCETransactionRequest;
import com.alnolix.mpos.sdk.request.SaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardCashSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardCreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardCreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardKeyedCardSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.StoreAndForwardVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.VoidTransactionRequest;
import com.alnolix.mpos.sdk.utils.MCMRequestDelegate;
import com.alnolix.mpos.sdk.utils.NativeDelegate;
import com.valnetia.roamreaderunifiedapi.LoggerInterface;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import java.util.List;

/**
 * A helper class to assist in calling native methods and clean up the process of converting
 * all of the arguments to the native-friendly formats.
 */
public class NativeHelper {

    /**
     * Sets up the native environment in which to access the native SDK libraries.
     */
    public static native void initializeRoam(String hostname, String apiKey, String clientVersion);

    /**
     * Set NativeDelegate to forward any requests from SDK
     */
    public static native void setNativeDelegate(NativeDelegate delegate);

    /**
     * Set MCMRequestDelegate to forward any Mobile Hint request from SDK
     */
    public static native void setMCMRequestDelegate(MCMRequestDelegate delegate);

    /**
     * Releases the native environment.  Pair of initializeRoam().
     */
    public static native void release();

    /**
     * Returns the active communication type
     */
    public static native CommunicationType getActiveCommunicationType();

    /**
     * Returns the type of the currently connected device
     */
    public static native DeviceType getType();

    /**
     * Set device type for device manager.
     */
    public static native void setDeviceType(DeviceType deviceType);

    /**
     * Initialize the device manager using an Android context.
     */
    public static native void initializeDeviceManager(Context context, DeviceStatusHandler listener);

    /**
     * Initialize the device manager using an Android context with LED pairing
     */
    public static native void initializeDeviceManagerWithLedPairing(Context context, DeviceStatusHandler listener,
                                                                    LedPairingCallback ledPairingCallback);

    /**
     * Configures (or reconfigures) the SDK to enable or disable logging in any subsequent transaction or
     * device interactions.
     */
    public static native void setLogging(boolean loggingEnabled);

    /**
     * Configures (or reconfigures) the SDK to enable or disable sending of diagnostic files.
     */
    public static native void sendDiagnostics(boolean diagnosticsEnabled);

    /**
     * Assigns a custom LoggerInterface implementation for additional handling of SDK log events.
     *
     * @param logger A custom LoggerInterface implementation to log SDK generated events.
     */
    public static native void setCustomLogger(LoggerInterface logger);

    /**
     * Return the version of the Roam SDK.
     *
     * @return version string of the SDK.
     */
    public static native String getVersion();

    /**
     * Requests pairing with a device over the audio jack.
     *
     * @param listener PairingListener that will perform actions when the audio jack pairing has been completed
     */

    public static native void requestPairing(AudioJackPairingListener listener);

    /**
     * Requests pairing with a device over the audio jack.
     *
     * @param listenerWithDevice AudioJackPairingListenerWithDevice that will perform actions when the audio jack pairing has been completed with the devices
     */

    public static native void requestPairingWithDevice(AudioJackPairingListenerWithDevice listenerWithDevice);

    /**
     * Confirms whether the pairing label was seen.
     *
     * @param confirmed This value is set to true if customer did see the pairing label. False if the customer did not see/skipped over the pairing Label.
     */

    public static native void confirmPairing(boolean confirmed);

    /**
     * Determines if device supports Store And Forward
     */
    public static native Boolean isStoreAndForwardEnabled();

    /**
     * Determines if any transactions are stored and not forwarded.
     */
    public static native Boolean hasPendingTransactions();

    /**
     * Get list of all supported pos entry modes supported by this SDK.
     *
     * @return list of POSEntryModes
     */
    public static native List<POSEntryMode> allowedPOSEntryModes();

    /**
     * Disconnects the given device.
     */
    public static native void disconnectDevice(Device device);

    /**
     * Reconnect to the given device.
     */
    public static native void connectDevice(Device device);

    /**
     * Search for devices using a custom context
     *
     * @param context         A custom Android Context
     * @param bluetoothScan   Boolean value to search Bluetooth devices
     * @param searchListener  A SearchListener implementation
     */
    public static native void searchDevices(Context context, boolean bluetoothScan, SearchListener searchListener);

    /**
     * Search for devices using specifying a search duration.
     *
     * @param context         A custom Android Context
     * @param bluetoothScan   Boolean value to search Bluetooth devices
     * @param searchDuration  Timeout for the search. Value must be in milliseconds.
     * @param searchListener  A SearchListener implementation
     */
    public static native void searchDevicesWithDuration(Context context, boolean bluetoothScan, long searchDuration, SearchListener searchListener);

    /**
     * Search for devices based on Communication Type.
     *
     * @param context         A custom Android Context
     * @param bluetoothScan   Boolean value to search Bluetooth devices
     * @param searchDuration  Timeout for the search. Value must be in milliseconds.
     * @param communicationTypes List of {@link CommunicationType}
     * @param searchListener  A SearchListener implementation
     */
    public static native void searchDevicesFilteredByCommunicationType(Context context, boolean bluetoothScan,
                                                                       long searchDuration,  List<CommunicationType> communicationTypes, SearchListener searchListener);

    /**
     * Takes only a DeviceSetupCallback, so the setup outcome is delivered there rather than
     * returned.
     */
    public static native void setupDevice(DeviceSetupCallback callback);

    /**
     * Reports through its own CheckDeviceSetupCallback type, which is separate from the
     * DeviceSetupCallback used by setupDevice.
     */
    public static native void checkDeviceSetup(CheckDeviceSetupCallback callback);

    /**
     * Returns the serial number of the device through the callback.
     */
    public static native void getSerialNumber(GetSerialNumberCallback callback);

    /**
     * Variant of setupDevice whose callback type is DeviceSetupWithProgressCallback, so callers
     * must implement that interface to receive its results.
     */
    public static native void setupDeviceWithProgress(DeviceSetupWithProgressCallback callback);

    /**
     * Waits for the card to be removed.
     *
     * @param callback Callback to execute when card is removed
     * @param timeout  Length of time to wait before stopping the card detecting
     */
    public static native void waitForCardRemoval(Integer timeout, WaitForCardRemovalCallback callback);

    /**
     * This call is used to trigger the process of detecting the device by the SDK via the audio jack
     */
    public static native void turnOnDeviceViaAudioJack(Context context, TurnOnDeviceCallback callback);



    /**
     * This function will stop searching for devices
     */
    public static native void stopSearch();

    /**
     * Abort a given transaction
     */
    public static native void abortTransaction();

    /**
     * Abort reading magnetic card data
     */
    public static native void abortReadMagneticCardData();

    /**
     * The callback passed here is the only one tied to the update, because cancelFirmwareUpdate
     * below takes none.
     */
    public static native void doFirmwareUpdate(UpdateFirmwareCallback responseCallback);

    /**
     * Takes no handle or callback and returns nothing.
     */
    public static native void cancelFirmwareUpdate();

    /**
     * Has no data parameters, and the acceptance result is reported through
     * AcceptTermsAndConditionsCallback.
     */
    public static native void acceptTermsAndConditions(AcceptTermsAndConditionsCallback callback);

    /**
     * Both passwords cross into native code as plain Java Strings, and the result arrives on
     * ChangePasswordCallback.
     */
    public static native void changePassword(String oldPassword, String newPassword, ChangePasswordCallback callback);

    /**
     * The two flags, beepEnabled and keyBeepEnabled, are always sent together, so both must be
     * supplied even when only one is meant to change.
     */
    public static native void configureBeep(boolean beepEnabled, boolean keyBeepEnabled, ConfigureBeepCallback callback);

    /**
     * Writing counterpart of getEmailReceiptInfo; this one sends an EmailReceiptInfo object and
     * reports through SetEmailReceiptInfoCallback.
     */
    public static native void setEmailReceiptInfo(EmailReceiptInfo emailReceiptInfo, SetEmailReceiptInfoCallback callback);

    /**
     * Takes only the username, with no password or token, and the reply arrives on
     * ForgotPasswordCallback.
     */
    public static native void forgotPassword(String username, ForgotPasswordCallback callback);

    /**
     * Reports the battery level through GetBatteryLevelCallback, while the next method adds
     * charging status through a different callback type.
     */
    public static native void getBatteryLevel(GetBatteryLevelCallback callback);

    /**
     * Same request as getBatteryLevel, but the results go to
     * GetBatteryLevelWithChargingStatusCallback, so a caller picks the variant by the callback
     * interface it implements.
     */
    public static native void getBatteryLevelWithChargingStatus(GetBatteryLevelWithChargingStatusCallback callback);

    /**
     * Reads back the email receipt settings through GetEmailReceiptInfoCallback.
     */
    public static native void getEmailReceiptInfo(GetEmailReceiptInfoCallback callback);

    /**
     * Fetches the questions through its callback, while setSecurityQuestions sends a List of
     * SecurityQuestion the other way.
     */
    public static native void getSecurityQuestions(GetSecurityQuestionsCallback callback);

    /**
     * Looks up one stored transaction by its client transaction ID String. The same key is used by
     * storeReceiptForStoredTransaction, updateStoredTransaction,
     * deleteStoredTransactionWithClientTransactionID and uploadStoredTransaction.
     */
    public static native void getStoredTransactionWithClientTransactionID(String clientTransactionID, GetStoredTransactionCallback callback);

    /**
     * The paymentReceipt and emailReceipt flags are passed as separate booleans alongside the
     * callback that receives the list.
     */
    public static native void getStoredTransactions(boolean paymentReceipt, boolean emailReceipt, GetStoredTransactionsCallback callback);

    /**
     * Looks up details by a transaction ID String, the same kind of ID that is passed to
     * sendEmailReceipt and uploadSignature.
     */
    public static native void getTransactionDetails(String transId, GetTransactionDetailsCallback callback);

    /**
     * Shares the TransactionQuery parameter type with getInvoiceHistory, and only the callback
     * type differs.
     */
    public static native void getTransactions(TransactionQuery transactionQuery, GetTransactionHistoryCallback callback);

    /**
     * Start and end dates are plain Strings, so no Java type checks their format before they reach
     * native code.
     */
    public static native void getTransactionsSummary(String startDate, String endDate, GetTransactionsSummaryCallback callback);

    /**
     * Reports through LoginOfflineCallback, unlike the four online login methods below, which
     * share LoginCallback.
     */
    public static native void loginOffline(String username, String password, LoginOfflineCallback callback);

    /**
     * First of four login entry points that all report through LoginCallback and differ only in
     * the credentials they pass.
     */
    public static native void loginWithUserCredentials(String username, String password, LoginCallback callback);

    /**
     * Sends a security token in place of the password.
     */
    public static native void loginWithSecurityToken(String username, String securityToken, LoginCallback callback);

    /**
     * Adds a targetUsername to the security-token login, so two usernames reach native code in one
     * call.
     */
    public static native void loginWithSecurityTokenTargetedUsername(String username, String securityToken, String targetUsername, LoginCallback callback);

    /**
     * Takes a session token alone, with no username.
     */
    public static native void loginWithSessionToken(String sessionToken, LoginCallback callback);

    /**
     * Passes no credentials, and the logoff result comes back through LogoffCallback.
     */
    public static native void logOff(LogoffCallback callback);

    /**
     * Passes no token from Java, so the native side must supply the session to refresh.
     */
    public static native void refreshUserSession(RefreshUserSessionCallback callback);

    /**
     * The email String crosses to native code with no check made on the Java side.
     */
    public static native void setUserEmail(String email, SetUserEmailCallback callback);

    /**
     * The whole List is passed in one call, so all the questions are set together rather than one
     * at a time.
     */
    public static native void setSecurityQuestions(List<SecurityQuestion> securityQuestion, SetSecurityQuestionsCallback callback);

    /**
     * Takes no handler and returns nothing, so the caller gets no signal when the release
     * finishes; releaseDeviceWithHandler below provides one.
     */
    public static native void releaseDevice();

    /**
     * Completion is signalled through the handler's done method. ReleaseHandlerNative is one
     * ReleaseHandler that forwards done to native code together with its stored handle.
     */
    public static native void releaseDeviceWithHandler(ReleaseHandler handler);

    /**
     * The reset outcome arrives on ResetDeviceCallback.
     */
    public static native void resetDevice(ResetDeviceCallback callback);

    /**
     * Uses the same TransactionQuery type as getTransactions but reports through
     * GetInvoiceHistoryCallback.
     */
    public static native void getInvoiceHistory(TransactionQuery query, GetInvoiceHistoryCallback callback);

    /**
     * Attaches receipt data, passed as a String, to the stored transaction named by
     * clientTransactionId.
     */
    public static native void storeReceiptForStoredTransaction(String clientTransactionId, String receiptData, StoreReceiptForStoredTransactionCallback callback);

    /**
     * Updates a stored transaction by clientTransactionId. Unlike updateTransaction, it takes tip
     * and tax flags and a fee String, yet it reports through the same UpdateTransactionCallback.
     */
    public static native void updateStoredTransaction(String clientTransactionId, CardholderInfo cardholderInfo, String orderNumber, boolean tip, boolean tax, String fee, UpdateTransactionCallback callback);

    /**
     * Transaction methods
     */

    public static native void ignorePendingReversalsBeforeNextTransaction();

    /**
     * Reads the card with no amount; abortReadMagneticCardData above is the matching way to stop
     * the read.
     */
    public static native void readMagneticCardData(ReadMagneticCardDataCallback callback);

    /**
     * Uses the same callback type as readMagneticCardData, with an Amount added for display.
     */
    public static native void readMagneticCardDataWithAmountDisplay(Amount amount, ReadMagneticCardDataCallback callback);

    /**
     * Passes no screen content, and the result arrives on ShowHomeScreenCallback.
     */
    public static native void showHomeScreen(ShowHomeScreenCallback callback);

    /**
     * Takes no amount, and the tip amount is reported back through RetrieveTipAmountCallback.
     */
    public static native void retrieveTipAmount(RetrieveTipAmountCallback callback);

    /**
     * Row and line are boxed Integers, so null can be passed to native code, while the message is
     * a plain String.
     */
    public static native void displayText(Integer row, Integer line, String message, DisplayTextCallback callback);

    /**
     * Amount and tipAmount are Strings, tippingMode is a boxed Integer and backgroundHexColor is a
     * String, so none of them is checked as a number or a colour on the Java side.
     */
    public static native void getSecureCardEntryPage(String title, TransactionType transactionType, String amount, Integer tippingMode, String tipAmount, String backgroundHexColor, GetSecureCardEntryPageCallback callback);

    /**
     * The menu entries go over as a List of Strings together with a title, and the outcome is
     * reported through ShowMenuOptionsCallback.
     */
    public static native void showMenuOptions(String title, List<String> menuOptions, ShowMenuOptionsCallback callback);

    /**
     * Updates a transaction by transactionId with the promptForTip and promptForDestination flags.
     * Compare updateStoredTransaction, which is keyed by clientTransactionId.
     */
    public static native void updateTransaction(String transactionId, CardholderInfo cardholderInfo, String orderNumber, boolean promptForTip, boolean promptForDestination, UpdateTransactionCallback callback);

    /**
     * Sends the receipt for transId to the address given in ckoEmail.
     */
    public static native void sendEmailReceipt(String transId, String ckoEmail, EmailReceiptCallback callback);

    /**
     * The signature travels as a String together with the transaction ID it belongs to.
     */
    public static native void uploadSignature(String transId, String signature, UploadSignatureCallback callback);

    /**
     * Keyed sale whose reader-based counterpart, processKeyedTransactionWithCardReader, takes a
     * different request type.
     */
    public static native void processKeyedTransaction(KeyedCardSaleTransactionRequest keyedCardSaleTransactionRequest, TransactionCallback callback);

    /**
     * AVS-only request sent through the card reader; like every process method in this class, it
     * reports on TransactionCallback.
     */
    public static native void processAVSOnlyTransactionWithCardReader(AVSOnlyTransactionRequest avsOnlyTransactionRequest, TransactionCallback callback);

    /**
     * One of exactly three process methods that also take a TransactionTypeSelectionCallback,
     * placed after the TransactionCallback. The other two are processBalanceInquiryWithCardReader
     * and processRefundWithCardReader.
     */
    public static native void processSaleTransactionWithCardReader(SaleTransactionRequest saleTransactionRequest, TransactionCallback callback, TransactionTypeSelectionCallback transactionTypeSelectionCallback);

    /**
     * Keyed entry through the card reader, using KeyedCardSaleTransactionWithCardReaderRequest
     * instead of the request type used by processKeyedTransaction.
     */
    public static native void processKeyedTransactionWithCardReader(KeyedCardSaleTransactionWithCardReaderRequest keyedCardSaleTransactionRequestWithCardReader, TransactionCallback callback);

    /**
     * Cash sale request; processStoreAndForwardCashTransaction takes a store-and-forward request
     * type instead.
     */
    public static native void processCashTransaction(CashSaleTransactionRequest cashSaleTransactionRequest, TransactionCallback callback);

    /**
     * Also takes a TransactionTypeSelectionCallback, like processSaleTransactionWithCardReader.
     */
    public static native void processBalanceInquiryWithCardReader(BalanceInquiryTransactionRequest balanceInquiryTransactionRequest, TransactionCallback callback, TransactionTypeSelectionCallback transactionTypeSelectionCallback);

    /**
     * Generic refund with a TransactionTypeSelectionCallback. The credit and debit refund methods
     * below take neither that callback nor this request type.
     */
    public static native void processRefundWithCardReader(RefundTransactionRequest refundTransactionRequest, TransactionCallback callback, TransactionTypeSelectionCallback transactionTypeSelectionCallback);

    /**
     * Credit auth through the card reader using CreditAuthTransactionRequest, while the
     * store-and-forward auth methods take a separate request type.
     */
    public static native void processAuthTransactionWithCardReader(CreditAuthTransactionRequest creditAuthTransactionRequest, TransactionCallback callback);

    /**
     * Voids by VoidTransactionRequest; stored transactions use processVoidStoredTransaction with a
     * store-and-forward request instead.
     */
    public static native void processVoidTransaction(VoidTransactionRequest voidTransactionRequest, TransactionCallback callback);

    /**
     * First of four secure card entry process methods that pass cardToken, expMonth and expYear as
     * separate Strings beside the request.
     */
    public static native void processSecureCardEntryTransaction(SCETransactionRequest sceTransactionRequest, String cardToken, String expMonth, String expYear, TransactionCallback callback);

    /**
     * Sends the chosen ApplicationSelectionOption to native code, and the outcome comes back on
     * its callback.
     */
    public static native void configureApplicationSelection(ApplicationSelectionOption applicationSelectionOption, ConfigureApplicationSelectionCallback callback);

    /**
     * Keyed token enrollment with its own request type, distinct from the
     * TokenEnrollmentTransactionRequest used by the other enrollment methods.
     */
    public static native void processKeyedTokenEnrollment(KeyedTokenEnrollmentTransactionRequest keyedTokenEnrollmentTransactionRequest, TransactionCallback callback);

    /**
     * The timeout is a boxed Integer, in minutes by its name, so null can reach native code.
     */
    public static native void configureIdleShutdownTimeout(Integer timeoutInMinutes, ConfigureIdleShutdownTimeoutCallback callback);

    /**
     * Credit-only balance inquiry that takes no TransactionTypeSelectionCallback, unlike
     * processBalanceInquiryWithCardReader.
     */
    public static native void processCreditBalanceInquiryWithCardReader(CreditBalanceInquiryTransactionRequest creditBalanceInquiryTransactionRequest, TransactionCallback callback);

    /**
     * Takes only the token sale request and TransactionCallback.
     */
    public static native void processTokenSaleTransaction(TokenSaleTransactionRequest tokenSaleTransactionRequest, TransactionCallback callback);

    /**
     * Debit sale through the card reader, reported on TransactionCallback alone.
     */
    public static native void processDebitSaleTransactionWithCardReader(DebitSaleTransactionRequest debitSaleTransactionRequest, TransactionCallback callback);

    /**
     * Shares StoreAndForwardCreditAuthTransactionRequest with
     * processStoreAndForwardCreditAuthTransactionWithCardReader, so which native path runs depends
     * only on which of the two methods is called.
     */
    public static native void processEmvStoreAndForwardCreditAuthTransactionWithCardReader(StoreAndForwardCreditAuthTransactionRequest creditAuthTransactionRequest, TransactionCallback callback);

    /**
     * Resale request passed with its callback and no other arguments.
     */
    public static native void processCreditResaleTransaction(CreditResaleTransactionRequest creditResaleTransactionRequest, TransactionCallback callback);

    /**
     * Credit refund by CreditRefundTransactionRequest; processCreditRefundWithCardReader takes
     * CreditCardRefundTransactionRequest instead.
     */
    public static native void processCreditRefundTransaction(CreditRefundTransactionRequest creditRefundTransactionRequest, TransactionCallback callback);

    /**
     * Debit counterpart of processCreditBalanceInquiryWithCardReader, with its own request type.
     */
    public static native void processDebitBalanceInquiryWithCardReader(DebitBalanceInquiryTransactionRequest debitBalanceInquiryTransactionRequest, TransactionCallback callback);

    /**
     * Credit-only sale through the reader. Compare processSaleTransactionWithCardReader, which
     * also takes a type-selection callback.
     */
    public static native void processCreditSaleTransactionWithCardReader(CreditSaleTransactionRequest creditSaleTransactionRequest, TransactionCallback callback);

    /**
     * First of four enrollment methods that all take TokenEnrollmentTransactionRequest. The method
     * called is all that chooses between the plain, store-and-forward, EMV store-and-forward and
     * keyed store-and-forward entry points.
     */
    public static native void processTokenEnrollmentWithCardReader(TokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, TransactionCallback callback);

    /**
     * Counterpart of processEmvStoreAndForwardCreditAuthTransactionWithCardReader without EMV in
     * its name, using the same request type.
     */
    public static native void processStoreAndForwardCreditAuthTransactionWithCardReader(StoreAndForwardCreditAuthTransactionRequest creditAuthTransactionRequest, TransactionCallback callback);

    /**
     * Force sale through the reader; the keyed variant, processKeyedCreditForceTransaction, uses
     * KeyedCreditForceSaleTransactionRequest.
     */
    public static native void processCreditForceTransactionWithCardReader(CreditForceSaleTransactionRequest creditForceSaleTransactionRequest, TransactionCallback callback);

    /**
     * Same request type as processTokenEnrollmentWithCardReader, and only the entry point differs.
     */
    public static native void processStoreAndForwardTokenEnrollmentWithCardReader(TokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, TransactionCallback callback);

    /**
     * Reader-based credit refund using CreditCardRefundTransactionRequest, which is distinct from
     * the CreditRefundTransactionRequest above.
     */
    public static native void processCreditRefundWithCardReader(CreditCardRefundTransactionRequest creditCardRefundTransactionRequest, TransactionCallback callback);

    /**
     * Shares StoreAndForwardCreditSaleTransactionRequest with
     * processStoreAndForwardCreditSaleTransactionWithCardReader.
     */
    public static native void processEmvStoreAndForwardCreditSaleTransactionWithCardReader(StoreAndForwardCreditSaleTransactionRequest creditSaleTransactionRequest, TransactionCallback callback);

    /**
     * EMV-named variant of token enrollment, again taking TokenEnrollmentTransactionRequest.
     */
    public static native void processEmvStoreAndForwardTokenEnrollmentWithCardReader(TokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, TransactionCallback callback);

    /**
     * Keyed credit auth with its own request type.
     */
    public static native void processKeyedCreditAuthTransaction(KeyedCreditAuthTransactionRequest keyedCreditAuthTransactionRequest, TransactionCallback callback);

    /**
     * Counterpart of processEmvStoreAndForwardCreditSaleTransactionWithCardReader, using the same
     * request type.
     */
    public static native void processStoreAndForwardCreditSaleTransactionWithCardReader(StoreAndForwardCreditSaleTransactionRequest creditSaleTransactionRequest, TransactionCallback callback);

    /**
     * Debit counterpart of processCreditRefundWithCardReader, using
     * DebitCardRefundTransactionRequest.
     */
    public static native void processDebitRefundWithCardReader(DebitCardRefundTransactionRequest debitCardRefundTransactionRequest, TransactionCallback callback);

    /**
     * Its parameter name matches the non-stored keyed request, but its type is
     * StoreAndForwardKeyedCardSaleTransactionRequest.
     */
    public static native void processKeyedStoreAndForwardTransactionWithCardReader(StoreAndForwardKeyedCardSaleTransactionRequest keyedCardSaleTransactionRequestWithCardReader, TransactionCallback callback);

    /**
     * Keyed counterpart of processCreditForceTransactionWithCardReader.
     */
    public static native void processKeyedCreditForceTransaction(KeyedCreditForceSaleTransactionRequest keyedCreditForceSaleTransactionRequest, TransactionCallback callback);

    /**
     * Takes only the adjust request and TransactionCallback.
     */
    public static native void processCreditSaleAdjustTransaction(CreditSaleAdjustTransactionRequest creditSaleAdjustTransactionRequest, TransactionCallback callback);

    /**
     * Sibling of processCreditAuthAdjustTransaction and processCreditReauthTransaction, each of
     * which has its own request type.
     */
    public static native void processCreditAuthCompleteTransaction(CreditAuthCompleteTransactionRequest creditAuthCompleteTransactionRequest, TransactionCallback callback);

    /**
     * Auth adjust request, with the result on TransactionCallback.
     */
    public static native void processCreditAuthAdjustTransaction(CreditAuthAdjustTransactionRequest creditAuthAdjustTransactionRequest, TransactionCallback callback);

    /**
     * Partial void uses its own PartialVoidTransactionRequest, separate from
     * VoidTransactionRequest.
     */
    public static native void processPartialVoidTransaction(PartialVoidTransactionRequest partialVoidTransactionRequest, TransactionCallback callback);

    /**
     * Delivers the pending transactions through the callback, while hasPendingTransactions above
     * returns only a Boolean directly.
     */
    public static native void getPendingTransactions(GetPendingTransactionsCallback callback);

    /**
     * Takes only a callback.
     */
    public static native void ping(PingCallback callback);

    /**
     * Takes a whole List of DeviceType in one call, unlike setDeviceType above, which takes a
     * single value.
     */
    public static native void setDeviceTypes(List<DeviceType> deviceTypes);

    /**
     * Separate list for USB device types.
     */
    public static native void setUSBDeviceTypes(List<DeviceType> deviceTypes);

    /**
     * Separate list under the AJ name, kept apart from the general and USB lists.
     */
    public static native void setAJDeviceTypes(List<DeviceType> deviceTypes);

    /**
     * Reauth request with its own type, distinct from CreditAuthTransactionRequest.
     */
    public static native void processCreditReauthTransaction(CreditReauthTransactionRequest creditReauthTransactionRequest, TransactionCallback callback);

    /**
     * Cash refund, whose sale counterpart is processCashTransaction.
     */
    public static native void processCashRefundTransaction(CashRefundTransactionRequest cashRefundTransactionRequest, TransactionCallback callback);

    /**
     * Secure card entry credit sale, with the token and expiry passed as Strings as in
     * processSecureCardEntryTransaction.
     */
    public static native void processSecureCardEntryCreditSaleTransaction(SCECreditSaleTransactionRequest sceCreditSaleTransactionRequest, String cardToken, String expMonth, String expYear, TransactionCallback callback);

    /**
     * Auth variant of the secure card entry methods, taking the same token and expiry parameters.
     */
    public static native void processSecureCardEntryCreditAuthTransaction(SCECreditAuthTransactionRequest sceCreditAuthTransactionRequest, String cardToken, String expMonth, String expYear, TransactionCallback callback);

    /**
     * Refund variant of the secure card entry methods.
     */
    public static native void processSecureCardEntryCreditRefundTransaction(SCECreditRefundTransactionRequest sceCreditRefundTransactionRequest, String cardToken, String expMonth, String expYear, TransactionCallback callback);

    /**
     * Keyed store-and-forward enrollment that still takes TokenEnrollmentTransactionRequest rather
     * than KeyedTokenEnrollmentTransactionRequest.
     */
    public static native void processStoreAndForwardKeyedTokenEnrollmentWithCardReader(TokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest, TransactionCallback callback);

    /**
     * Names the pending transaction by a uuid String and takes no callback, so no result comes
     * back.
     */
    public static native void ignorePendingTransaction(String uuid);

    /**
     * Store-and-forward cash sale with its own request type.
     */
    public static native void processStoreAndForwardCashTransaction(StoreAndForwardCashSaleTransactionRequest storeAndForwardCashSaleTransactionRequest, TransactionCallback callback);

    /**
     * Voids a stored transaction through StoreAndForwardVoidTransactionRequest rather than
     * VoidTransactionRequest.
     */
    public static native void processVoidStoredTransaction(StoreAndForwardVoidTransactionRequest storeAndForwardVoidTransactionRequest, TransactionCallback callback);

    /**
     * Deletes by the same clientTransactionId key as the other stored-transaction methods, and the
     * outcome arrives on DeleteStoredTransactionCallback.
     */
    public static native void deleteStoredTransactionWithClientTransactionID(String clientTransactionId, DeleteStoredTransactionCallback callback);

    /**
     * Uploads by clientTransactionId and reports the way the process methods do, through
     * TransactionCallback.
     */
    public static native void uploadStoredTransaction(String clientTransactionId, TransactionCallback callback);

    /**
     * timeoutSec is a primitive int, so unlike the Integer timeouts above it can never be null. By
     * its name it is in seconds, while the search durations are in milliseconds.
     */
    public static native void reverseAllPendingTransactions(int timeoutSec, ReversePendingTransactionCallback callback);

    /**
     * Reports through CheckFirmwareUpdateCallback; doFirmwareUpdate is the call that runs an
     * update.
     */
    public static native void checkFirmwareUpdate(CheckFirmwareUpdateCallback callback);

    /**
     * Package information arrives on GetFirmwarePackageInfoCallback.
     */
    public static native void getFirmwarePackageInfo(GetFirmwarePackageInfoCallback callback);

    /**
     * Processor information arrives on GetProcessorInfoCallback.
     */
    public static native void getProcessorInfo(GetProcessorInfoCallback callback);

}
