/*
 * Drives an EMV card reader through a communication manager: each configuration or transaction
 * call becomes a LandiCommand run by ReaderUtils.executeCommand, and the reply comes back to a
 * DeviceResponseWrapper, which parses it with LandiResponseParser and posts one result map to the
 * caller's DeviceResponseHandler. Connection events flow back through LandiConnectionCallback and
 * TurnOnDeviceConnectionCallback to the registered status handler or to the one-shot turn-on
 * callback. Shared fields tie separate calls together. The DOL lists set during configuration
 * steer later response parsing, and encryptedDataStatusResponse carries the KSN from one
 * transaction step to the next. Cached version and capability maps answer repeat queries until the
 * next device status report, and pendingAids is drained five entries at a time across successive
 * submit commands.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;

import app.reader.util.ReaderUtils;

import com.valnetia.roamreaderunifiedapi.BaseDeviceManager;
import com.valnetia.roamreaderunifiedapi.ConfigurationManager;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.RoamReaderUnifiedAPI;
import com.valnetia.roamreaderunifiedapi.TransactionManager;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.CalibrationListener;
import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.LedPairingCallback;
import com.valnetia.roamreaderunifiedapi.callback.ReleaseHandler;
import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.CommandCallback;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.communicationadapter.ConnectionCallback;
import com.valnetia.roamreaderunifiedapi.constants.ApplicationSelectionOption;
import com.valnetia.roamreaderunifiedapi.constants.CardType;
import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceStatus;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareChecksumType;
import com.valnetia.roamreaderunifiedapi.constants.FirmwareComponentType;
import com.valnetia.roamreaderunifiedapi.constants.LanguageCode;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.constants.ResponseCode;
import com.valnetia.roamreaderunifiedapi.constants.ResponseType;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;
import com.valnetia.roamreaderunifiedapi.data.BaseTrackData;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.data.DeviceConnectionInfo;
import com.valnetia.roamreaderunifiedapi.data.EncryptedDataStatusResponse;
import com.valnetia.roamreaderunifiedapi.data.PublicKey;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfo;
import com.valnetia.roamreaderunifiedapi.data.ReaderVersionInfoExt;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommand;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.behaviors.AJConnectionBehavior;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;
import com.valnetia.roamreaderunifiedapi.utils.ValidParameters;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract base for concrete reader models, which supply getType and the supports* answers. The
 * same object serves as both ConfigurationManager and TransactionManager, because
 * getConfigurationManager and getTransactionManager return this.
 */
