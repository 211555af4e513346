// Stand-in for the payment SDK's native core (the library "roamEmvSdkNative" behind the native
// methods of com.alnolix.mpos.sdk.jni.NativeHelper), which can't be had. It is a Robolectric shadow:
// robolectric.properties instruments the SDK package and registers this class, so the native calls
// the app's jobs make land here. There is no card engine, no reader and no gateway: each call is
// answered from its arguments and from what was done before in this process, and the answer goes
// back through the SDK's own Java callback path (ResponseDelegate, the status handler handed in by
// PaymentDevice), as the native library would. Transaction totals (in cents) listed in
// declined-amounts.txt next to this file are declined.
package com.alnolix.mpos.shadows;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnolix.mpos.sdk.callbacks.CheckDeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.CheckFirmwareUpdateCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupCallback;
import com.alnolix.mpos.sdk.callbacks.DeviceSetupWithProgressCallback;
import com.alnolix.mpos.sdk.callbacks.EmailReceiptCallback;
import com.alnolix.mpos.sdk.callbacks.GetBatteryLevelCallback;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.LoginCallback;
import com.alnolix.mpos.sdk.callbacks.LogoffCallback;
import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.callbacks.RefreshUserSessionCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateFirmwareCallback;
import com.alnolix.mpos.sdk.callbacks.UpdateTransactionCallback;
import com.alnolix.mpos.sdk.constants.AVSResponse;
import com.alnolix.mpos.sdk.constants.CardType;
import com.alnolix.mpos.sdk.constants.CardVerificationMethod;
import com.alnolix.mpos.sdk.constants.FirmwareUpdateAction;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.constants.ReversalReason;
import com.alnolix.mpos.sdk.constants.TransactionResponseCode;
import com.alnolix.mpos.sdk.constants.TransactionType;
import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.Amount;
import com.alnolix.mpos.sdk.data.CardholderInfo;
import com.alnolix.mpos.sdk.data.PendingTransaction;
import com.alnolix.mpos.sdk.data.Session;
import com.alnolix.mpos.sdk.data.UserProfile;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.alnolix.mpos.sdk.utils.MCMRequestDelegate;
import com.alnolix.mpos.sdk.utils.NativeDelegate;
import com.alnolix.mpos.sdk.utils.ResponseDelegate;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

@Implements(NativeHelper.class)
public class ShadowNativeHelper {

    /** Totals that are declined, one amount in cents a line; read from the working directory (the project root under Maven). */
    public static final String DECLINED_AMOUNTS_FILE = "stubs/shadows/com/alnolix/mpos/shadows/declined-amounts.txt";

    /** The test card the reader "reads": track 1 and track 2 of a well-known test Visa number. */
    public static final String TEST_CARD_NUMBER = "4111111111111111";
    public static final String TEST_CARD_EXPIRY = "3012";
    public static final String TEST_CARD_TRACKS = "%B" + TEST_CARD_NUMBER + "^TEST/CARD^" + TEST_CARD_EXPIRY + "1010000000000000000?"
            + ";" + TEST_CARD_NUMBER + "=" + TEST_CARD_EXPIRY + "1010000000000000?";
    public static final int BATTERY_LEVEL = 80;

    // Response codes as the SDK's callers read them (IngenicoSdk.getResponseCodeString).
    static final int SUCCESS = 0;
    static final int ENTITY_NOT_FOUND = 2400;
    static final int TRANSACTION_DECLINED = 4940;
    static final int MISSING_TRANSACTION_ID = 4967;
    static final int INITIALIZATION_REQUIRED = 4981;
    static final int INVALID_AMOUNT = 4990;
    static final int INVALID_SESSION = 4995;
    static final int MISSING_PASSWORD = 4996;
    static final int MISSING_USER_NAME = 4997;

    /** A transaction the stand-in has answered, by transaction id. */
    static class Record {
        final String transactionId;
        final String clientTransactionId;
        final TransactionType type;
        final Amount amount;
        final boolean approved;
        final String createdTime;
        String orderNumber;
        String receiptEmail;

        Record(String transactionId, String clientTransactionId, TransactionType type, Amount amount, boolean approved) {
            this.transactionId = transactionId;
            this.clientTransactionId = clientTransactionId;
            this.type = type;
            this.amount = amount;
            this.approved = approved;
            this.createdTime = String.valueOf(System.currentTimeMillis());
        }
    }

    static boolean initialized;
    static NativeDelegate nativeDelegate;
    static MCMRequestDelegate mcmRequestDelegate;
    static String userName;
    static String sessionToken;
    static DeviceType deviceType;
    static Device connectedDevice;
    static DeviceStatusHandler statusHandler;
    static boolean deviceSetUp;
    static final Map<String, Record> transactions = new LinkedHashMap<>();
    /** Approved credit auths not yet completed, reversed or ignored, by client transaction id. */
    static final Map<String, Record> pending = new LinkedHashMap<>();
    static Set<Integer> declinedAmounts;
    static final Random random = new Random();

