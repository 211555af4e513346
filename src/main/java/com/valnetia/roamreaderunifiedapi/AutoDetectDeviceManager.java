package com.valnetia.roamreaderunifiedapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationAdapter;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

import java.util.List;

/**
 * Finds which of the preferred reader models is attached and hands the work to that model's
 * device manager (currentDeviceManager). Detection start and stop are reported to a status handler
 * that wants them (DeviceStatusHandlerWithAudioJackDetection).
 */
public abstract class AutoDetectDeviceManager {

    public final List<DeviceType> preferredDeviceTypes;
    public final LandiCommunicationManager landiCommunicationManager = new LandiCommunicationManager();
    public DeviceManager currentDeviceManager;
    public DeviceStatusHandler statusHandler;
    public boolean isDetectionInProgress;

    public AutoDetectDeviceManager(List<DeviceType> preferredDeviceTypes) {
        this.preferredDeviceTypes = preferredDeviceTypes;
    }

    public abstract boolean isCommunicationTypeSupportedByPreferredDevices();

    public abstract boolean initialize(Context context, boolean flag, DeviceStatusHandler statusHandler);

    public abstract boolean initialize(Context context, DeviceStatusHandler statusHandler, CalibrationParameters calibrationParameters);

    public abstract boolean initialize(Context context, Boolean flag, DeviceStatusHandler statusHandler, LedPairingCallback ledPairingCallback);

    public boolean initialize(Context context, DeviceStatusHandler statusHandler) {
        this.statusHandler = statusHandler;
        if (!landiCommunicationManager.isInitialized()) {
            landiCommunicationManager.setLandiCommunicationAdapter(new LandiCommunicationAdapter(context.getApplicationContext()));
        }
        return true;
    }

    public boolean release() {
        if (currentDeviceManager != null) {
            currentDeviceManager.release();
        }
        currentDeviceManager = null;
        statusHandler = null;
        isDetectionInProgress = false;
        return true;
    }

    /**
     * Releases the current device manager, if any, and then calls releaseHandler.
     */
    public void release(final ReleaseHandler releaseHandler) {
        if (currentDeviceManager != null) {
            currentDeviceManager.release(new ReleaseHandler() {
                @Override
                public void done() {
                    completeRelease(releaseHandler);
                }
            });
        } else {
            completeRelease(releaseHandler);
        }
    }

    public void completeRelease(ReleaseHandler releaseHandler) {
        currentDeviceManager = null;
        statusHandler = null;
        isDetectionInProgress = false;
        if (releaseHandler != null) {
            releaseHandler.done();
        }
    }

    /**
     * Makes the manager of the detected model current; it shares this manager's connection and
     * is given the detected device.
     */
    public void updateDeviceManager(Device device, DeviceType deviceType) {
        currentDeviceManager = RoamReaderUnifiedAPI.getDeviceManager(deviceType, landiCommunicationManager);
        if (currentDeviceManager != null) {
            currentDeviceManager.activateDevice(device);
        }
    }

    public void postOnDetectionStarted() {
        isDetectionInProgress = true;
        final DeviceStatusHandler handler = statusHandler;
        if (handler instanceof DeviceStatusHandlerWithAudioJackDetection) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DeviceStatusHandlerWithAudioJackDetection) handler).onDetectionStarted();
                }
            });
        }
    }

    public void postOnDetectionStopped() {
        isDetectionInProgress = false;
        final DeviceStatusHandler handler = statusHandler;
        if (handler instanceof DeviceStatusHandlerWithAudioJackDetection) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((DeviceStatusHandlerWithAudioJackDetection) handler).onDetectionStopped();
                }
            });
        }
    }

    /**
     * A success is reported as onConnected, a failure with a message as onError and one without
     * as onDisconnected, on the UI thread. A null handler hears nothing.
     */
    public void postDeviceStatusOnUiThread(final DeviceStatusHandler handler, final boolean isSuccess, final String errorMessage) {
        if (handler == null) {
            return;
        }
        postRunnableOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess) {
                    handler.onConnected();
                } else if (errorMessage != null) {
                    handler.onError(errorMessage);
                } else {
                    handler.onDisconnected();
                }
            }
        });
    }

    public void registerAudioJackListener(Context context, BroadcastReceiver receiver) {
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Safe to call without a context or without an earlier registration.
     */
    public void unregisterAudioJackListener(Context context, BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    private void postRunnableOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
