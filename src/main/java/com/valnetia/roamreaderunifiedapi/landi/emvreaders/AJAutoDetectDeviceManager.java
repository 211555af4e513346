/*
 * Detects which audio-jack reader is plugged in by trying the preferred device types one at a
 * time. initialize registers a headset-plug receiver on the application context. A plug event
 * starts detection and builds the device manager for the type at preferredIndex, with
 * ConnectionStatusHandler listening for the result. An error moves the index forward and releases
 * the current manager. Landi readers are confirmed by reading their version and matching the
 * hardware type before the outer status handler hears onConnected. After a confirmed device
 * disconnects, its type is moved to the front of the list so it is tried first next time.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnetia.roamreaderunifiedapi.AutoDetectDeviceManager;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AJAutoDetectDeviceManager extends AutoDetectDeviceManager {
    public static final String TAG = "AJAutoDetectDeviceManager";

    /**
     * Lets a repeated initialize unregister the receiver it registered before.
     */
    public boolean audioJackRegistered;
    /**
     * True only between a confirmed connection and the next disconnect. onDisconnected uses it to
     * decide whether to notify and reorder.
     */
    public boolean connected;

    public Context context;
    public CalibrationParameters calibrationParameters;

    public HeadsetPlugReceiver headsetPlugReceiver = new HeadsetPlugReceiver();
    public ConnectionStatusHandler statusListener = new ConnectionStatusHandler();
    /**
     * Position in preferredDeviceTypes of the type being tried. Once it is past the end, detection
     * stops.
     */
    public int preferredIndex;
    /**
     * Index of the type that really connected, saved so that onDisconnected can move that entry to
     * the front.
     */
    private int connectedIndex;

    /**
     * Types this manager can detect. isCommunicationTypeSupportedByPreferredDevices checks
     * preferred types against this list.
     */
    public final List<DeviceType> audioJackDeviceTypes = Arrays.asList(new DeviceType[]{
            DeviceType.G4x,
            DeviceType.RP450c,
            DeviceType.RP750x,
            DeviceType.RP350x});

    public AJAutoDetectDeviceManager(List<DeviceType> preferredDeviceTypes) {
        super(preferredDeviceTypes);
    }

    @Override
    public void release(ReleaseHandler handler) {
        // Clearing this makes later device managers use the initialize form without calibration
        // unless new parameters are supplied.
        this.calibrationParameters = null;
        unregisterAudioJackListener(context, headsetPlugReceiver);

        super.release(handler);
    }

    @Override
    public boolean release() {
        this.calibrationParameters = null;
        unregisterAudioJackListener(context, headsetPlugReceiver);

        return super.release();
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler statusHandler) {
        // Unregisters the old receiver first, so calling initialize again does not leave two
        // registrations.
        if (this.context != null && audioJackRegistered) {
            unregisterAudioJackListener(this.context, headsetPlugReceiver);
        }

        // Keeps the application context rather than the caller's context, because it is held for
        // the life of the receiver and the device managers.
        this.context = context.getApplicationContext();
        registerAudioJackListener(this.context, headsetPlugReceiver);
        this.audioJackRegistered = true;

        return super.initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(Context context, DeviceStatusHandler statusHandler, CalibrationParameters calibrationParameters) {
        // Saved before delegating, so initializeNextDeviceManager passes these parameters to each
        // device manager it tries.
        this.calibrationParameters = calibrationParameters;
        return this.initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(Context context, boolean newConnectionFlow, DeviceStatusHandler statusHandler) {
        // The newConnectionFlow flag is ignored, and the call goes to the two-argument form.
        return this.initialize(context, statusHandler);
    }

    @Override
    public boolean initialize(Context context, Boolean newConnectionFlow, DeviceStatusHandler statusHandler, LedPairingCallback ledPairingCallbacks) {
        // The LED pairing callback is told it is not supported, and initialization then goes ahead
        // as usual.
        ledPairingCallbacks.notSupported();
        return initialize(context,newConnectionFlow,statusHandler);
    }

    @Override
    public boolean isCommunicationTypeSupportedByPreferredDevices() {
        // Returns false at the first preferred type not in audioJackDeviceTypes. An empty
        // preference list returns true.
        for (DeviceType deviceType : preferredDeviceTypes) {
            if (!audioJackDeviceTypes.contains(deviceType)) {
                return false;
            }
        }

        return true;
    }

    public final class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // A missing state extra gives -1, which falls to the default case and is ignored.
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        LogUtils.write(TAG, "Headset is unplugged");
                        postOnDetectionStopped();
                        break;
                    case 1:
                        LogUtils.write(TAG, "Headset is plugged");
                        postOnDetectionStarted();

                        // A pass that ran off the end restarts from the first type. Otherwise the
                        // next pass resumes at the current index. For example, with three types
                        // and index 3, it resets to 0.
                        if (preferredIndex >= preferredDeviceTypes.size()) {
                            preferredIndex = 0;
                        }
                        AJAutoDetectDeviceManager.this.initializeNextDeviceManager();

                        break;
                    default:
                        break;
                }
            }
        }
    }

    private boolean releaseCurrentDeviceManager() {
        if (currentDeviceManager != null) {
            currentDeviceManager.release(new AJReleaseHandler(this));
        }

        return true;
    }

    /**
     * Relies on preferredIndex being set by the caller. If getDeviceManager returns null, no
     * manager is initialized and the index stays where it is.
     */
    void initializeNextDeviceManager() {
        if (preferredIndex >= preferredDeviceTypes.size()) {
            LogUtils.writeInfo(TAG, "End of the preferred device types list, stop detection");
            postOnDetectionStopped();
            return;
        }
        LogUtils.writeInfo(TAG, "initialize(" + preferredIndex + ")");
        currentDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(preferredDeviceTypes.get(preferredIndex));
        if (currentDeviceManager != null) {
            LogUtils.writeInfo(TAG, "DM.init: " + currentDeviceManager.getType().getDisplayName());
            if (calibrationParameters != null) {
                // statusListener receives the outcome, and that outcome drives the next step:
                // version check, a connection report or moving to the next type.
                currentDeviceManager.initialize(context, statusListener, this.calibrationParameters);
            }
            else {
                currentDeviceManager.initialize(context, statusListener);
            }
        }
    }

    public final class ConnectionStatusHandler implements DeviceStatusHandler {
        @Override
        public void onConnected() {
            LogUtils.writeInfo(TAG, String.format("onConnected() %s", describeCurrentDevice()));

            // Landi readers must pass the version and hardware-type check before they count as
            // connected. Other readers are reported as connected at once.
            if(currentDeviceManager instanceof LandiReader) {
                currentDeviceManager.getConfigurationManager().readVersion(new VersionResponseHandler());
            } else {
                onReallyConnected2();
            }
        }

        private void onReallyConnected2() {
            LogUtils.write(TAG, String.format("onReallyConnected() %s", describeCurrentDevice()));

            if (currentDeviceManager != null) {
                connected = true;
                // Records the index that worked, so onDisconnected can move that type to the
                // front.
                connectedIndex = preferredIndex;
                if(statusHandler!=null){
                    // Detection is marked finished, and the outer handler is notified, only when
                    // an outer status handler is set.
                    isDetectionInProgress = false;
                    statusHandler.onConnected();
                }
            }
        }

        @Override
        public void onDisconnected() {
            LogUtils.writeInfo(TAG, String.format("onDisconnected() %s", describeCurrentDevice()));
            // Disconnects of devices never confirmed as connected are not forwarded and do not
            // reorder the list.
            if (connected) {
                connected = false;
                if(statusHandler!=null){
                    statusHandler.onDisconnected();
                }
                // Moves the type that connected to the front. For example, [G4x, RP450c, RP750x]
                // with connectedIndex 2 becomes [RP750x, G4x, RP450c], and preferredIndex 0 tries
                // RP750x first.
                preferredDeviceTypes.add(0, preferredDeviceTypes.remove(connectedIndex));
                preferredIndex = 0;
            }
        }

        @Override
        public void onError(String errorMessage) {
            LogUtils.write(TAG, String.format("onError() %s", describeCurrentDevice()));
            // The index moves forward before the release, so the next attempt uses the next
            // preferred type.
            preferredIndex++;
            releaseCurrentDeviceManager();
        }

        private String describeCurrentDevice() {
            return currentDeviceManager == null ? "null" : currentDeviceManager.getType().getDisplayName();
        }

        public final class VersionResponseHandler implements DeviceResponseHandler {

            @Override
            public void onResponse(Map<Parameter, Object> response)
            {
                // A response without a ResponseCode counts as non-error here; an Error response
                // moves on to the next type.
                if (ResponseCode.Error != response.get(Parameter.ResponseCode))
                {
                    ReaderVersionInfo versionInfo = (ReaderVersionInfo) response.get(Parameter.ReaderVersionInfo);
                    if (versionInfo != null)
                    {
                        // The device counts as connected only if the manager's type matches the
                        // hardware type the reader reports.
                        if(currentDeviceManager.getType().matchesHardwareType(versionInfo.getHardwareType()))
                        {
                            onReallyConnected2();
                        } else if(statusHandler != null) {
                            ConnectionStatusHandler.this.onError("Hardware Type Mismatch");
                        }
                    }
                    else
                    {
                        // A non-error response that has no version info is treated as a failed
                        // attempt.
                        ConnectionStatusHandler.this.onError("ReadVersionInfo tag not in response");
                    }
                }
                else
                {
                    ConnectionStatusHandler.this.onError("ReadVersion returned an error");
                }

            }

            /**
             * Progress during the version read is ignored.
             */
            @Override
            public void onProgress(ProgressMessage progressMessage, String message)
            {

            }
        }
    }

}
