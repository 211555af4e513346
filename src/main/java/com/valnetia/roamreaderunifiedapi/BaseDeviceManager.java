package com.valnetia.roamreaderunifiedapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.KeyedData;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationAdapter;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Common part of the reader managers: the communication manager they drive, and delivery of
 * status, progress and responses to the caller's handlers, on the UI thread when
 * RoamReaderUnifiedAPI.postResponseOnUIThread() asks for it.
 */
public abstract class BaseDeviceManager implements DeviceManager {

    public LandiCommunicationManager landiCommunicationManager;

    /**
     * Gives the communication manager its adapter on the first call; later calls keep it.
     */
    public boolean initialize(Context context) {
        if (!landiCommunicationManager.isInitialized()) {
            landiCommunicationManager.setLandiCommunicationAdapter(new LandiCommunicationAdapter(context.getApplicationContext()));
        }
        return true;
    }

    public boolean isInitialized() {
        return landiCommunicationManager != null && landiCommunicationManager.isInitialized();
    }

    @Override
    public boolean release() {
        if (landiCommunicationManager != null) {
            landiCommunicationManager.release();
        }
        return true;
    }

    public boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void postRunnableOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A success is reported as onConnected, a failure with a message as onError and one without
     * as onDisconnected. A null handler hears nothing.
     */
    public void postDeviceStatusOnStatusHandler(DeviceStatusHandler handler, boolean isSuccess, String errorMessage) {
        if (handler == null) {
            return;
        }
        if (isSuccess) {
            handler.onConnected();
        } else if (errorMessage != null) {
            handler.onError(errorMessage);
        } else {
            handler.onDisconnected();
        }
    }

    public void postDeviceStatusOnUiThread(final DeviceStatusHandler handler, final boolean isSuccess, final String errorMessage) {
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {
                    postDeviceStatusOnStatusHandler(handler, isSuccess, errorMessage);
                }
            });
        } else {
            postDeviceStatusOnStatusHandler(handler, isSuccess, errorMessage);
        }
    }

    public void postResponseOnUiThread(final DeviceResponseHandler handler, final Map<Parameter, Object> response) {
        if (handler == null) {
            return;
        }
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.onResponse(response);
                }
            });
        } else {
            handler.onResponse(response);
        }
    }

    public void postProgressOnUiThread(final DeviceResponseHandler handler, final ProgressMessage progressMessage, final String message) {
        if (handler == null) {
            return;
        }
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
            postRunnableOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.onProgress(progressMessage, message);
                }
            });
        } else {
            handler.onProgress(progressMessage, message);
        }
    }

    public EnumMap<Parameter, Object> createErrorResponseMap(Command command, ErrorCode errorCode) {
        EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
        responseMap.put(Parameter.Command, command);
        responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
        responseMap.put(Parameter.ErrorCode, errorCode);
        return responseMap;
    }

    public void notifyHandlerOfError(Command command, ErrorCode errorCode, DeviceResponseHandler handler) {
        postResponseOnUiThread(handler, createErrorResponseMap(command, errorCode));
    }

    public void sendCommandNotSupportedError(Command command, DeviceResponseHandler handler) {
        notifyHandlerOfError(command, ErrorCode.NOT_SUPPORTED_BY_READER, handler);
    }

    /**
     * Listens for wired headset plug broadcasts (audio jack readers).
     */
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

    /**
     * Display of a reader without one: every call is answered with NOT_SUPPORTED_BY_READER.
     */
    public DisplayControl getNotSupportedDisplayControl() {
        return new DisplayControl() {
            @Override
            public void writeText(Integer row, Integer col, DisplayTextCharset charset, String text, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.DisplayText, handler);
            }

            @Override
            public void enableBackLight(boolean enable, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.DisplayControl, handler);
            }

            @Override
            public void clearDisplay(DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.DisplayControl, handler);
            }

            @Override
            public void returnToHomeScreen(DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.DisplayControl, handler);
            }

            @Override
            public void showMenuOptions(String title, List<String> options, DisplayTextCharset charset, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CustomMenuSelection, handler);
            }
        };
    }

    /**
     * Keypad of a reader without one: every call is answered with NOT_SUPPORTED_BY_READER.
     */
    public KeyPadControl getNotSupportedKeyPadControl() {
        return new KeyPadControl() {
            @Override
            public void captureKeyPress(Integer timeout, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CaptureKeyPress, handler);
            }

            @Override
            public void collectKeyedCardData(DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CollectKeyedCardData, handler);
            }

            @Override
            public void collectKeyedCardData(KeyedData keyedData, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CollectKeyedCardData, handler);
            }

            @Override
            public void collectTipAmount(DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CollectTipAmount, handler);
            }

            @Override
            public void collectZipCode(DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.CollectZipCode, handler);
            }

            @Override
            public void promptPinMasterSessionKeyWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, Boolean isFallback, Integer mskIndex, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.KeyPadControl, handler);
            }

            @Override
            public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.KeyPadControl, handler);
            }

            @Override
            public void promptPinTDESBlockWithEncryptedPAN(LanguageCode languageCode, String pan, String panExpire, String encryptedPan, String format, Boolean isFallback, Integer timeout, PinByPassOption pinByPassOption, DeviceResponseHandler handler) {
                sendCommandNotSupportedError(Command.KeyPadControl, handler);
            }
        };
    }
}