    @Resetter
    public static synchronized void reset() {
        initialized = false;
        nativeDelegate = null;
        mcmRequestDelegate = null;
        userName = null;
        sessionToken = null;
        deviceType = null;
        connectedDevice = null;
        statusHandler = null;
        deviceSetUp = false;
        transactions.clear();
        pending.clear();
        declinedAmounts = null;
    }

    // ---- lifecycle

    @Implementation
    protected static synchronized void initializeRoam(String appName, String appId, String appSecret) {
        initialized = true;
    }

    @Implementation
    protected static synchronized void setNativeDelegate(NativeDelegate delegate) {
        nativeDelegate = delegate;
    }

    @Implementation
    protected static synchronized void setMCMRequestDelegate(MCMRequestDelegate delegate) {
        mcmRequestDelegate = delegate;
    }

    /** Ends the session and forgets the reader; the transactions done stay known. */
    @Implementation
    protected static synchronized void release() {
        initialized = false;
        userName = null;
        sessionToken = null;
        connectedDevice = null;
        statusHandler = null;
        deviceSetUp = false;
    }

    // ---- reader

    @Implementation
    protected static synchronized void setDeviceType(DeviceType type) {
        deviceType = type;
    }

    /** Keeps the type already set when the list offers it, else takes the list's first. */
    @Implementation
    protected static synchronized void setDeviceTypes(List<DeviceType> deviceTypes) {
        if (!deviceTypes.contains(deviceType)) {
            deviceType = deviceTypes.get(0);
        }
    }

    @Implementation
    protected static synchronized DeviceType getType() {
        return connectedDevice != null ? connectedDevice.getDeviceType() : deviceType;
    }

    /** The reader is there: the status handler (PaymentDevice's relay) is told it is connected. */
    @Implementation
    protected static void initializeDeviceManager(Context context, DeviceStatusHandler listener) {
        synchronized (ShadowNativeHelper.class) {
            statusHandler = listener;
            if (connectedDevice == null) {
                connectedDevice = Device.newAudioJackDeviceInstance(deviceType);
            }
        }
        listener.onConnected();
    }

    @Implementation
    protected static void connectDevice(Device device) {
        DeviceStatusHandler handler;
        synchronized (ShadowNativeHelper.class) {
            connectedDevice = device;
            handler = statusHandler;
        }
        if (handler != null) {
            handler.onConnected();
        }
    }

    @Implementation
    protected static void releaseDevice() {
        DeviceStatusHandler handler;
        synchronized (ShadowNativeHelper.class) {
            handler = statusHandler;
            statusHandler = null;
            connectedDevice = null;
            deviceSetUp = false;
        }
        if (handler != null) {
            handler.onDisconnected();
        }
    }

