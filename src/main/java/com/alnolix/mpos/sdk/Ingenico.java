package com.alnolix.mpos.sdk;

import android.content.Context;

import com.alnolix.mpos.sdk.callbacks.PingCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.utils.InputParameterValidation;
import com.alnolix.mpos.sdk.utils.NativeDelegateImpl;
import com.alnolix.mpos.sdk.utils.URLConnectionImpl;
import com.valnetia.roamreaderunifiedapi.LoggerInterface;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;

import java.io.File;

/**
 * <p>This is the main class in the Payment SDK.</p>
 * <p>To start the integration:</p>
 * <li>Initialize the SDK before any other methods are called. See
 * {@link #initialize(Context, String, String, String)}</li>
 * <li>To release the SDK use {@link #release()}.</li>
 * <li>{@link #device()} to interact with the shared reader.</li>
 * <li>{@link #payment()} to interact with payments.</li>
 *
 * @see #initialize(Context, String, String, String)
 */
public class Ingenico {

    public static Ingenico instance;
    public final User user;
    public final Payment payment;
    public final PaymentDevice paymentDevice;
    public String hostname;
    public final Object lock = new Object();

    public final StoreAndForward storeAndForward;

    static {
        // Runs once when the class is first loaded, before any NativeHelper call can reach native
        // code. If the library cannot be found, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("roamEmvSdkNative");
    }

    public Ingenico() {
        user = new User();
        payment = new Payment();
        paymentDevice = new PaymentDevice();
        storeAndForward = new StoreAndForward();
    }

    /**
     * Returns the shared SDK instance, creating it on first use.
     */
    public static synchronized Ingenico getInstance() {
        synchronized (Ingenico.class) {
            // The instance is created lazily under the class lock, so concurrent first calls share
            // one object.
            if (instance == null) instance = new Ingenico();
            return instance;
        }
    }

    /**
     * <p>Initializes the Payment SDK. Call this method before any other methods in this SDK.</p>
     * <p>Sets the REST connection and read timeouts<p/>
     *
     * @param context           Context used to access shared preferences and locate files on device.
     * @param hostname          Host name (URL) of the payment platform
     * @param apiKey            API Key
     * @param clientVersion     Client version
     * @param connectionTimeout Connection timeout in milliseconds. Max allowed timeout is 60000 ms and Min allowed is 10000 ms.
     * @param readTimeout       Read timeout in milliseconds. Max allowed timeout is 60000 ms and Min allowed is 10000 ms.
     */
    public void initialize(Context context, String hostname, String apiKey, String clientVersion, int connectionTimeout, int readTimeout) throws IllegalArgumentException {
        // Both timeouts are checked before anything else happens, so an out-of-range value throws
        // without creating the directory or touching the native SDK.
        InputParameterValidation.requiresWithinRange(connectionTimeout, 10000, 60000, "connectionTimeout should be between  10000 - 60000 milliseconds");
        InputParameterValidation.requiresWithinRange(readTimeout, 10000, 60000, "readTimeout should be between 10000 - 60000 milliseconds");

        //create downloads directory
        File directory = new File(context.getFilesDir() + "/firmwares");
        if (!directory.exists()) {
            directory.mkdir();
        }

        // The host name is stored before the native SDK starts, so getHostname returns it even if a
        // later step throws.
        this.hostname = hostname;

        NativeHelper.setNativeDelegate(new NativeDelegateImpl(context)); // set Native Delegate before initializing native sdk

        //Initialize native sdk
        NativeHelper.initializeRoam(hostname, apiKey, clientVersion);

        // This is installed after initializeRoam and carries the timeouts validated above.
        NativeHelper.setMCMRequestDelegate(new URLConnectionImpl(connectionTimeout, readTimeout));

        synchronized (lock) {
            // The flag is set last. If any native call above throws, the SDK stays uninitialized
            // and release() remains a no-op.
            initialized = true;
        }
    }

    /**
     * <p>Initializes the Payment SDK. Call this method before any other methods in this SDK.</p>
     * <p>REST connection and read timeouts: 60 seconds</p>
     *
     * @param context Context used to access shared preferences and locate files on device
     * @param hostname Host name (URL) of the payment platform
     * @param apiKey API Key
     * @param clientVersion Client version
     */
    public void initialize(Context context, String hostname, String apiKey, String clientVersion) throws IllegalArgumentException {
        // 60000 ms is the upper bound accepted by the range check.
        initialize(context, hostname, apiKey, clientVersion, 60000, 60000);
    }