public abstract class LandiReader extends BaseDeviceManager implements
		ConfigurationManager, TransactionManager {

	public static final String TAG = "LandiReader";
	/**
	 * Listens for wired headset plug broadcasts. On a plug event with the manager already
	 * initialized, it activates an audio jack device and reopens the connection through
	 * landiConnectionCallback.
	 */
	public final HeadsetPlugReceiver mHeadsetPlugStateReceiver = new HeadsetPlugReceiver();
	public boolean isRegisteredForHeadsetPlugStateUpdates;
	/**
	 * Set and cleared by the plug receiver and forced to false when a Bluetooth device is
	 * activated. The close callback forwards its error message to the status handler only while
	 * this flag is true; otherwise the handler gets a null message.
	 */
	public boolean headsetPlugged;
	/**
	 * Default command timeout passed to every LandiCommand built here, except waitForCardRemoval,
	 * which passes its own argument. setCommandTimeout replaces it for all later commands.
	 */
	public int mTimeout = 10;

	/**
	 * Fixed set of AIDs that findKnownAid matches by AID string. On DeviceType.RP350x a match lets
	 * the reader complete application selection itself instead of asking the caller to choose.
	 */
	public static final Set<ApplicationIdentifier> knownAids = new HashSet<ApplicationIdentifier>();

	static {
		knownAids
				.add(new ApplicationIdentifier("A0000001524010", null, null));
		knownAids
				.add(new ApplicationIdentifier("A0000000042203", null, null));
		knownAids
				.add(new ApplicationIdentifier("A0000000980840", null, null));
	}

	/**
	 * Read by raiseVolume and by the close callback when it reinitializes after an audio jack
	 * error; both dereference it directly.
	 */
	public Context context;
	/**
	 * Answered per model by subclasses. supportsNFC gates every contactless command and
	 * supportsRKI the remote key commands. When support is missing, those commands answer with a
	 * not-supported error and never reach the device.
	 */
	public abstract boolean supportsAudioJackInterface();
	public abstract boolean supportsUSBInterface();
	public abstract boolean supportsBluetoothInterface();
	public abstract boolean supportsRKI();
	public abstract boolean supportsNFC();
	/**
	 * Set by the calibration overload of initialize and passed into every DeviceConnectionInfo
	 * built for an audio jack open.
	 */
	public CalibrationParameters calibrationParams;
	/**
	 * One-shot listener for turnOnDeviceViaAudioJack. postTurnOnDeviceStatus clears it after the
	 * first report, so later reports are only logged.
	 */
	public TurnOnDeviceCallback turnOnDeviceCallback;
	public LandiConnectionCallback landiConnectionCallback = new LandiConnectionCallback();
	/**
	 * Holds the status handler that was current when release ran. The close callback can then
	 * still report the disconnect to it even though currentDeviceStatusHandler is already null.
	 */
	public DeviceStatusHandler lastDeviceStatusHandler;
	public DeviceStatusHandler currentDeviceStatusHandler;
	public ReleaseHandler releaseHandler;
	/**
	 * True only between sending a card-wait command (EMVStartTransaction or
	 * WaitForMagneticCardSwipe) and the first success, error, timeout or card-detected progress.
	 * cancelWait refuses to cancel while it is false.
	 */
	public boolean canCallCancelWait;
	/**
	 * Set when cancelExecute accepted a cancel. The next
	 * CommandCancelFailedUponReceiptOfACancelWaitCommand error is then swallowed once instead of
	 * being reported.
	 */
	public boolean cancelRequested;
	/**
	 * True while the reader is finishing an automatic final application selection on
	 * DeviceType.RP350x. It suppresses that command's "sent" progress and relabels its response as
	 * EMVStartTransaction.
	 */
	public boolean awaitingAppSelection;
	/**
	 * DOL lists recorded by the configuration setters. Every EMV response is parsed against them,
	 * so they must match what was last sent to the device.
	 */
	public List<Parameter> amountDOL;
	public List<Parameter> responseDOL;
	public List<Parameter> onlineDOL;
	public List<Parameter> contactlessResponseDOL;
	public List<Parameter> contactlessOnlineDOL;
	/**
	 * Parsed ReadCapabilities and ReadVersion results that answer later queries without contacting
	 * the device. They are nulled on release and on every device status report.
	 */
	public EnumMap<Parameter, Object> cachedCapabilitiesMap;
	public EnumMap<Parameter, Object> cachedVersionMap;
	/**
	 * KSN and encrypted track from the latest response or EncryptedDataStatus query. Responses
	 * that lack a KSN reuse it until EMVStartTransaction or release resets it to null.
	 */
	public EncryptedDataStatusResponse encryptedDataStatusResponse;
	/**
	 * Queue of AIDs still to be submitted. All three submit methods share it, and each successful
	 * submit command pulls the next batch from its front.
	 */
	public List<ApplicationIdentifier> pendingAids;
	/**
	 * On DeviceType.RP350x, the AID and raw start-transaction response held back while the caller
	 * confirms the application. A later EMVFinalApplicationSelection for the same AID replays
	 * cachedBytes instead of sending a command.
	 */
	public String selectedAid;
	public byte[] cachedBytes = null;
	/**
	 * Accumulates log chunks across repeated RetrieveLog commands; it is emptied after the final
	 * chunk is delivered.
	 */
	public StringBuilder deviceLogBuilder = new StringBuilder();

	@Override
	public boolean isReady() {
		// Ready only when the communication manager's last status is OPEN_DEVICE_SUCCESS, so a
		// pending or failed open counts as not ready.
		return landiCommunicationManager.getDeviceStatus() == LandiDeviceStatus.OPEN_DEVICE_SUCCESS;
	}

	@Override
	public boolean initialize(Context context, DeviceStatusHandler deviceStatusHandler) {
		// Only the base class initialization runs here; all other initialize overloads end up in
		// this method.
		return super.initialize(context);
	}

	@Override
	public boolean initialize(Context context, boolean isAudioJackPairing, DeviceStatusHandler deviceStatusHandler) {
		return initialize(context, deviceStatusHandler);
	}

	@Override
	public boolean initialize(Context context,
			DeviceStatusHandler deviceStatusHandler,
			CalibrationParameters calibrationParams) {
		// Stored before initialization so that later audio jack opens can pass these parameters
		// through DeviceConnectionInfo.
		this.calibrationParams = calibrationParams;
		return initialize(context, deviceStatusHandler);
	}

	@Override
	public boolean initialize(Context context, Boolean isLedPairing, DeviceStatusHandler deviceStatusHandler, LedPairingCallback ledPairingCallback) {
		// LED pairing is reported as unsupported right away, but initialization still continues
		// with the boolean flag unboxed.
		ledPairingCallback.notSupported();
		return initialize(context, isLedPairing.booleanValue(), deviceStatusHandler);
	}

	@Override
	public boolean release() {
		// Order matters. The current handler is saved and cleared before closeDevice, so the close
		// callback takes its lastDeviceStatusHandler branch, reports the disconnect there once,
		// and then signals releaseHandler if one was given.
		lastDeviceStatusHandler = currentDeviceStatusHandler;
		LogUtils.write(TAG, "release::setting status handler to null");
		currentDeviceStatusHandler = null;
		closeDevice(null);
		calibrationParams = null;
		encryptedDataStatusResponse = null;
		// Dropping the caches means that a reader connected after release is queried afresh for
		// its version and capabilities.
		clearCachedMaps();
		return super.release();
	}

	@Override
	public void release(ReleaseHandler releaseHandler) {
		// Stored before release so that the close callback can call its done method once the
		// connection is closed.
		this.releaseHandler = releaseHandler;
		release();
	}

	@Override
	public Boolean activateDevice(Device device) {
		LogUtils.write(TAG, "activateReader::" + device);
		landiCommunicationManager.setActivatedDevice(device);
		// A Bluetooth device cannot be the headset, so the flag is cleared; afterwards close
		// errors for this device reach the status handler with a null message.
		if(device.getConnectionType() == CommunicationType.Bluetooth && headsetPlugged){
			headsetPlugged = false;
		}
		return true;
	}

	@Override
	public void turnOnDeviceViaAudioJack(Context context, TurnOnDeviceCallback turnOnDeviceCallback) {
		this.turnOnDeviceCallback = turnOnDeviceCallback;
		DeviceType deviceType = getType();

		// Only DeviceType.RP450c can be powered through the audio jack. Any other type reports
		// notSupported through the turn-on callback and opens nothing.
		if (DeviceType.RP450c != deviceType) {
			postTurnOnDeviceStatusOnUiThread(false, false, null);
			return;
		}

		// A model that supports turn-on but has no wired headset detected reports a failure with a
		// message, which is distinct from the notSupported case above.
		if (!isHeadsetConnected(context)) {
			postTurnOnDeviceStatusOnUiThread(true, false, "No audiojack device detected");
			return;
		}

		Device device = Device.newAudioJackDeviceInstance(getType());

		activateDevice(device);

		DeviceConnectionInfo info = new DeviceConnectionInfo(device, calibrationParams);

		// Base initialization runs after activation and before open. The open result reaches
		// TurnOnDeviceConnectionCallback, not the regular status handler.
		initialize(context);

		openDevice(info, new AJConnectionBehavior(), new TurnOnDeviceConnectionCallback());
	}

	@Override
	public List<Device> getAvailableDevices() {
		// Device discovery is not implemented: the list is always a new empty ArrayList, and
		// getStatus always reports STATE_IDLE.
		return new ArrayList<Device>();
	}

	@Override
	public DeviceStatus getStatus() {
		return DeviceStatus.STATE_IDLE;
	}

	@Override
	public void requestPairing(AudioJackPairingListenerWithDevice audioJackPairingListener) {
		audioJackPairingListener.onPairNotSupported();
	}

	@Override
	public void requestPairing(AudioJackPairingListener audioJackPairingListener) {
		audioJackPairingListener.onPairNotSupported();
	}

	@Override
	public void confirmPairing(Boolean code) {
		//no-op
	}

	@Override
	public void cancelSearch() {
		//no-op

	}

	@Override
	public CommunicationType getActiveCommunicationType() {
		return landiCommunicationManager.getActiveCommunicationType();
	}

	@Override
	public ConfigurationManager getConfigurationManager() {
		return this;
	}

	@Override
	public TransactionManager getTransactionManager() {
		return this;
	}

	@Override
	public void registerDeviceStatusHandler(DeviceStatusHandler deviceStatusHandler) {
		// Replaces any earlier handler. Connection callbacks read this field when they fire, not
		// when the open started.
		currentDeviceStatusHandler = deviceStatusHandler;
	}

	@Override
	public void postDeviceStatusOnStatusHandler(DeviceStatusHandler handler, boolean isSuccess,
												String errorMessage) {
		// Every connection status report, whether success or failure, invalidates the cached
		// version and capability maps before the base class posts it.
		clearCachedMaps();
		super.postDeviceStatusOnStatusHandler(handler, isSuccess, errorMessage);
	}

	public void openDevice(final DeviceConnectionInfo connectionInfo, final ConnectionBehavior connectionBehavior, final ConnectionCallback connectionCallback) {
		// Without a communication manager, nothing is opened and no callback fires; the only trace
		// is the log line.
		if (landiCommunicationManager != null) {
			landiCommunicationManager.open(connectionInfo, connectionBehavior, connectionCallback);
		} else {
			LogUtils.write(TAG, "Landi communication manager is null");
		}
	}

	public void closeDevice(final String errorMessage) {
		if (landiCommunicationManager != null) {
			// Closing always routes through landiConnectionCallback, so its onClose decides which
			// status handler hears about the disconnect.
			landiCommunicationManager.close(errorMessage, landiConnectionCallback);
		} else {
			LogUtils.write(TAG, "Landi communication manager is null");
		}
	}

	// ConfigurationManager interface methods:
	@Override
	public void setExpectedAmountDOL(List<Parameter> expectedAmountDOL) {
		// Keeps the caller's own list and removes the first KSN and EncryptedTrack from it,
		// instead of reordering a copy as the online and response setters do.
		amountDOL = expectedAmountDOL;
		amountDOL.remove(Parameter.KSN);
		amountDOL.remove(Parameter.EncryptedTrack);
	}

	@Override
	public void setExpectedContactlessOnlineDOL(List<Parameter> expectedContactlessOnlineDOL) {
		contactlessOnlineDOL = expectedContactlessOnlineDOL;
	}

	@Override
	public void setExpectedContactlessResponseDOL(List<Parameter> expectedContactlessResponseDOL) {
		contactlessResponseDOL = expectedContactlessResponseDOL;
	}

	@Override
	public void setExpectedOnlineDOL(List<Parameter> expectedOnlineDOL) {
		// The stored list has KSN and EncryptedTrack moved to its end (see reorderDolList). This
		// is the form the parser later uses to split online DOL responses.
		onlineDOL = reorderDolList(expectedOnlineDOL);
	}

	@Override
	public void setExpectedResponseDOL(List<Parameter> expectedResponseDOL) {
		responseDOL = reorderDolList(expectedResponseDOL);
	}

	@Override
	public void setOnlineDOL(List<Parameter> onlineDOL, final DeviceResponseHandler handler) {
		// After the setter runs, the argument is replaced by the reordered field. The device is
		// therefore configured with exactly the list that the parser will use.
		setExpectedOnlineDOL(onlineDOL);
		onlineDOL = this.onlineDOL;

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureOnlineDOLData,
						LandiCommandHelper.getConfigureDOLListCommand(Command.ConfigureOnlineDOLData, onlineDOL),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void setContactlessOnlineDOL(List<Parameter> onlineDOL, final DeviceResponseHandler handler) {
		// Contactless DOLs are stored as given, with no reordering. They are rejected before being
		// stored when the model lacks NFC.
		if(!supportsNFC()) {
			sendCommandNotSupportedError(Command.ConfigureContactlessOnlineDOLData, handler);
			return;
		}
		setExpectedContactlessOnlineDOL(onlineDOL);
		onlineDOL = this.contactlessOnlineDOL;

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureContactlessOnlineDOLData,
						LandiCommandHelper.getConfigureDOLListCommand(Command.ConfigureContactlessOnlineDOLData, onlineDOL),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void setResponseDOL(List<Parameter> responseDOL, final DeviceResponseHandler handler) {
		setExpectedResponseDOL(responseDOL);
		responseDOL = this.responseDOL;

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureResponseDOLData,
						LandiCommandHelper.getConfigureDOLListCommand(Command.ConfigureResponseDOLData, responseDOL),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void setContactlessResponseDOL(List<Parameter> responseDOL, final DeviceResponseHandler handler) {
		if(!supportsNFC()) {
			sendCommandNotSupportedError(Command.ConfigureContactlessResponseDOLData, handler);
			return;
		}
		setExpectedContactlessResponseDOL(responseDOL);
		responseDOL = this.contactlessResponseDOL;

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureContactlessResponseDOLData,
						LandiCommandHelper.getConfigureDOLListCommand(Command.ConfigureContactlessResponseDOLData, responseDOL),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void setAmountDOL(List<Parameter> amountDOL, final DeviceResponseHandler handler) {
		setExpectedAmountDOL(amountDOL);
		amountDOL = this.amountDOL;

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureAmountDOLData,
						LandiCommandHelper.getConfigureDOLListCommand(Command.ConfigureAmountDOLData, amountDOL),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void setCommandTimeout(Integer timeout) {
		this.mTimeout = timeout;
	}

	@Override
	public void setShutDownModeTime(Integer time, DeviceResponseHandler handler) {
		// Values outside 0 to 3600 are answered locally with InvalidParameters, posted on the UI
		// thread; the device is never contacted.
		if (time < 0 || time > 3600) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.ShutDownModeTime);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ShutDownModeTime,
						LandiCommandHelper.getShutDownModeTimeCommand(time), mTimeout), landiCommunicationManager);
	}

	@Override
	public void setEnergySaverModeTime(Integer time, DeviceResponseHandler handler) {

		// The energy saver range is 0 to 1800, half the shutdown limit, and it is checked the same
		// way.
		if (time < 0 || time > 1800) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.EnergySaverModeTime);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.EnergySaverModeTime,
						LandiCommandHelper.getEnergySaverModeTimeCommand(time), mTimeout), landiCommunicationManager);
	}

	@Override
	public void setUserInterfaceOptions(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureUserInterfaceOptions,
						LandiCommandHelper.getSetUserInterfaceOptionsCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void setUserInterfaceOptions(Integer timeout, LanguageCode isoLanguageCode, Byte someByte, Byte backlightTimeout, DeviceResponseHandler handler) {
		// The timeout, converted to thousandths, must fit in 16 bits and be at least 3000. For
		// example, 3 gives 3000 (accepted), 65 gives 65000 (accepted), and 66 gives 66000 > 65535
		// (rejected). backlightTimeout must be exactly 0 or 1, and the language code must be
		// present.
		if (timeout * 1000 > 0xFFFF || isoLanguageCode == null || (backlightTimeout != 0 && backlightTimeout != 1) || timeout*1000 < 3000) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.ConfigureUserInterfaceOptions);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}

		// Builds the value as hex text: four digits for the timeout in thousandths, then the
		// language code's hex form, then one byte each for someByte and backlightTimeout. A
		// timeout of 30 contributes "7530".
		String userInterfaceOptions = String.format("%04X%s%02X%02X", timeout*1000, isoLanguageCode.getISO689CodeInHex(), someByte, backlightTimeout);
		// The length prefix counts bytes, meaning hex characters divided by two. For example, a
		// 14-character body becomes "0007"; a trailing "00" follows the body.
		String hexByteLength = String.format("%04X", userInterfaceOptions.length() / 2);
		userInterfaceOptions = String.format("%s%s00", hexByteLength, userInterfaceOptions);
		// The fixed command prefix is prepended as given, and the whole string is sent as one raw
		// command.
		String fullCommand = String.format("%s%s", "FF810600", userInterfaceOptions);

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureUserInterfaceOptions, fullCommand, mTimeout), landiCommunicationManager);
	}

	@Override
	public void setApplicationSelectionFlag(ApplicationSelectionOption applicationSelectionOption, DeviceResponseHandler handler) {
		// Always answered with NOT_SUPPORTED_BY_READER, whatever option is passed.
		notifyHandlerOfError(Command.SetApplicationSelectionFlag, ErrorCode.NOT_SUPPORTED_BY_READER, handler);
	}

	@Override
	public void disableContactless(final DeviceResponseHandler handler) {
		if(!supportsNFC()) {
			sendCommandNotSupportedError(Command.DisableContactless, handler);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.DisableContactless,
						LandiCommandHelper.getEnableContactlessCommand(false), mTimeout), landiCommunicationManager);
	}

	@Override
	public void enableContactless(final DeviceResponseHandler handler) {
		if(!supportsNFC()) {
			sendCommandNotSupportedError(Command.EnableContactless, handler);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.EnableContactless,
						LandiCommandHelper.getEnableContactlessCommand(true), mTimeout), landiCommunicationManager);
	}

	@Override
	public void waitForCardRemoval(Integer timeout, final DeviceResponseHandler handler) {
		// The null check must come first, because the later tests unbox the timeout. The limit
		// allows up to 65, since 65 × 1000 = 65000 ≤ 0xFFFF, while 66 is rejected.
		if (timeout == null || timeout*1000 > 0xFFFF || timeout < 0) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.WaitForCardRemoval);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}
		// The device is given the wait in thousandths, while the command itself times out after
		// the raw timeout value instead of mTimeout.
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.WaitForCardRemoval,
						LandiCommandHelper.getWaitForCardRemovalCommand(timeout*1000), timeout), landiCommunicationManager);
	}

	@Override
	public void waitForMagneticCardSwipe(final DeviceResponseHandler handler) {
		LogUtils.writeInfo(TAG, "startMagStripeTransaction");
		// Enables cancelWait until the swipe arrives or the command ends;
		// stopWaitingForMagneticCardSwipe relies on this flag.
		canCallCancelWait = true;
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.WaitForMagneticCardSwipe,
						LandiCommandHelper.getReadMagStripeCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void stopWaitingForMagneticCardSwipe() {
		cancelWait();
	}

	@Override
	public void sendCommand(Map<Parameter, Object> parameters, final DeviceResponseHandler handler) {
		LogUtils.write(TAG, "sendCommand");
		// ValidParameters reports the first mandatory parameter that is missing. In that case, an
		// error map naming it is posted and nothing is sent.
		Enum missingParameter = ValidParameters.check(parameters);
		Command command = (Command) parameters.get(Parameter.Command);
		EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);

		if (missingParameter != null) {
			responseMap.put(Parameter.Command, command);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.MISSING_MANDATORY_PARAMETERS);
			responseMap.put(Parameter.ErrorDetails, "Missing mandatory paramerter " + missingParameter.toString());
			postResponseOnUiThread(handler, responseMap);
			return;
		}

		// Only the EMV commands below are handled. Any other command falls to the default branch,
		// where nothing is sent and the handler receives no response.
		switch (command) {
			case EMVStartTransaction:
				// Starting a transaction allows cancelling and forgets the KSN from any earlier
				// transaction, so the first response of this one triggers a fresh
				// EncryptedDataStatus query.
				canCallCancelWait = true;
				encryptedDataStatusResponse = null;
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getTransactionCommand(getType(), parameters), mTimeout),
						landiCommunicationManager);
				break;
			case EMVTransactionData:
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getTransactionCommand(getType(), parameters), mTimeout),
						landiCommunicationManager);
				break;
			case EMVCompleteTransaction:
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getTransactionCommand(getType(), parameters), mTimeout),
						landiCommunicationManager);
				break;
			case EMVTransactionStop:
				// Stopping abandons any confirmation that is still pending on DeviceType.RP350x,
				// so a later final selection cannot replay stale bytes.
				if (getType() == DeviceType.RP350x && cachedBytes != null) {
					cachedBytes = null;
					selectedAid = null;
				}
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getTransactionStopCommand(parameters), mTimeout),
						landiCommunicationManager);
				break;
			case EMVFinalApplicationSelection:
				// The reader already returned the data for the AID it asked to confirm; replay it locally
				if (getType() == DeviceType.RP350x && cachedBytes != null
						&& parameters.containsKey(Parameter.ApplicationIdentifier)
						&& parameters.get(Parameter.ApplicationIdentifier).toString().equals(selectedAid)) {
					// The replay drives a fresh wrapper through the same sequence a real command
					// would produce: sent, selection-completed progress, then onSuccess with the
					// bytes saved from the start-transaction response. Those bytes are parsed as
					// an EMVFinalApplicationSelection response, and the cache is emptied so that
					// they are used only once.
					DeviceResponseWrapper callback = new DeviceResponseWrapper(handler);
					callback.onCommandSent(command, null);
					callback.onProgress(Command.EMVFinalApplicationSelection,
							ProgressMessage.ApplicationSelectionCompleted, "C002");
					callback.onSuccess(Command.EMVFinalApplicationSelection, cachedBytes);
					cachedBytes = null;
					selectedAid = null;
					return;
				}
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getFinalAppSelectionCommand(parameters), mTimeout),
						landiCommunicationManager);
				break;
			case EMVResumeTransaction:
				ReaderUtils.executeCommand(this, handler,
						new LandiCommand(command,
								LandiCommandHelper.getResumeTransactionCommand(), mTimeout),
						landiCommunicationManager);
				break;
			default:
				break;
		}
	}

	@Override
	public void sendRawcommand(String rawCommand, final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.RawCommand, rawCommand, mTimeout), landiCommunicationManager);
	}

	@Override
	public void submitAIDList(Set<ApplicationIdentifier> pendingAids,
							  final DeviceResponseHandler handler) {
		// Copies the set into a list in its iteration order. Submissions then go out in batches of
		// up to five, continued from onSuccess until the list is empty; the handler gets one
		// response, after the last batch.
		this.pendingAids = new ArrayList<ApplicationIdentifier>(pendingAids);
		submitAidBatch(Command.SubmitAIDsList, handler);
	}

	@Override
	public void submitAIDWithTLVDataList(Set<ApplicationIdentifier> pendingAids,
										 final DeviceResponseHandler handler) {
		this.pendingAids = new ArrayList<ApplicationIdentifier>(pendingAids);
		submitAidBatch(Command.SubmitAIDsWithTLVDataList, handler);
	}

	@Override
	public void submitContactlessAIDList(
			Set<ApplicationIdentifier> pendingAids,
			final DeviceResponseHandler handler) {
		this.pendingAids = new ArrayList<ApplicationIdentifier>(pendingAids);
		submitAidBatch(Command.SubmitContactlessAIDsList, handler);
	}

	@Override
	public void clearAIDSList(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ClearAIDsList,
						LandiCommandHelper.getClearAIDsListCommand(), mTimeout), landiCommunicationManager);

	}

	@Override
	public void stopInitialization() {
		// Aborts a connection attempt that is still in progress; an already open connection is
		// left alone.
		landiCommunicationManager.cancelOpen();
	}

	@Override
	public void cancelLastCommand() {
		// Shares the guarded cancel path with stopWaitingForMagneticCardSwipe, so it only has an
		// effect while a card wait is running.
		cancelWait();
	}

	@Override
	public void cancelFirmwareUpdate() {
		landiCommunicationManager.cancelFirmwareUpdate();
	}

	@Override
	public void submitPublicKey(PublicKey publicKey,
								final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.SubmitPublicKey,
						LandiCommandHelper.getSubmitPublicKeyListCommand(publicKey), mTimeout), landiCommunicationManager);
	}

	@Override
	public void retrieveKSN(final DeviceResponseHandler handler) {
		final int RETRIEVE_CURRENT_AND_INITIAL_KSN = 0x01;
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.RetrieveKSN,
						LandiCommandHelper.getRetrieveKSNCommand(RETRIEVE_CURRENT_AND_INITIAL_KSN),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void retrieveKSN(Integer optionByte, DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.RetrieveKSN,
						LandiCommandHelper.getRetrieveKSNCommand(optionByte),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void clearPublicKeys(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ClearPublicKeys,
						LandiCommandHelper.getClearPubliKeysCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void revokePublicKey(PublicKey publicKey,
								final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.RevokePublicKey,
						LandiCommandHelper.getRevokePublicKeyCommand(publicKey), mTimeout), landiCommunicationManager);
	}

	@Override
	public void configureBeep(Boolean firstBeepSetting, Boolean secondBeepSetting, Boolean thirdBeepSetting, final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureBeep,
						LandiCommandHelper.getConfigureBeepCommand(firstBeepSetting, secondBeepSetting, thirdBeepSetting),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void generateBeep(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.GenerateBeep,
						LandiCommandHelper.getGenerateBeepCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void deleteLog(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.DeleteLog,
						LandiCommandHelper.getDeleteLogCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void resetLog(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ResetLog,
						LandiCommandHelper.getResetLogCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void retrieveLog(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.RetrieveLog,
						LandiCommandHelper.getRetrieveLogCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void startLogRecord(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.StartLogRecord,
						LandiCommandHelper.getStartLogRecordCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void startLogRecordViaUSB(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.StartLogRecordViaUSB,
						LandiCommandHelper.getStartLogRecordViaUSBCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void stopLogRecord(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.StopLogRecord,
						LandiCommandHelper.getStopLogRecordCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void stopLogRecordViaUSB(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.StopLogRecordViaUSB,
						LandiCommandHelper.getStopLogRecordViaUSBCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void resetDevice(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ResetDevice,
						LandiCommandHelper.getResetReaderCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getBatteryStatus(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.BatteryInfo,
						LandiCommandHelper.getBatteryStatusCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getBatteryLevelWithChargingStatus(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.BatteryInfoWithChargingStatus,
						LandiCommandHelper.getBatteryLevelWithChargingStatusCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getCardInsertionStatus(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.CardInsertionStatus,
						LandiCommandHelper.getCardInsertionStatusCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getCardPresenceInRFFieldStatus(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.CardPresenceInRFFieldStatus,
						LandiCommandHelper.getCardPresenceInRFFieldStatusCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getDeviceCapabilities(final DeviceResponseHandler handler) {
		// A cached capabilities map is answered immediately as a Success response, without a
		// device round trip, until a status report or release clears it.
		if (cachedCapabilitiesMap != null) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.ReadCapabilities);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Success);
			responseMap.putAll(cachedCapabilitiesMap);
			postResponseOnUiThread(handler, responseMap);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ReadCapabilities,
						LandiCommandHelper.getReadCapabilitiesCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void readVersion(final DeviceResponseHandler handler) {
		// Same short-cut as capabilities; onSuccess fills this cache only when the version
		// response passes its length and hardware-type checks.
		if (cachedVersionMap != null) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.ReadVersion);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Success);
			responseMap.putAll(cachedVersionMap);
			postResponseOnUiThread(handler, responseMap);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ReadVersion,
						LandiCommandHelper.getReadVersionCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void readVersionExt(final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ReadVersionExt,
						LandiCommandHelper.getReadVersionCommandExt(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getDeviceStatistics(final DeviceResponseHandler handler) {
		EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
		responseMap.put(Parameter.Command, Command.DeviceStatistics);
		responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
		responseMap.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
		// Unlike the other local errors, these not-supported answers call the handler directly on
		// the caller's thread instead of posting to the UI thread.
		handler.onResponse(responseMap);
	}

	@Override
	public void enableFirmwareUpdateMode(final DeviceResponseHandler handler) {
		EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
		responseMap.put(Parameter.Command, Command.EnableFirmwareUpdateMode);
		responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
		responseMap.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
		handler.onResponse(responseMap);
	}

	@Override
	public void updateFirmware(String firmwarePath, final DeviceResponseHandler handler) {
		EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
		responseMap.put(Parameter.Command, Command.UpdateFirmware);
		responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
		responseMap.put(Parameter.ErrorCode, ErrorCode.NOT_SUPPORTED_BY_READER);
		handler.onResponse(responseMap);
	}

	@Override
	public void getFirmwareChecksumInfo(FirmwareChecksumType checksumType, final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.GetFirmwareChecksumInfo,
						LandiCommandHelper.getFirmwareChecksumCommand(checksumType), mTimeout), landiCommunicationManager);
	}

	@Override
	public void getFirmwareVersion(FirmwareComponentType componentType, final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.GetFirmwareVersion,
						LandiCommandHelper.getGetFirmwareVersionCommand(componentType), mTimeout), landiCommunicationManager);
	}

	@Override
	public void setFirmwareVersion(FirmwareComponentType componentType, String version, final DeviceResponseHandler handler) {
		// Versions longer than 10 characters are rejected. A null version passes this check and
		// goes to the command helper as it is.
		if (version != null && version.length() > 10) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.SetFirmwareVersion);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.SetFirmwareVersion,
						LandiCommandHelper.getSetFirmwareVersionCommand(componentType, version), mTimeout), landiCommunicationManager);
	}

	/**
	 * keyType must be 0 or 1, and key, checkValue and keyId must be non-empty; anything else is
	 * answered locally with InvalidParameters.
	 */
	@Override
	public void loadSessionKey(Integer keyType, String key, String checkValue, String keyId, String additionalKey, String additionalData, final DeviceResponseHandler handler) {
		// additionalKey is only mandatory for key type 1
		if (TextUtils.isEmpty(key) || keyType > 1 || keyType < 0
				|| TextUtils.isEmpty(checkValue) || TextUtils.isEmpty(keyId)
				|| (keyType == 1 && TextUtils.isEmpty(additionalKey))) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.LoadSessionKey);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.LoadSessionKey,
						LandiCommandHelper.getLoadSessionKeyCommand(keyType, key, checkValue, keyId, additionalKey, additionalData),
						mTimeout), landiCommunicationManager);
	}

	@Override
	public void selectE2EKey(Integer keyIndex, final DeviceResponseHandler handler) {
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.SelectE2EKey,
						LandiCommandHelper.getSelectE2ECommand(keyIndex), mTimeout), landiCommunicationManager);
	}

	@Override
	public void enableRkiMode(final DeviceResponseHandler handler) {
		if (!supportsRKI()) {
			sendCommandNotSupportedError(Command.EnableRkiMode, handler);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.EnableRkiMode,
						LandiCommandHelper.getEnableRkiModeCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void readCertificateFilesVersion(final DeviceResponseHandler handler) {
		if (!supportsRKI()) {
			sendCommandNotSupportedError(Command.ReadCertificateFilesVersion, handler);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ReadCertificateFilesVersion,
						LandiCommandHelper.getReadCertificateFilesVersionCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void readKeyMappingInfo(final DeviceResponseHandler handler) {
		if (!supportsRKI()) {
			sendCommandNotSupportedError(Command.ReadKeyMappingInfo, handler);
			return;
		}
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ReadKeyMappingInfo,
						LandiCommandHelper.getReadKeyMappingInfoCommand(), mTimeout), landiCommunicationManager);
	}

	@Override
	public void triggerRki(String rkiData, final DeviceResponseHandler handler) {
		if (!supportsRKI()) {
			sendCommandNotSupportedError(Command.TriggerRki, handler);
			return;
		}
		// Remote key injection bypasses ReaderUtils.executeCommand. The manager reports straight
		// to a wrapper, which runs the usual response mapping.
		landiCommunicationManager.triggerRki(rkiData, new DeviceResponseWrapper(handler));
	}

	@Override
	public void configureContactlessTransactionOptions(Boolean enableSupportForExpressPayM, Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean zipEntry, DeviceResponseHandler handler) {
		// Passes -1 as the tap detection wait time, so the shorter configuration template without
		// a wait field is sent.
		configureContactlessTransactionOptions(enableSupportForExpressPayM, mRAllowed, eBAllowed, eZAllowed, eMVAllowed, payWaveAllowed, expressPayM, payPassM, zipEntry, -1, handler);
	}

	@Override
	public void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Integer tapDetectionWaitTime, DeviceResponseHandler handler) {
		// Fills the two newer flags with false; the next overload does the same for
		// reversePayPassMDataForAndroid.
		configureContactlessTransactionOptions(mRAllowed, eBAllowed, eZAllowed, eMVAllowed, payWaveAllowed, expressPayM, payPassM, payPassLogFormatForM, zipEntry, false, false, tapDetectionWaitTime, handler);
	}

	@Override
	public void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Boolean eMVRemovalTimeoutAllowed, Boolean saveTlvEntryForMirExpressPayM, Integer tapDetectionWaitTime, DeviceResponseHandler handler) {
		configureContactlessTransactionOptions(mRAllowed, eBAllowed, eZAllowed, eMVAllowed, payWaveAllowed, expressPayM, payPassM, payPassLogFormatForM, zipEntry, eMVRemovalTimeoutAllowed, saveTlvEntryForMirExpressPayM, tapDetectionWaitTime, false, handler);
	}

	@Override
	public void configureContactlessTransactionOptions(Boolean mRAllowed, Boolean eBAllowed, Boolean eZAllowed, Boolean eMVAllowed, Boolean payWaveAllowed, Boolean expressPayM, Boolean payPassM, Boolean payPassLogFormatForM, Boolean zipEntry, Boolean eMVRemovalTimeoutAllowed, Boolean saveTlvEntryForMirExpressPayM, Integer tapDetectionWaitTime, Boolean reversePayPassMDataForAndroid, DeviceResponseHandler handler) {
		// Contactless configuration is refused on models without NFC before any parameter is
		// examined.
		if (!supportsNFC()) {
			sendCommandNotSupportedError(Command.ConfigureContactlessTransaction, handler);
			return;
		}

		// The wait time must fit the four hex digits reserved for it, so values up to 0xFFFF
		// (65535) are accepted. Negative values are not rejected; they select the shorter template
		// instead.
		if (tapDetectionWaitTime > 0xFFFF) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, Command.ConfigureContactlessTransaction);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.InvalidParameters);
			postResponseOnUiThread(handler, responseMap);
			return;
		}

		// Each allowed option sets one bit in one of two configuration bytes. For example,
		// mRAllowed plus eMVAllowed gives byte 1 = 0x40 | 0x01 = 0x41, and payWaveAllowed plus
		// zipEntry gives byte 2 = 0x80 | 0x01 = 0x81.
		byte expressPayMConfigurationByte1 = 0x00;
		byte expressPayMConfigurationByte2 = 0x00;

		if (reversePayPassMDataForAndroid)
			expressPayMConfigurationByte1 |=  0x80;
		if (eMVRemovalTimeoutAllowed)
			expressPayMConfigurationByte1 |= 0x10;
		if (saveTlvEntryForMirExpressPayM)
			expressPayMConfigurationByte1 |= 0x08;
		if (mRAllowed)
			expressPayMConfigurationByte1 |= 0x40;
		if (eBAllowed)
			expressPayMConfigurationByte1 |= 0x04;
		if (eZAllowed)
			expressPayMConfigurationByte1 |= 0x02;
		if (eMVAllowed)
			expressPayMConfigurationByte1 |= 0x01;

		// The second byte collects the card-scheme and zip entry options in the same way; unset
		// options leave their bits zero.
		if (payWaveAllowed)
			expressPayMConfigurationByte2 |= 0x80;
		if (expressPayM)
			expressPayMConfigurationByte2 |= 0x10;
		if (payPassM)
			expressPayMConfigurationByte2 |= 0x08;
		if (payPassLogFormatForM)
			expressPayMConfigurationByte2 |= 0x04;
		if (zipEntry)
			expressPayMConfigurationByte2 |= 0x01;

		String tagLengthValue;

		// Masking with 0xFF turns a byte such as 0xC1, which is negative as a Java byte, into 193,
		// which prints as "C1". A wait time of 500 appends "01F4", while -1 picks the template
		// without it.
		if (tapDetectionWaitTime > -1)
			tagLengthValue = String.format("FF8124000004%02X%02X%04X00", 0xFF & expressPayMConfigurationByte1, 0xFF & expressPayMConfigurationByte2, tapDetectionWaitTime);
		else
			tagLengthValue = String.format("FF8124000002%02X%02X00", 0xFF & expressPayMConfigurationByte1, 0xFF & expressPayMConfigurationByte2);

		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(Command.ConfigureContactlessTransaction,
						tagLengthValue, mTimeout), landiCommunicationManager);
	}

	@Override
	public void startCalibration(Context context, CalibrationListener calibrationListener) {
		// Calibration runs entirely inside the communication manager; the context argument is not
		// used.
		landiCommunicationManager.startCalibration(calibrationListener);
	}

	@Override
	public void stopCalibration(Context context) {
		landiCommunicationManager.stopCalibration();
	}

	public CommunicationType getActivatedDeviceCommunicationType() {
		// When no device has been activated yet, the audio jack is assumed, which is the case
		// where the close callback reinitializes after an error.
		return landiCommunicationManager.getActivatedDevice() != null ? landiCommunicationManager.getActivatedDevice().getConnectionType() : CommunicationType.AudioJack;
	}

	public boolean isHeadsetPlugged() {
		return headsetPlugged;
	}

	public static String getTag() {
		return TAG;
	}

	public boolean isHeadsetConnected(final Context context) {
		// A null context, or a missing audio service, counts as no headset instead of failing.
		AudioManager audioManager = (context != null)
				? (AudioManager) context.getSystemService(Context.AUDIO_SERVICE)
				: null;
		return (audioManager != null) ? audioManager.isWiredHeadsetOn() : false;
	}

	public void raiseVolume() {
		// Raises the music stream one step at a time until it reaches its maximum. For example, a
		// maximum of 15 and a current volume of 9 give 6 ADJUST_RAISE calls.
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int adjustTimes = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		for (int i = 0; i < adjustTimes; i++) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_VIBRATE);
		}
	}

	/**
	 * Handles ACTION_HEADSET_PLUG broadcasts, whose "state" extra is 0 when unplugged and 1 when
	 * plugged; any other value, including a missing extra read as -1, is ignored.
	 */
	public class HeadsetPlugReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
				final int state = intent
						.getIntExtra("state", -1);
				switch (state) {
					case 0:
						LogUtils.write(TAG, "Headset is unplugged");
						headsetPlugged = false;
						break;
					case 1:
						LogUtils.write(TAG, "Headset is plugged");
						headsetPlugged = true;
						// Reconnects automatically only after initialization. A plug event before
						// that only records the flag, and turnOnDeviceViaAudioJack or a later
						// initialize opens the device.
						if (isInitialized()) {
							final Device device = Device.newAudioJackDeviceInstance(getType());
							activateDevice(device);
							DeviceConnectionInfo info = new DeviceConnectionInfo(device, calibrationParams);
							openDevice(info, new AJConnectionBehavior(), landiConnectionCallback);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Forces the next readVersion and getDeviceCapabilities calls to query the device.
	 */
	private void clearCachedMaps() {
		cachedCapabilitiesMap = null;
		cachedVersionMap = null;
	}

	private void notifyReleaseDone() {
		// When responses must go to the UI thread and this call is off it, the call reposts itself
		// through ReleaseStatusTask. On the right thread, the handler is called once and then
		// dropped.
		if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
			postRunnableOnUiThread(new ReleaseStatusTask(this));
		} else {
			if (releaseHandler != null) {
				releaseHandler.done();
				releaseHandler = null;
			}
		}
	}

	/**
	 * Carries notifyReleaseDone onto the UI thread by calling back into the same reader.
	 */
	protected class ReleaseStatusTask implements Runnable {
		private LandiReader landiReader;

		public ReleaseStatusTask(LandiReader landiReader) {
			this.landiReader = landiReader;
		}

		public void run() {
			landiReader.notifyReleaseDone();
		}
	}

	// Landi Connection Callback
	public class LandiConnectionCallback implements ConnectionCallback {
		/**
		 * Regular connection callback for normal opens and for every close; it reports to
		 * whichever status handler is current when the event arrives.
		 */
		@Override
		public void onOpenSuccess() {
			final CommunicationType connectionType = getActivatedDeviceCommunicationType();
			LogUtils.write(TAG, "LandiConnectionCallback::onOpenSuccess::" + "Open device in " + connectionType + " success");
			postDeviceStatusOnUiThread(currentDeviceStatusHandler, true, null);
		}

		@Override
		public void onOpenError(LandiDeviceStatus status) {
			// The failing LandiDeviceStatus name becomes the error text for the status handler.
			String message = status.toString();
			LogUtils.writeError(TAG, "LandiConnectionCallback::onOpenError::" + "message::" + message);
			postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, message);
		}

		@Override
		public void onClose(String errorMessage) {
			LogUtils.write(TAG, "LandiConnectionCallback::onClose::" + "message::" + errorMessage);
			LogUtils.write(TAG, "LandiConnectionCallback::onClose::" + "isHeadsetPluggedIn::" + headsetPlugged);
			// With a registered handler, the handler hears of the disconnect. If the close had an
			// error and the active device is the audio jack, initialization is rerun with the same
			// handler so the manager can reconnect.
			if(currentDeviceStatusHandler != null) {
				postDeviceStatusOnUiThread(currentDeviceStatusHandler, false, headsetPlugged ? errorMessage : null);
				if(errorMessage != null && getActivatedDeviceCommunicationType() == CommunicationType.AudioJack) {
					initialize(context, currentDeviceStatusHandler);
				}
			} else if(lastDeviceStatusHandler != null){
				// After release, the saved handler gets the disconnect report exactly once and is
				// then dropped.
				LogUtils.write(TAG, "posting status on internal release handler");
				postDeviceStatusOnUiThread(lastDeviceStatusHandler, false, headsetPlugged ? errorMessage : null);
				lastDeviceStatusHandler = null;
			}

			// Signals the release handler only after the status reports above, so callers see the
			// disconnect before done.
			if(releaseHandler != null) {
				notifyReleaseDone();
			}
		}
	}

	/**
	 * Used only by turnOnDeviceViaAudioJack. Every outcome is reported to the one-shot turn-on
	 * callback as implemented, with success only on a successful open.
	 */
	public class TurnOnDeviceConnectionCallback implements ConnectionCallback {

		@Override
		public void onOpenSuccess() {
			postTurnOnDeviceStatusOnUiThread(true, true, null);
			LogUtils.write(TAG, "TurnOnDeviceLandiConnectionCallback::onOpenSuccess");
		}

		@Override
		public void onOpenError(LandiDeviceStatus status) {
			String message = status.toString();
			// The failure text comes from the manager's current status, not from the status
			// argument; the argument is only logged.
			postTurnOnDeviceStatusOnUiThread(true, false, landiCommunicationManager.getDeviceStatus().toString());
			LogUtils.write(TAG, "TurnOnDeviceLandiConnectionCallback::onOpenError::" + "message" + message);
		}

		@Override
		public void onClose(String errorMessage) {
			LogUtils.write(TAG, "TurnOnDeviceLandiConnectionCallback::onClose::" + "message::" + errorMessage);
			postTurnOnDeviceStatusOnUiThread(true, false, errorMessage);
		}
	}

	public void postTurnOnDeviceStatus(boolean isImplemented, boolean isSuccess, String errorMessage) {
		// The callback is read into a local first and the field is cleared at the end, so each
		// turn-on request is answered at most once; a second report only logs.
		TurnOnDeviceCallback turnOnDeviceCallback = this.turnOnDeviceCallback;
		if (turnOnDeviceCallback == null) {
			LogUtils.writeError(TAG, "null "
					+ "turnOnDeviceCallback cannot post status::"
					+ this.turnOnDeviceCallback + "::error::" + errorMessage);
			return;
		}

		// isImplemented false means the model cannot be turned on this way; only an implemented
		// attempt distinguishes success from failure.
		if (!isImplemented) {
			turnOnDeviceCallback.notSupported();
		} else {
			if (isSuccess) {
				turnOnDeviceCallback.success();
			} else {
				turnOnDeviceCallback.failed(errorMessage);
			}
		}

		this.turnOnDeviceCallback = null;
	}

	/**
	 * Carries one turn-on result onto the UI thread, where postTurnOnDeviceStatus delivers it.
	 */
	protected class TurnOnDeviceStatusTask implements Runnable {
		private Boolean isImplemented;
		private Boolean isSuccess;
		private String errorMessage;
		private LandiReader landiReader;

		public TurnOnDeviceStatusTask(LandiReader landiReader, Boolean isImplemented, Boolean isSuccess, String errorMessage) {
			this.landiReader = landiReader;
			this.isImplemented = isImplemented;
			this.isSuccess = isSuccess;
			this.errorMessage = errorMessage;
		}

		public void run() {
			landiReader.postTurnOnDeviceStatus(isImplemented, isSuccess, errorMessage);
		}
	}

	public void postTurnOnDeviceStatusOnUiThread(boolean isImplemented, boolean isSuccess, String errorMessage) {
		// Same thread rule as release: post a runnable when the API wants UI-thread delivery and
		// this call is off it, otherwise deliver directly.
		if (RoamReaderUnifiedAPI.postResponseOnUIThread() && !isUiThread()) {
			postRunnableOnUiThread(new TurnOnDeviceStatusTask(this, isImplemented, isSuccess, errorMessage));
		} else {
			postTurnOnDeviceStatus(isImplemented, isSuccess, errorMessage);
		}
	}

	/**
	 * One wrapper serves one command, and its handler field is nulled after the final response, so
	 * each request produces a single result. The three-argument form is used only for
	 * EncryptedDataStatus queries, where command and cachedMap hold the original command and its
	 * unfinished response map.
	 */
	public class DeviceResponseWrapper implements CommandCallback {
		public DeviceResponseHandler handler;
		public EnumMap<Parameter, Object> cachedMap;
		public final Command command;
		public DeviceResponseWrapper(Command command,
				EnumMap<Parameter, Object> cachedMap,
				DeviceResponseHandler handler) {
			this.handler = handler;
			this.command = command;
			this.cachedMap = cachedMap;
		}

		public DeviceResponseWrapper(DeviceResponseHandler handler) {
			this(null, null, handler);
		}

		@Override
		public void onCommandSent(Command command, String message) {
			LogUtils.write(TAG, "LandiCommandCallback::onCaseSent::" + "Command::"
					+ command.toString() + "::message::" + message);

			// Converts "command sent" into a progress message that fits the command, such as
			// telling the user to insert, remove or swipe a card.
			if (handler != null) {
				switch (command) {
					case EMVStartTransaction:
						postProgressOnUiThread(handler,
								ProgressMessage.PleaseInsertCard, " Command "
										+ command.toString()
										+ " sent. Please Insert Card after beep.");
						break;
					case EMVTransactionStop:
						postProgressOnUiThread(handler,
								ProgressMessage.PleaseRemoveCard, " Command "
										+ command.toString()
										+ " sent. Please remove Card after beep.");
						break;
					case EMVFinalApplicationSelection:
						// During an automatic final selection, the caller still sees one
						// start-transaction flow, so no extra "sent" progress is posted.
						if (!awaitingAppSelection) {
							postProgressOnUiThread(handler,
									ProgressMessage.CommandSent, " Command "
											+ command.toString()
											+ " sent. Waiting for response.");
						}
						break;
					case WaitForMagneticCardSwipe:
						postProgressOnUiThread(handler,
								ProgressMessage.WaitingforCardSwipe, " Command "
										+ command.toString()
										+ " sent. Please swipe the card.");
						break;
					default:
						postProgressOnUiThread(handler,
								ProgressMessage.CommandSent, " Command "
										+ command.toString()
										+ " sent. Waiting for response.");
						break;
				}
			}
		}

		@Override
		public void onCommandTimeout(Command command, String message) {
			LogUtils.write(TAG, "LandiCommandCallback::onCaseTimeout::" + "Command::"
					+ command.toString() + "::message::" + message);
			// A timeout ends any card wait, so cancelling is no longer allowed.
			canCallCancelWait = false;
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, command);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
			responseMap.put(Parameter.ErrorCode, ErrorCode.ReaderTimeout);

			postResponseOnUiThread(handler, responseMap);
			// Dropping the handler ensures that a late reply for the timed-out command cannot
			// produce a second response.
			handler = null;
		}

		/**
		 * Makes sure every EMV result carries a KSN. If the response has its own KSN, that becomes
		 * the stored one; otherwise the stored KSN of the running transaction is copied in. If
		 * none is stored yet, an EncryptedDataStatus query is sent, and its wrapper later merges
		 * the result into this map.
		 */
		private void handleMapResponse(Command command, EnumMap<Parameter, Object> responseMap) {
			// A response with its own KSN replaces the stored status, so later steps of the
			// transaction reuse this newer value.
			if (hasKsn(responseMap)) {
				encryptedDataStatusResponse = buildEncryptedDataStatusResponse(responseMap);

				if(encryptedDataStatusResponse.isRoamE2E())
					BaseTrackData.addPackEncryptedTrackData(responseMap);

				postResponseOnUiThread(handler, responseMap);
				handler = null;
			} else {
				// isRoamE2E decides whether the encrypted track is copied as well and packed by
				// BaseTrackData; otherwise only the KSN is added.
				if (encryptedDataStatusResponse != null) {
					responseMap.put(Parameter.KSN, encryptedDataStatusResponse.getKSN());
					if(encryptedDataStatusResponse.isRoamE2E()) {
						responseMap.put(Parameter.EncryptedTrack, encryptedDataStatusResponse.getEncryptedTrack());
						BaseTrackData.addPackEncryptedTrackData(responseMap);
					}
					postResponseOnUiThread(handler, responseMap);
					handler = null;
				} else {
					// The handler passes to the query's wrapper, and this wrapper keeps its
					// reference without posting anything further.
					sendEncryptedDataStatus(command, responseMap, handler);
				}
			}
		}

		/**
		 * A command cancelled by cancelWait is reported as it is. Any other EMV or swipe error
		 * still fetches the encrypted data status, and the error code survives because the cached
		 * map is merged over the query's Success code.
		 */
		private void handleErrorResponse(EnumMap<Parameter, Object> responseMap, ErrorCode errorCode, String message, Command command) {
			if (errorCode == ErrorCode.CommandCancelledUponReceiptOfACancelWaitCommand) {
				postResponseOnUiThread(handler, responseMap);
				handler = null;
			} else {
				sendEncryptedDataStatus(command, responseMap, handler);
			}
		}

		@Override
		public void onProgress(Command command, ProgressMessage progressMessage,
				String message) {
			// Once a card is swiped, inserted or tapped, the wait can no longer be cancelled.
			if (ProgressMessage.SwipeDetected == progressMessage
					|| ProgressMessage.CardInserted == progressMessage
					|| ProgressMessage.TapDetected == progressMessage) {
				canCallCancelWait = false;
			}
			LogUtils.write(TAG, "LandiCommandCallback::onProgress::" + "Command::"
					+ command.toString() + "::message::" + message);
			postProgressOnUiThread(handler, progressMessage, message);
		}

		@Override
		public void onError(Command command, ErrorCode errorCode, String message, byte[] response) {

			// After an accepted cancel, the reader may still report that cancelling failed. That
			// single error is dropped without reaching the handler, and the flag resets.
			if (cancelRequested &&
					errorCode == ErrorCode.CommandCancelFailedUponReceiptOfACancelWaitCommand) {
				cancelRequested = false;
				LogUtils.write(TAG, "Ignoring cancelWait error::" + errorCode);
				return;
			}

			if (LogUtils.isEnabled()) {
				if (response != null && response.length > 0) {
					LogUtils.write(TAG, "LandiCommandCallback::onError::" + "Command::" + command.toString()
							+ "::errorCode::" + errorCode + "::message::" + message + "::response::" + ByteUtils.byteArray2HexString(response));
				} else {
					LogUtils.write(TAG, "LandiCommandCallback::onError::" + "Command::" + command.toString()
							+ "::errorCode::" + errorCode + "::message::" + message);
				}
			}

			canCallCancelWait = false;
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);

			// A failed EncryptedDataStatus query delivers the original response unchanged, with
			// its own command and codes and no error added.
			if (Command.EncryptedDataStatus == command && cachedMap != null) {
				responseMap.put(Parameter.Command, this.command);
				responseMap.putAll(cachedMap);
			}

			if (Command.EncryptedDataStatus != command) {
				responseMap.put(Parameter.Command, command);
				responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
				responseMap.put(Parameter.ErrorCode, errorCode);
			}

			// A lost connection is reported first, with the handler then dropped. For Bluetooth,
			// the device is closed only when the message mentions the Bluetooth channel; every
			// other transport always closes, passing the message to the close callback.
			if (ErrorCode.CardReaderNotConnected == errorCode) {
				postResponseOnUiThread(handler, responseMap);
				handler = null;
				if (getActivatedDeviceCommunicationType() == CommunicationType.Bluetooth && !message.contains("Bluetooth channel"))
					return;
				closeDevice(message);
				return;
			}

			switch (command) {
				case EMVStartTransaction:
				case EMVTransactionData:
				case EMVCompleteTransaction:
				case EMVFinalApplicationSelection:
				case EMVResumeTransaction:
					// Partial EMV data in an error reply is parsed when possible. A parse failure
					// is only logged, so the error itself is still reported.
					try {
						responseMap.putAll(LandiResponseParser.parseEMVCommandResponse(
												command, amountDOL, responseDOL,
												onlineDOL, contactlessResponseDOL,
												contactlessOnlineDOL, response));
					} catch(Exception ex) {
						LogUtils.write(TAG, ex);
					}
					handleErrorResponse(responseMap, errorCode, message, command);
					break;
				case WaitForMagneticCardSwipe:
					responseMap.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
					responseMap.putAll(LandiResponseParser
							.parseReadMagneticCardDataCommandResponse(response));
					handleErrorResponse(responseMap, errorCode, message, command);
					break;
				case RawCommand:
					if (response != null && response.length > 0) {
						responseMap.put(Parameter.RawResponse, ByteUtils.byteArray2HexString(response));
						// The raw reply is returned together with the error code's value appended,
						// mirroring the fixed suffix the success path appends.
						responseMap.put(Parameter.RawResponseWithResponseCode, ByteUtils.byteArray2HexString(response) + errorCode.getValue());
					}
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case EnableRkiMode:
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CollectZipCode:
					// An error value of 0xFFFF (0x10000 - 1) is reported as the command-specific
					// aborted code instead of the generic one.
					if (errorCode.getErrorCodeValue() == 0x10000 - 1)
						responseMap.put(Parameter.ErrorCode, ErrorCode.CollectZipCodeAborted);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CollectTipAmount:
					if (errorCode.getErrorCodeValue() == 0x10000 - 1)
						responseMap.put(Parameter.ErrorCode, ErrorCode.TipEntryAborted);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CustomMenuSelection:
					if (errorCode.getErrorCodeValue() == 0x10000 - 1)
						responseMap.put(Parameter.ErrorCode, ErrorCode.CustomMenuSelectionAborted);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				default:
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
			}

		}

		/**
		 * Stores whatever KSN and EncryptedTrack the map holds; either may be null if the parser
		 * did not supply it.
		 */
		private EncryptedDataStatusResponse buildEncryptedDataStatusResponse(EnumMap<Parameter, Object> responseMap) {
			return new EncryptedDataStatusResponse((String) responseMap.get(Parameter.KSN), (String) responseMap.get(Parameter.EncryptedTrack));
		}

		@Override
		public void onSuccess(Command command, byte[] response) {
			if (LogUtils.isEnabled()) {
				if (response != null && response.length > 0) {
					LogUtils.write(TAG, "LandiCommandCallback::onSuccess::" + "Command::"
							+ command.toString() + "::message::" + ByteUtils.byteArray2HexString(response));
				} else {
					LogUtils.write(TAG, "LandiCommandCallback::onSuccess::" + "Command::" +
							command.toString());
				}
			}

			// Any reply, successful or not, ends the cancellable window opened by a card-wait
			// command.
			canCallCancelWait = false;

			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			EnumMap<Parameter, Object> parsedMap;
			responseMap.put(Parameter.Command, command);
			responseMap.put(Parameter.ResponseCode, ResponseCode.Success);

			// Each command either posts its parsed map and drops the handler, or hands the handler
			// on to a follow-up command (encrypted status, the next AID batch, the next log chunk
			// or an automatic final selection), which then owns the final response.
			switch (command) {
				case EMVStartTransaction:
				case EMVFinalApplicationSelection:
					parsedMap = LandiResponseParser.parseEMVCommandResponse(command,
							amountDOL, responseDOL, onlineDOL,
							contactlessResponseDOL, contactlessOnlineDOL, response);
					responseMap.putAll(parsedMap);
					// A response without a ResponseType is posted with only the command and
					// Success.
					if (responseMap.containsKey(Parameter.ResponseType)) {
						ResponseType responseType = (ResponseType) responseMap.get(Parameter.ResponseType);
						switch (responseType) {
							case MAGNETIC_CARD_DATA:
								postProgressOnUiThread(handler, ProgressMessage.SwipeDetected,
										"Card swipe detected. Sending encrypted data status command...");
								handleMapResponse(command, responseMap);
								break;
							case LIST_OF_AIDS:
								List<ApplicationIdentifier> aidList = (List<ApplicationIdentifier>) responseMap.get(Parameter.ListOfApplicationIdentifiers);
								String knownAid = findKnownAid(aidList);

								// On DeviceType.RP350x, a card offering one of knownAids is
								// finished here: a final selection for that AID is sent with this
								// handler, and the caller gets no list of AIDs to choose from.
								if (getType() == DeviceType.RP350x && knownAid != null) {
									awaitingAppSelection = true;
									Map<Parameter, Object> params = new HashMap<Parameter, Object>();
									params.put(Parameter.Command, Command.EMVFinalApplicationSelection);
									params.put(Parameter.ApplicationIdentifier, knownAid);
									sendCommand(params, handler);
									break;
								}
								postResponseOnUiThread(handler, responseMap);
								handler = null;
								break;
							case CONTACTLESS_ONLINE_DOL:
							case CONTACTLESS_RESPONSE_DOL:
								postProgressOnUiThread(handler, ProgressMessage.TapDetected, null);
								handleMapResponse(command, responseMap);
								break;
							case CONTACT_AMOUNT_DOL:
								// DeviceType.RP350x may return amount DOL data right away even
								// when the card asks for the application to be confirmed. That
								// data is held back and the caller is shown a one-entry AID list
								// instead.
								if (getType() == DeviceType.RP350x) {
									switch (command) {
										case EMVStartTransaction:
											if (responseMap.containsKey(Parameter.ApplicationIdentifier)
													&& responseMap.containsKey(Parameter.ApplicationLabel)
													&& responseMap.containsKey(Parameter.ApplicationPriorityIndicator)) {
												// The priority indicator arrives as hex text; only
												// its first byte is examined.
												byte[] apiByte = HexUtils.convertHexToByteArray(responseMap.get(Parameter.ApplicationPriorityIndicator).toString());
												List<ApplicationIdentifier> list = new ArrayList<ApplicationIdentifier>();
												list.add(
														new ApplicationIdentifier(
																responseMap.get(Parameter.ApplicationIdentifier).toString(),
																responseMap.get(Parameter.ApplicationPriorityIndicator).toString(),
																responseMap.get(Parameter.ApplicationLabel).toString()
														)
												);

												// High bit of the priority indicator: the cardholder has to confirm the application
												boolean isAidConfirmationRequired = (apiByte[0] & 0x80) > 0;

												// Confirmation is skipped for known AIDs. Otherwise
												// the reply is kept in cachedBytes under
												// selectedAid, and the map is rebuilt as a
												// LIST_OF_AIDS start-transaction response, so the
												// caller's final selection for that AID replays the
												// stored data.
												if (isAidConfirmationRequired && findKnownAid(list) == null) {
													selectedAid = responseMap.get(Parameter.ApplicationIdentifier).toString();
													cachedBytes = response;
													responseMap.clear();
													responseMap.put(Parameter.Command, Command.EMVStartTransaction);
													responseMap.put(Parameter.ResponseCode, ResponseCode.Success);
													responseMap.put(Parameter.ResponseType, ResponseType.LIST_OF_AIDS);
													responseMap.put(Parameter.CardType, CardType.ContactEMV);
													responseMap.put(Parameter.ListOfApplicationIdentifiers, list);
													onProgress(Command.EMVStartTransaction, ProgressMessage.ApplicationSelectionStarted, "C001");
												}
											}
											break;
										case EMVFinalApplicationSelection:
											// The automatic final selection answers as
											// EMVStartTransaction, because the caller only ever
											// issued the start command.
											if (awaitingAppSelection) {
												responseMap.put(Parameter.Command, Command.EMVStartTransaction);
												awaitingAppSelection = false;
											}
											break;
										default:
											break;
									}
								}
								postResponseOnUiThread(handler, responseMap);
								handler = null;
								break;
							case CONTACT_ONLINE_DOL:
							case CONTACT_RESPONSE_DOL:
							case CONTACT_QUICK_CHIP_RESPONSE_DOL:
								handleMapResponse(command, responseMap);
								break;
							default:
								postResponseOnUiThread(handler, responseMap);
								handler = null;
								break;
						}
					} else {
						postResponseOnUiThread(handler, responseMap);
						handler = null;
					}
					break;
				case EMVTransactionData:
				case EMVCompleteTransaction:
				case EMVResumeTransaction:
					responseMap.putAll(LandiResponseParser
							.parseEMVCommandResponse(command, amountDOL,
									responseDOL, onlineDOL,
									contactlessResponseDOL,
									contactlessOnlineDOL, response));
					handleMapResponse(command, responseMap);
					break;
				case SubmitAIDsWithTLVDataList:
				case SubmitContactlessAIDsList:
				case SubmitAIDsList:
					// Each successful batch sends the next one with the same handler. For example,
					// 12 AIDs go out as batches of 5, 5 and 2, and only the third success reaches
					// the handler.
					if (hasPendingAids()) {
						submitAidBatch(command, handler);
					} else {
						postResponseOnUiThread(handler, responseMap);
						handler = null;
					}
					break;
				case WaitForMagneticCardSwipe:
					responseMap.put(Parameter.ResponseType, ResponseType.MAGNETIC_CARD_DATA);
					responseMap.putAll(LandiResponseParser
							.parseReadMagneticCardDataCommandResponse(response));
					postProgressOnUiThread(handler, ProgressMessage.SwipeDetected,
							"Card swipe detected. Sending encrypted data status command...");
					// A swipe always triggers an EncryptedDataStatus query, whether or not a KSN
					// is already stored, and the handler moves to that query.
					sendEncryptedDataStatus(command, responseMap, handler);
					break;
				case RawCommand:
					if (response != null && response.length > 0) {
						responseMap.put(Parameter.RawResponse, ByteUtils.byteArray2HexString(response));
						// A successful raw reply gets a fixed status suffix appended in
						// RawResponseWithResponseCode.
						responseMap.put(Parameter.RawResponseWithResponseCode, ByteUtils.byteArray2HexString(response) + "9000");
					}
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case ReadVersion:
					// Parsed into the cache first. Fewer than 190 bytes, a missing
					// ReaderVersionInfo or an empty hardware type discards the cache and reports
					// UnknownError instead.
					cachedVersionMap = LandiResponseParser.parseReaderVersion(response);
					ReaderVersionInfo readerVersionInfo = (ReaderVersionInfo) cachedVersionMap
							.get(Parameter.ReaderVersionInfo);
					if (response.length < 190 || readerVersionInfo == null
							|| TextUtils.isEmpty(readerVersionInfo.getHardwareType())) {
						cachedVersionMap = null;
						postResponseOnUiThread(handler, createErrorResponseMap(Command.ReadVersion, ErrorCode.UnknownError));
					} else {
						responseMap.putAll(cachedVersionMap);
						postResponseOnUiThread(handler, responseMap);
					}
					handler = null;
					break;
				case ReadKeyMappingInfo:
					parsedMap = LandiResponseParser.parseKeyMappingInfo(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case ReadCertificateFilesVersion:
					parsedMap = LandiResponseParser.parseCertificateFilesVersion(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case EncryptedDataStatus:
					// The reported command is the one that needed the KSN. The cached map supplies
					// its data and codes, and the parsed KSN and track are layered on top.
					responseMap.put(Parameter.Command, this.command);
					if (cachedMap != null)
						responseMap.putAll(cachedMap);
					parsedMap = LandiResponseParser.parseEncryptedDataStatusCommandResponse(response);
					responseMap.putAll(parsedMap);
					// Stored so that later transaction steps can add this KSN without another
					// query.
					encryptedDataStatusResponse = buildEncryptedDataStatusResponse(responseMap);
					if(encryptedDataStatusResponse.isRoamE2E())
						BaseTrackData.addPackEncryptedTrackData(responseMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case ReadCapabilities:
					cachedCapabilitiesMap = LandiResponseParser
							.parseReaderCapabilities(getType(), response);

					// The same validation applies to capabilities: at least 31 bytes, with a
					// serial number and terminal capabilities present, or the cache is dropped and
					// UnknownError is posted.
					if (response.length < 31
							|| !cachedCapabilitiesMap.containsKey(Parameter.InterfaceDeviceSerialNumber)
							|| !cachedCapabilitiesMap.containsKey(Parameter.TerminalCapabilities)) {
						cachedCapabilitiesMap = null;
						postResponseOnUiThread(handler, createErrorResponseMap(Command.ReadCapabilities, ErrorCode.UnknownError));

					} else {
						responseMap.putAll(cachedCapabilitiesMap);
						postResponseOnUiThread(handler, responseMap);
					}
					handler = null;
					break;
				case RetrieveKSN:
					responseMap.put(Parameter.KSN, ByteUtils.byteArray2HexString(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CollectKeyedCardData:
					parsedMap = LandiResponseParser.parseKeyedCardDataReturned(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case KeyPadControl:
					// An empty keypad reply is treated as a bypassed PIN and reported as an error.
					if (response == null || response.length == 0){
						responseMap.put(Parameter.ResponseCode, ResponseCode.Error);
						responseMap.put(Parameter.ErrorCode, ErrorCode.PIN_BY_PASS);
					}
					else {
						// The reply format follows the configured PIN type; a keypad control with
						// another type, or none, adds no parsed fields.
						if (getKeypadControl() != null && getKeypadControl().getPinType() == KeyPadControl.PIN_TYPE.TDES_BLOCK_PIN) {
							parsedMap = LandiResponseParser.parseTDESBlockPINKeypadControlResponse(ByteUtils.byteArray2HexString(response));
							responseMap.putAll(parsedMap);
						}
						if (getKeypadControl() != null && getKeypadControl().getPinType() == KeyPadControl.PIN_TYPE.MASTER_SESSION_PIN) {
							parsedMap = LandiResponseParser.parseMasterSessionPINKeypadControlResponse(ByteUtils.byteArray2HexString(response));
							responseMap.putAll(parsedMap);
						}
					}
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case BatteryInfo:
					{
						Integer battInfo = HexUtils.byteArrayToInt(response);
						responseMap.put(Parameter.BatteryLevel, battInfo);
					}
				 case BatteryInfoWithChargingStatus:
					 {
						 Integer battInfo = HexUtils.byteArrayToInt(response);
						 // A raw value of 255 is reported as charging with a battery level of -1;
						 // any other value is reported as the level and not charging.
						 if (battInfo == 255) {
							 responseMap.put(Parameter.IsDeviceCharging, true);
							 responseMap.put(Parameter.BatteryLevel, -1);

						 } else {
							 responseMap.put(Parameter.IsDeviceCharging, false);
							 responseMap.put(Parameter.BatteryLevel, battInfo);
						 }
						 postResponseOnUiThread(handler, responseMap);
						 handler = null;
						 break;
					 }
				case DeviceStatistics:
					parsedMap = LandiResponseParser.parseDeviceStatistics(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case EnableRkiMode:
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case GetFirmwareChecksumInfo:
					responseMap.put(Parameter.FirmwareChecksum, ByteUtils.byteArray2ASCIIString(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case GetFirmwareVersion:
					parsedMap = LandiResponseParser.parseFirmwareVersion(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CollectZipCode:
					responseMap.put(Parameter.ZipCode, ByteUtils.byteArray2ASCIIString(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CollectTipAmount:
					responseMap.put(Parameter.TipAmount, ByteUtils.byteArray2ASCIIString(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CaptureKeyPress:
					parsedMap = LandiResponseParser.parseKeyPressedCaptured(response);
					responseMap.putAll(parsedMap);
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case ReadVersionExt:
					responseMap.put(Parameter.ReaderVersionInfoExt, ReaderVersionInfoExt.newInstance(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CardInsertionStatus:
					responseMap.put(Parameter.CardInsertionStatus, LandiResponseParser.parseCardInsertionStatus(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CardPresenceInRFFieldStatus:
					responseMap.put(Parameter.IsCardPresentInRFField, LandiResponseParser.isFullyInserted(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case CustomMenuSelection:
					responseMap.put(Parameter.CustomMenuSelectionResponse, LandiResponseParser.parseCustomMenuSelectionResponse(response));
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
				case RetrieveLog:
					Map<String, Object> log = LandiResponseParser.parseDeviceLogsResponse(response);
					// Each reply holds one chunk. While the device says more remain, another
					// RetrieveLog is issued with the same handler, and the chunks pile up in
					// deviceLogBuilder.
					deviceLogBuilder.append(log.get("logKey"));

					if ((Boolean) log.get("logRemainingIndicatorKey")) {
						getConfigurationManager().retrieveLog(handler);
					} else {
						responseMap.put(Parameter.DeviceLogs, deviceLogBuilder.toString());
						postResponseOnUiThread(handler, responseMap);
						handler = null;
						// The builder is emptied only after the full log is delivered, so the next
						// retrieval starts clean.
						deviceLogBuilder.setLength(0);
					}
					break;
				default:
					postResponseOnUiThread(handler, responseMap);
					handler = null;
					break;
			}
		}

		@Override
		public void onSuspended(Command command) {
			EnumMap<Parameter, Object> responseMap = new EnumMap<Parameter, Object>(Parameter.class);
			responseMap.put(Parameter.Command, command);
			// A suspended command is answered with ResponseCode.Suspended and no error code.
			responseMap.put(Parameter.ResponseCode, ResponseCode.Suspended);
			postResponseOnUiThread(handler, responseMap);
			handler = null;
		}

	}

	private boolean hasPendingAids() {
		// A null or empty queue both mean that no batch is left to submit.
		return this.pendingAids != null && this.pendingAids.size() > 0;
	}

	/**
	 * Asks the communication manager to cancel the running command,
	 * if cancelling is allowed at this point.
	 */
	private void cancelWait() {
		LogUtils.write(TAG, "cancelWait");

		// A cancel is attempted only inside a card wait. cancelRequested is set only when the
		// manager accepted it, which arms the one-time swallow of the cancel-failed error in
		// onError.
		if (canCallCancelWait) {
			if (landiCommunicationManager.cancelExecute()) {
				cancelRequested = true;
			}
		} else {
			LogUtils.write(TAG, "Cannot cancel at this point");
		}
	}

	/**
	 * Iterates through given list and returns the aid that matches a well defined aid.
	 */
	private String findKnownAid(List<ApplicationIdentifier> applicationIdentifiers) {
		// Scans the card's AIDs in order and returns the first one that equals a known AID; an
		// empty list gives null.
		for (ApplicationIdentifier aidInList : applicationIdentifiers) {
			for (ApplicationIdentifier knownAid : knownAids) {
				if(knownAid.getAID().equals(aidInList.getAID())) {
					return knownAid.getAID();
				}
			}
		}
		return null;
	}

	/**
	 * Sends an encrypted data status command
	 */
	private void sendEncryptedDataStatus(Command command, EnumMap<Parameter, Object> responseMap,
										 DeviceResponseHandler handler) {
		// The new wrapper remembers the original command and its map, so its onSuccess or onError
		// can report them under the original command.
		new LandiCommand(Command.EncryptedDataStatus,
				LandiCommandHelper.getEncryptedDataStatusCommand(), mTimeout)
				.execute(landiCommunicationManager, new DeviceResponseWrapper(command, responseMap, handler));
	}

	/**
	 * Checks if map has KSN
	 */
	private boolean hasKsn(EnumMap<Parameter, Object> responseMap) {
		return responseMap.containsKey(Parameter.KSN);
	}

	/**
	 * Copies the dol list and moves KSN and EncryptedTrack to its end
	 */
	private List<Parameter> reorderDolList(List<Parameter> dol) {
		// Works on a copy and moves KSN and EncryptedTrack to the end, adding them even if absent.
		// For example, [ApplicationIdentifier, KSN, CardType] becomes [ApplicationIdentifier,
		// CardType, KSN, EncryptedTrack]. List.remove drops only the first occurrence, so a
		// duplicated KSN keeps one copy in place.
		List<Parameter> reorderedList = new ArrayList<Parameter>(dol);
		reorderedList.remove(Parameter.KSN);
		reorderedList.remove(Parameter.EncryptedTrack);
		reorderedList.add(Parameter.KSN);
		reorderedList.add(Parameter.EncryptedTrack);
		return reorderedList;
	}

	/**
	 * Takes the next batch of at most five pending aids
	 */
	private List<ApplicationIdentifier> takeNextAidBatch(Command command) {
		List<ApplicationIdentifier> aidBatch;
		switch (command) {
			default:
				// The switch has only a default branch, so every submit command uses the same
				// batch size. Five or fewer entries are taken whole, emptying the queue; an empty
				// queue yields one empty batch. Otherwise the first five are removed from the
				// front.
				if (pendingAids.size() <= 5) {
					aidBatch = new ArrayList<ApplicationIdentifier>(pendingAids);
					pendingAids.clear();
				} else {
					aidBatch = new ArrayList<ApplicationIdentifier>(5);
					for (int i = 0; i < 5; i++) {
						aidBatch.add(pendingAids.remove(0));
					}
				}
				break;
		}
		return aidBatch;
	}

	/**
	 * Submits an AID list of the current command
	 */
	private void submitAidBatch(Command command, DeviceResponseHandler handler) {
		// The batch is taken from pendingAids as the command string is built, so the queue is
		// already shorter when onSuccess checks hasPendingAids.
		ReaderUtils.executeCommand(this, handler,
				new LandiCommand(
						command,
						LandiCommandHelper.getSubmitAIDListCommand(command, takeNextAidBatch(command)),
						mTimeout),
				landiCommunicationManager);
	}

}