    /** Finds the one reader there is, on the audio jack. */
    @Implementation
    protected static void searchDevicesWithDuration(Context context, boolean bluetoothScan, long searchDuration, final SearchListener searchListener) {
        final Device device = Device.newAudioJackDeviceInstance(getType());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                searchListener.onDeviceDiscovered(device);
                searchListener.onDiscoveryComplete();
            }
        });
    }

    @Implementation
    protected static void stopSearch() {
    }

    @Implementation
    protected static void requestPairing(final AudioJackPairingListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPairSucceeded();
            }
        });
    }

    @Implementation
    protected static void confirmPairing(boolean confirmed) {
    }

    @Implementation
    protected static void setupDevice(DeviceSetupCallback callback) {
        synchronized (ShadowNativeHelper.class) {
            deviceSetUp = true;
        }
        ResponseDelegate.postDeviceSetupResponse(callback, SUCCESS);
    }

    @Implementation
    protected static void setupDeviceWithProgress(DeviceSetupWithProgressCallback callback) {
        synchronized (ShadowNativeHelper.class) {
            deviceSetUp = true;
        }
        ResponseDelegate.postDeviceSetupProgressResponse(callback, 100, SUCCESS);
        callback.done(SUCCESS);
    }

    @Implementation
    protected static void checkDeviceSetup(CheckDeviceSetupCallback callback) {
        boolean setupNeeded;
        synchronized (ShadowNativeHelper.class) {
            setupNeeded = !deviceSetUp;
        }
        ResponseDelegate.postCheckDeviceUpdateResponse(callback, setupNeeded, SUCCESS);
    }

    @Implementation
    protected static void checkFirmwareUpdate(CheckFirmwareUpdateCallback callback) {
        ResponseDelegate.postCheckFirmwareUpdateResponse(callback, FirmwareUpdateAction.No, null, SUCCESS);
    }

    /** There is no newer firmware, so there is nothing to do. */
    @Implementation
    protected static void doFirmwareUpdate(UpdateFirmwareCallback callback) {
        ResponseDelegate.postDoFirmwareUpdateResponse(callback, SUCCESS);
    }

    @Implementation
    protected static void getBatteryLevel(GetBatteryLevelCallback callback) {
        ResponseDelegate.postBatteryLevelResponse(callback, SUCCESS, BATTERY_LEVEL);
    }

    /** The test card is swiped: its tracks come back as hex of their characters. */
    @Implementation
    protected static void readMagneticCardData(ReadMagneticCardDataCallback callback) {
        ResponseDelegate.postReadMagneticCardDataResponse(callback, SUCCESS, tracksAsHex(TEST_CARD_TRACKS));
    }

    /** Card tracks as the reader hands them on: hex of their characters. */
    public static String tracksAsHex(String tracks) {
        StringBuilder hex = new StringBuilder();
        for (byte b : tracks.getBytes(StandardCharsets.US_ASCII)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    @Implementation
    protected static void abortReadMagneticCardData() {
    }

    // ---- user

    @Implementation
    protected static void loginWithUserCredentials(String username, String password, LoginCallback callback) {
        int status;
        UserProfile profile = null;
        synchronized (ShadowNativeHelper.class) {
            if (!initialized) {
                status = INITIALIZATION_REQUIRED;
            } else if (username == null || username.isEmpty()) {
                status = MISSING_USER_NAME;
            } else if (password == null || password.isEmpty()) {
                status = MISSING_PASSWORD;
            } else {
                status = SUCCESS;
                userName = username;
                sessionToken = UUID.randomUUID().toString();
                profile = profile();
            }
        }
        ResponseDelegate.postLoginResponse(callback, status, profile);
    }

    @Implementation
    protected static void logOff(LogoffCallback callback) {
        synchronized (ShadowNativeHelper.class) {
            userName = null;
            sessionToken = null;
        }
        ResponseDelegate.postLogoffResponse(callback, SUCCESS);
    }

    @Implementation
    protected static void refreshUserSession(RefreshUserSessionCallback callback) {
        int status;
        UserProfile profile = null;
        synchronized (ShadowNativeHelper.class) {
            if (sessionToken == null) {
                status = INVALID_SESSION;
            } else {
                status = SUCCESS;
                profile = profile();
            }
        }
        ResponseDelegate.postRefreshUserSessionResponse(callback, status, profile);
    }

    static UserProfile profile() {
        return new UserProfile(null, null, new Session(sessionToken, null), null, null, null, null);
    }

    /** Notes an order number on a transaction done before. */
    @Implementation
    protected static void updateTransaction(String transactionId, CardholderInfo cardholderInfo, String orderNumber, boolean promptForTip, boolean promptForDestination, UpdateTransactionCallback callback) {
        int status;
        synchronized (ShadowNativeHelper.class) {
            status = knownTransaction(transactionId);
            if (status == SUCCESS) {
                transactions.get(transactionId).orderNumber = orderNumber;
            }
        }
        ResponseDelegate.postUpdateTransactionResponse(callback, status);
    }

    /** "Sends" the receipt of a transaction done before to the given address. */
    @Implementation
    protected static void sendEmailReceipt(String transId, String ckoEmail, EmailReceiptCallback callback) {
        int status;
        synchronized (ShadowNativeHelper.class) {
            status = knownTransaction(transId);
            if (status == SUCCESS) {
                transactions.get(transId).receiptEmail = ckoEmail;
            }
        }
        ResponseDelegate.postEmailReceiptResponse(callback, status);
    }

    static int knownTransaction(String transactionId) {
        if (transactionId == null || transactionId.isEmpty()) {
            return MISSING_TRANSACTION_ID;
        }
        if (sessionToken == null) {
            return INVALID_SESSION;
        }
        return transactions.containsKey(transactionId) ? SUCCESS : ENTITY_NOT_FOUND;
    }

    // ---- transactions

    @Implementation
    protected static void processCreditSaleTransactionWithCardReader(CreditSaleTransactionRequest request, TransactionCallback callback) {
        process(TransactionType.CreditSale, request.getAmount(), request.getClientTransactionId(), null, true, callback);
    }

    @Implementation
    protected static void processAuthTransactionWithCardReader(CreditAuthTransactionRequest request, TransactionCallback callback) {
        process(TransactionType.CreditAuth, request.getAmount(), request.getClientTransactionId(), null, true, callback);
    }

    @Implementation
    protected static void processCreditAuthCompleteTransaction(CreditAuthCompleteTransactionRequest request, TransactionCallback callback) {
        process(TransactionType.CreditAuthCompletion, request.getAmount(), request.getClientTransactionId(), request.getOriginalSaleTransactionId(), false, callback);
    }

    /** Nothing is ever in flight here: every transaction is answered as soon as it is asked. */
    @Implementation
    protected static void abortTransaction() {
    }

    static void process(TransactionType type, Amount amount, String clientTransactionId, String originalTransactionId, boolean withCardReader, TransactionCallback callback) {
        int status;
        TransactionResponse response = null;
        synchronized (ShadowNativeHelper.class) {
            if (sessionToken == null) {
                status = INVALID_SESSION;
            } else if (amount == null || amount.getTotal() == null || amount.getTotal() <= 0) {
                status = INVALID_AMOUNT;
            } else {
                boolean approved = !declinedAmounts().contains(amount.getTotal());
                status = approved ? SUCCESS : TRANSACTION_DECLINED;
                String transactionId = String.valueOf(100000000L + random.nextInt(900000000));
                if (clientTransactionId == null || clientTransactionId.isEmpty()) {
                    clientTransactionId = UUID.randomUUID().toString();
                }
                Record record = new Record(transactionId, clientTransactionId, type, amount, approved);
                transactions.put(transactionId, record);
                if (approved && type == TransactionType.CreditAuth) {
                    pending.put(clientTransactionId, record);
                }
                // A completion is for the card of the auth it names, when that auth was done here.
                boolean card = withCardReader || (originalTransactionId != null && transactions.containsKey(originalTransactionId));
                if (approved && !withCardReader && card) {
                    pending.remove(transactions.get(originalTransactionId).clientTransactionId);
                }
                String authCode = approved ? String.format("%06d", random.nextInt(1000000)) : null;
                response = new TransactionResponse(approved ? amount.getTotal() : 0, authCode, transactionId,
                        null, null, clientTransactionId, null, null, card ? POSEntryMode.MagStripe : POSEntryMode.Unknown,
                        CardVerificationMethod.None, card ? "************" + TEST_CARD_NUMBER.substring(12) : null,
                        // The test card is a credit card: it holds no stored-value balance.
                        card ? TEST_CARD_EXPIRY : null, 0, amount,
                        null, UUID.randomUUID().toString(), approved ? TransactionResponseCode.Approved : TransactionResponseCode.Declined,
                        card ? CardType.VISA : CardType.Unknown,
                        null, AVSResponse.Unknown, UCIFormat.Unknown, null, card ? "TEST/CARD" : null, null,
                        null, type, record.createdTime, null, null,
                        null, null, null);
            }
        }
        if (withCardReader && response != null) {
            ResponseDelegate.postProgress(callback, 1100, "");
            ResponseDelegate.postProgress(callback, 1101, "");
        }
        ResponseDelegate.postTransactionResponse(callback, status, response);
    }

    static Set<Integer> declinedAmounts() {
        if (declinedAmounts == null) {
            declinedAmounts = new HashSet<>();
            Path file = Paths.get(DECLINED_AMOUNTS_FILE);
            if (Files.exists(file)) {
                try {
                    for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                        line = line.trim();
                        if (!line.isEmpty() && !line.startsWith("#")) {
                            declinedAmounts.add(Integer.valueOf(line));
                        }
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("cannot read " + file.toAbsolutePath(), e);
                }
            }
        }
        return declinedAmounts;
    }

    // ---- pending transactions

    @Implementation
    protected static void getPendingTransactions(GetPendingTransactionsCallback callback) {
        List<PendingTransaction> list = new ArrayList<>();
        synchronized (ShadowNativeHelper.class) {
            for (Record r : pending.values()) {
                list.add(new PendingTransaction(r.clientTransactionId, r.amount.getTotal(), r.amount.getSubtotal(), r.amount.getTip(),
                        r.amount.getTax(), r.amount.getDiscount(), r.amount.getSurcharge(), r.amount.getCurrency(),
                        r.amount.getDiscountDescription(), POSEntryMode.MagStripe, r.type, r.createdTime, ReversalReason.Unknown));
            }
        }
        ResponseDelegate.postGetPendingTransactionsResponse(callback, SUCCESS, list);
    }

    @Implementation
    protected static synchronized void ignorePendingTransaction(String uuid) {
        pending.remove(uuid);
    }

    @Implementation
    protected static void reverseAllPendingTransactions(int timeoutSec, ReversePendingTransactionCallback callback) {
        synchronized (ShadowNativeHelper.class) {
            pending.clear();
        }
        ResponseDelegate.postReversePendingTransactionResponse(callback, SUCCESS);
    }
}
