/*
 * Drives a MOBY5500 reader through the Landi communication manager and runs its LED pairing
 * handshake. initialize checks for an activated device, stores the status handler and pairing
 * callback, and hands activation to DeviceActivationTask on Runner. The package-private methods
 * send fixed LED-sequence commands (start, confirm, cancel, restart) and open a Bluetooth
 * connection. They report the pairing outcome to the stored callback and status handler, on the UI
 * thread when the API asks for that. One shared instance lives in a static field: getInstance
 * creates it lazily and release clears it.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.Context;
import android.util.Log;

import app.reader.util.ReaderUtils;

import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingConfirmationCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.BTConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.Runner;

public class MOBY5500DeviceManager extends LandiEmvReader implements TransactionManager
{
    /**
     * Shared singleton slot used by both getInstance overloads; release sets it back to null so
     * the next getInstance builds a fresh manager.
     */
    public static DeviceManager instance;
    /**
     * Bound to this manager when the manager is constructed.
     */
    public LedPairingConfirmationCallback confirmationCallback = new LedPairingCallbackAdapter(this);
    /**
     * Set only by initialize after the activated-device check passes; the notifyPairing methods
     * call it without a null check, so they rely on a successful initialize first.
     */
    public LedPairingCallback pairingCallback;

    public MOBY5500DeviceManager(LandiCommunicationManager communicationManager)
    {
        landiCommunicationManager = communicationManager;
    }

    @Override
    public boolean initialize(Context context, Boolean isExternalDevice, DeviceStatusHandler currentDeviceStatusHandler, LedPairingCallback paringCallback)
    {
        // With no activated device nothing is stored and no task is queued, so handlers from an
        // earlier successful call stay in place.
        if (landiCommunicationManager.getActivatedDevice() == null)
        {
            return false;
        }
        
        // Both handlers are stored before the activation task is handed off, so they are already
        // set whenever that task or the notify methods read them.
        this.currentDeviceStatusHandler = currentDeviceStatusHandler;
        this.pairingCallback = paringCallback;
        
        // The boolean returned reflects only the activated-device check; the activation itself is
        // carried out by DeviceActivationTask, not by this method.
        Runner.getInstance().run(new DeviceActivationTask(this, context));
        
        return true;
    }

    @Override
    public boolean release()
    {
        // Clearing the singleton first means a later getInstance creates a new manager, whatever
        // super.release returns.
        instance = null;
        return super.release();
    }

    @Override
    public DeviceType getType()
    {
        return DeviceType.MOBY5500;
    }

    @Override
    public DisplayControl getDisplayControl()
    {
        // This reader has no display or keypad control, so both getters return the base class's
        // not-supported objects.
        return getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl()
    {
        return getNotSupportedKeyPadControl();
    }

    /**
     * Tells the device to cancel the LED pairing sequence.
     */
    void cancelPairing()
    {
        Log.wtf("MOBY5500DeviceManager", "cancelPairing");
        // Sent with a 30000 timeout; the four LED commands share one prefix and differ only in
        // their last byte (01 start, 02 confirm, 03 cancel, 04 restart).
        landiCommunicationManager.execute(Command.InternalUseOnly_CancelLedSequence,
                "FFFFFFFF03",
                30000,
                new CommandSentHandler(this));
    }
    
    /**
     * Tells the device to confirm the LED pairing sequence.
     */
    void confirmPairing()
    {
        Log.wtf("MOBY5500DeviceManager", "confirmPairing");
        // Each LED command gets its own handler class, so the reply to a confirm is handled apart
        // from the replies to start, cancel and restart.
        landiCommunicationManager.execute(Command.InternalUseOnly_ConfirmLedSequence,
                "FFFFFFFF02",
                30000,
                new CommandSentErrorHandler(this));
    }

    void notifyPairingCancelled()
    {
        // When responses must go to the UI thread and the caller is on another thread, the
        // callback is wrapped in CancelNotifier and posted; otherwise it runs at once on the
        // current thread.
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread())
        {
            postRunnableOnUiThread(new CancelNotifier(this));
        }
        else
        {
            pairingCallback.canceled();
        }
        // The status handler is told in both branches.
        postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, "Pairing cancelled");
    }

    void notifyPairingFailed()
    {
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread())
        {
            postRunnableOnUiThread(new FailureNotifier(this));
        }
        else
        {
            pairingCallback.fail();
        }
        
        postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, "Pairing failed");
    }

    void notifyPairingSuccess()
    {
        if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread())
        {
            postRunnableOnUiThread(new SuccessNotifier(this));
        }
        else
        {
            pairingCallback.success();
        }
        // Success posts true with a null message, whereas the cancel and failure paths post false
        // with a text reason.
        postDeviceStatusOnUiThread(currentDeviceStatusHandler, true, null);
    }

    /**
     * Tells the device to restart the LED pairing sequence.
     */
    void restartLedSequence()
    {
        Log.wtf("MOBY5500DeviceManager", "restartLedSequence");
        landiCommunicationManager.execute(Command.InternalUseOnly_RestartLedSequence,
                "FFFFFFFF04",
                30000,
                new CommandResultHandler(this));
    }
    
    
    void startLedSequence()
    {
        // Starts the sequence that the confirm, cancel and restart commands act on; its reply goes
        // to CommandResponseHandler.
        landiCommunicationManager.execute(Command.InternalUseOnly_StartLedSequence,
                "FFFFFFFF01",
                30000,
                new CommandResponseHandler(this));
    }

    /**
     * Opens a Bluetooth connection to the given device.
     */
    void openDevice(Device device)
    {
        // Connection events go to LedPairingConnectionCallback, which is bound to this manager.
        landiCommunicationManager.open(new DeviceConnectionInfo(device),
                new BTConnectionBehavior(),
                new LedPairingConnectionCallback(this));
    }

    void postDataOnUiThread(byte[] data)
    {
        // The bytes are handed to LedSequenceConfirmTask and always posted to the UI thread,
        // without the postResponseOnUIThread check the notify methods make.
        postRunnableOnUiThread(new LedSequenceConfirmTask(this, data));
    }

    public static DeviceManager getInstance()
    {
        if (instance == null)
        {
            // Lazy creation with a new LandiCommunicationManager; an existing instance is returned
            // unchanged.
            instance = new MOBY5500DeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    public static DeviceManager getInstance(LandiCommunicationManager communicationManager)
    {
        // If an instance already exists the given communicationManager is not used, so a caller
        // that needs a specific manager must release the current instance first.
        if (instance == null)
        {
            instance = new MOBY5500DeviceManager(communicationManager);
        }
        return instance;
    }
    
    /**
     * Base for pairing command callbacks. Sent notices and errors are logged at error level, while
     * timeout, progress and suspension do nothing unless a subclass overrides them. Being a
     * non-static inner class, each instance belongs to an enclosing manager.
     */
    public abstract class PairingCommandCallback implements CommandCallback
    {

        @Override
        public void onCommandSent(Command command, String message)
        {
            Log.e(
                    "MOBY5500DeviceManager",
                    ReaderUtils.newBuilder("PairingCommandCallback::onCommandSent::Command::")
                            .append(command.toString())
                            .append("::msg::")
                            .append(message).toString());
        }

        @Override
        public void onCommandTimeout(Command command, String message)
        {

        }

        @Override
        public void onError(Command command, ErrorCode errorCode, String message, byte[] data)
        {
            Log.e("MOBY5500DeviceManager",
                    ReaderUtils.newBuilder("PairingCommandCallback::onError::Command::")
                            .append(command.toString())
                            .append("::errorCode::")
                            .append(errorCode)
                            .append("::message::")
                            .append(message).toString());
        }

        @Override
        public void onProgress(Command command, ProgressMessage progress, String message)
        {

        }

        @Override
        public void onSuspended(Command command)
        {

        }
    }

    @Override
    public boolean supportsRKI()
    {
        // Fixed capability answers for this model: RKI, USB, Bluetooth and NFC are reported as
        // supported, the audio jack is not.
        return true;
    }

    @Override
    public boolean supportsUSBInterface()
    {
        return true;
    }

    @Override
    public boolean supportsAudioJackInterface()
    {
        return false;
    }

    @Override
    public boolean supportsBluetoothInterface()
    {
        return true;
    }

    @Override
    public boolean supportsNFC()
    {
        return true;
    }
    
}