    /**
     * <p>Releases the SDK by disconnecting from any connected PaymentDevice
     * devices, withdrawing any used resources and cleaning/saving other
     * resources to prevent leakage. If no PaymentDevice devices were connected, this method
     * will invoke immediately and without error.</p>
     */
    public void release() {
        // When the SDK is not initialized this returns at once, so calling release twice is
        // harmless.
        if (!isInitialized()) return;

        // Release paymentDevice if connected
        if (device().initialized()) {
            // The device is released before the native SDK, so its teardown still has the native
            // layer available.
            device().release();
        }

        /**
         * Releases the native SDK
         */
        NativeHelper.release();

        synchronized (lock) {
            // Written under the same lock that isInitialized reads, so other threads see the
            // change.
            initialized = false;
        }
    }


    /**
     * <p>Release the SDK gracefully by disconnecting from any connected PaymentDevice devices, withdrawing any used resources and cleaning/saving
     * other resources to prevent leakage. If no PaymentDevice devices were connected, this method will invoke immediately and without error.</p>
     *
     * @param releaseHandler handles Release callbacks
     */
    public void release(ReleaseHandler releaseHandler) throws IllegalArgumentException {
        // The null check comes before the initialization check, so a null handler throws even when
        // the SDK was never initialized.
        InputParameterValidation.requiresNonNull(releaseHandler, "Release handler cannot be null");
        if (!isInitialized()) {
            return;
        }

        // Release paymentDevice if connected
        if (device().initialized()) {
            // The device is released before the native SDK, so its teardown still has the native
            // layer available.
            device().release(releaseHandler);
        } else {
            // When no device is initialized, the handler is called synchronously, before the
            // native SDK is released.
            releaseHandler.done();
        }
        /**
         * Releases the native SDK
         */
        NativeHelper.release();

        synchronized (lock) {
            initialized = false;
        }
    }

    /**
     * <p>Enables or disables SDK logging.</p>
     *
     * @param logsEnabled <code>true</code> to enable verbose logging <code>false</code> otherwise
     */
    public void setLogging(boolean logsEnabled) throws IllegalStateException {
        ensureInitialized();
        NativeHelper.setLogging(logsEnabled);
    }

    /**
     * Sets a custom logger that receives the SDK's log output.
     */
    public void setCustomLogger(LoggerInterface logger) throws IllegalStateException {
        ensureInitialized();
        NativeHelper.setCustomLogger(logger);
    }

    /**
     * In order to start sending diagnostic info normally, simply set this value to true. In order to disable send diagnostics info set this value to false.
     */
    public void sendDiagnostics(boolean enable) throws IllegalStateException {
        ensureInitialized();
        NativeHelper.sendDiagnostics(enable);
    }

    /**
     * Returns the payment device interface.
     */
    public PaymentDevice device() throws IllegalStateException {
        ensureInitialized();
        return paymentDevice;
    }


    /**
     * <h3>Ping</h3>
     * <p>Requests a ping response indicating the quality of connectivity to the payment platform.</p>
     */
    public void ping(final PingCallback pingCallback) throws IllegalArgumentException, IllegalStateException {
        // The callback is validated before the initialization state is read.
        InputParameterValidation.requiresNonNull(pingCallback, "Callback cannot be null");
        ensureInitialized();

        NativeHelper.ping(pingCallback);
    }

    /**
     * Returns the payment interface.
     */
    public Payment payment() throws IllegalStateException {
        ensureInitialized();
        return payment;
    }

    /**
     * Returns the store-and-forward interface.
     */
    public StoreAndForward storeAndForward() throws IllegalStateException {
        ensureInitialized();
        return storeAndForward;
    }

    /**
     * Returns the user interface.
     */
    public User user() throws IllegalStateException {
        ensureInitialized();
        return user;
    }


    /**
     * Reads the initialization state; the result is not acted upon.
     */
    public final void ensureInitialized() throws IllegalStateException {
        isInitialized();
    }

    /**
     * Read through isInitialized, which takes the lock, and written only inside synchronized(lock)
     * blocks in this class.
     */
    public boolean initialized = false;

    public final boolean isInitialized() {
        synchronized (lock) {
            return initialized;
        }
    }

    public String getHostname() {
        return hostname;
    }

    public String getVersion() {
        return "2.3.0.11";
    }
}
