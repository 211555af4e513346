/*
 * Runs an audio-jack reader session and reports its outcome to a listener. A broadcast receiver
 * tracks headset plug and becoming-noisy events. It updates devicePlugged and headsetNoisy, and it
 * stops any running session when the audio becomes noisy or the headset is unplugged. sendCommand
 * acts only in STATE_WAITING_FOR_DEVICE, which notifyWaitingForDevice sets; it builds an
 * AudioSwiperReader and then either runs it on the caller's thread or starts it on workerThread.
 * Reader status messages reach EventHandler on the main looper, which sets state back to
 * STATE_IDLE for most outcomes and invokes the matching listener callback.
 */
package app.audio.fsk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.bbpos.swiper.SwiperController;
import com.bbpos.swiper.SwiperController.DecodeResult;
import com.bbpos.swiper.SwiperController.SwiperControllerState;

import app.audio.fsk.AudioSwiperReader.ReaderStatus;
import app.audio.fsk.FskEncoder.Command2;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Manages the audio swiper: tracks headset plug events, runs reader sessions
 * (on a worker thread, or synchronously for info commands) and reports their
 * results to the registered listener.
 */
public final class SwiperManager {
	
	// Configuration and state variables 
	public boolean listening;
	/**
	 * Last plug state seen by the receiver; only a change from this value triggers callbacks.
	 */
	public boolean devicePlugged;
	/**
	 * Set by a becoming-noisy broadcast and cleared by the next plug broadcast; while true,
	 * isHeadsetPlugged reports false without querying.
	 */
	public boolean headsetNoisy;
	/**
	 * commandSpeed is the reader speed for every command except ENABLE_SWIPE, which uses
	 * swipeSpeed.
	 */
	public double commandSpeed;
	public double swipeSpeed;
	/**
	 * Passed unchanged to each reader.
	 */
	public double rate;
	public boolean recordingMode;
	/**
	 * Non-null once registered, which keeps registerHeadsetReceiver from registering twice.
	 */
	public HeadsetReceiver headsetReceiver;
	/**
	 * Static, so it gates logging for every instance.
	 */
	public static boolean loggingEnabled = true;
	/**
	 * Written by sendCommand, stopWorker, the notify methods and EventHandler; sendCommand does
	 * nothing unless it is STATE_WAITING_FOR_DEVICE.
	 */
	public SwiperController.SwiperControllerState state = SwiperController.SwiperControllerState.STATE_IDLE;
	
	// recorder used to capture audio
	public AudioConfig recorder;			
	
	// context used to register receivers and access the audio service
	public Context context;

	// listener notified of state changes
	public SwiperController.SwiperStateChangedListener listener;
	
	// reader task and the thread it runs on
	public AudioSwiperReader currentTask;
	/**
	 * Set only for commands that do not run synchronously; stopWorker joins it.
	 */
	public Thread workerThread;
	
	// handler is used to provide communication across threads
	public EventHandler handler = new EventHandler(this);

	/**
	 * Bound to the main looper so callbacks run there whichever thread posts; the weak reference
	 * lets a pending message find the manager gone and be dropped.
	 */
	public static final class EventHandler extends Handler {
		public WeakReference<SwiperManager> managerRef;
		public EventHandler(SwiperManager mgr) {
			super(Looper.getMainLooper());
			managerRef = new WeakReference<SwiperManager>(mgr);
		}

		@Override
		public final void handleMessage(Message msg) {
			SwiperManager mgr = managerRef.get();
			if(mgr == null) {
				return;
			}
			// Only what == 2 is handled; arg1 is a ReaderStatus ordinal and obj depends on the
			// status: a String message, a KSN String, or a HashMap of card data or decode error.
			if(msg.what == 2) {
				switch(AudioSwiperReader.ReaderStatus.values()[msg.arg1]) {
				case ERROR:
				case FAIL_TO_START:
					mgr.notifyError((String) msg.obj);
					break;
				// Timeout resets to idle and calls onTimeout rather than going through
				// notifyError.
				case TIMEOUT:
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					log("onTimeout()");
					if(mgr.listener != null) {
						mgr.listener.onTimeout();
					} else {
						log("SwiperStateChangedListener is null, failed to invoke callback!");
					}
					break;
				case NO_DEVICES_DETECTED:
					mgr.notifyNoDeviceDetected();
					break;
				// These statuses only log and reset to idle, with no listener callback.
				case NO_FIRMWARE_VERSION_DETECTED:
				case SET_FID_FAILED:
					log("onGetInfoCompleted()");
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					break;
				case INTERRUPTED:
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					if(mgr.listener != null) {
						log("onInterrupted()");
						mgr.listener.onInterrupted();
					} else {
						log("SwiperStateChangedListener is null, failed to invoke callback!");
					}				
					break;
	
				case NO_KSN_DETECTED:
					mgr.notifyError("Failed to get KSN");
					break;
				// These recording statuses leave state unchanged and call nothing.
				case RECORDING_INFO:
					break;
				case RECORDING_KSN:
					break;
				case RECORDING_CARD:
					log("onWaitingForCardSwipe()...");
					if(mgr.listener != null) {
						mgr.listener.onWaitingForCardSwipe();
					}
					else log("SwiperStateChangedListener is null, failed to invoke callback!");
					break;
				case CARD_SWIPE_DETECTED:
					log("onCardSwipeDetected()");			
					if(mgr.listener != null) {
						mgr.listener.onCardSwipeDetected();
					}
					else log("SwiperStateChangedListener is null, failed to invoke callback!");
					break;
				// Both detection outcomes map to onSwiperHere, with true or false.
				case SWIPER_OUTPUT_DETECTED:
					notifySwiperHere(mgr, true);
					break;
				case NO_SWIPER_DETECTED:
					notifySwiperHere(mgr, false);
					break;
				// No callback here; for these commands sendCommand returns the reader's field
				// directly, so this only returns the state to idle.
				case DECODE_SET_FID_ACK_SUCCESS:
				case DECODE_FIRMWARE_VERSION_SUCCESS:
					// fall through
				case DECODE_SET_FID_ACK_FAIL:
				case DECODE_FIRMWARE_VERSION_FAIL:
					log("onGetInfoCompleted()");
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					break;
				// Ignored; the synchronous battery command returns its value from sendCommand
				// instead.
				case NO_BATTERY_VOLTAGE_DETECTED:
					break;
				case DECODE_KSN_SUCCESS:
					String ksn = (String) msg.obj;
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					log("onGetKsnCompleted()");
					if(mgr.listener != null) {
						mgr.listener.onGetKsnCompleted(ksn);
					}
					else log("SwiperStateChangedListener is null, failed to invoke callback!");
					break;
				case DECODE_CARD_SUCCESS:
					@SuppressWarnings("unchecked")
					HashMap<String,String> decodeData = (HashMap<String,String>) msg.obj;
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					log("onDecodeCardCompleted()");
					if(mgr.listener != null) {
						mgr.listener.onDecodeCompleted(decodeData);
					}
					else log("SwiperStateChangedListener is null, failed to invoke callback!");
	
					break;
					
				// KSN and card failures share one path: obj is a map whose "decoderResult" entry
				// is passed to onDecodeError.
				case DECODE_KSN_FAIL:
				case DECODE_CARD_FAIL: 
					@SuppressWarnings("unchecked")
					HashMap<String,Object> decodeError = (HashMap<String, Object>) msg.obj;
					DecodeResult decoderResult = (DecodeResult) decodeError.get("decoderResult");
					mgr.state = SwiperController.SwiperControllerState.STATE_IDLE;
					log("onDecodeError() decoderResult="+decoderResult.name());
					if(mgr.listener != null) {
						mgr.listener.onDecodeError(decoderResult);
					}
					else log("SwiperStateChangedListener is null, failed to invoke callback!");
					break;
				
				default:
					// nothing to do for the remaining states
					break;
				}
			}
		}
	}

	/**
	 * Registers the headset receiver, probes the volume and starts a recorder; a failed recorder
	 * start is logged and the recorder cleared, so sendCommand starts a new one or reports the error.
	 */
	public SwiperManager(Context context, SwiperController.SwiperStateChangedListener listener) {
		this.context = context;
		this.listener = listener;

		this.listening = false;
		this.devicePlugged = false;
		this.headsetNoisy = false;
		// Defaults: both speeds 0.6 and rate 120.0, all passed to each reader built by
		// sendCommand.
		this.commandSpeed = 0.6;
		this.swipeSpeed = 0.6;
		this.rate = 120.0;
		this.recordingMode = true;
		// The receiver is registered before the recorder starts, so plug events are tracked even
		// if the start fails.
		registerHeadsetReceiver();

		// The result is discarded; the call restores the previous volume after probing.
		canSetMaxVolume();
		this.recorder = new AudioConfig();
		try {
			recorder.start();
		} catch (Exception e) {
			log("error at setting phone settings");
			this.recorder = null;
		}
	}
	
	/**
	 * registerReceiver with a null receiver returns the sticky plug intent without registering;
	 * plugged requires both "state" and "microphone" extras to be 1, so a headset with no mic
	 * counts as unplugged.
	 */
	public final boolean isHeadsetPlugged() {
		boolean plugged = false;
		if(headsetNoisy) {
			plugged = false;
		} else {
	        IntentFilter ifilter = new IntentFilter();
			ifilter.addAction(Intent.ACTION_HEADSET_PLUG);
			Intent intent = context.registerReceiver(null, ifilter);
			if(intent == null) return false;
			int headset  = intent.getExtras().getInt("state");
			int mic = intent.getExtras().getInt("microphone");         
			if(headset==1 && mic==1){
				plugged = true;
			}
		}
		return plugged;
	}

	/**
	 * Sets the music stream to maximum, reads it back and restores the old level; e.g. max 15, old
	 * 7: set 15, read 15 gives true, then back to 7.
	 */
	public final boolean canSetMaxVolume() {
		boolean success = false;
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int stream = AudioManager.STREAM_MUSIC;
		int maxValue = audioManager.getStreamMaxVolume(stream);
		int oldValue = audioManager.getStreamVolume(stream);
		audioManager.setStreamVolume(stream,maxValue,AudioManager.FLAG_VIBRATE);
		if(audioManager.getStreamVolume(stream)==maxValue) success = true;
		audioManager.setStreamVolume(stream,oldValue,AudioManager.FLAG_VIBRATE);
		return success;
	}

	public final class HeadsetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			boolean plugged = false;
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				headsetNoisy = true;				
				stopWorker();
			}
			// A becoming-noisy intent fails this check, so only plug intents reach the code below.
			if(intent.getAction().equals(android.content.Intent.ACTION_HEADSET_PLUG)) {
				headsetNoisy = false;
				int headset  = intent.getExtras().getInt("state");
				int mic = intent.getExtras().getInt("microphone");           
				if(headset==1 && mic==1) {
					plugged = true;
				}
				// Repeated broadcasts with the same plug state are ignored, so the listener sees
				// only transitions.
				if(plugged == devicePlugged) return;

				devicePlugged = plugged;
				if(plugged) {
					log("onDevicePlugged()");
					// Callbacks fire only while listening, but devicePlugged is updated either
					// way.
					if(listening) {
						if(listener != null) listener.onDevicePlugged();
						else log("SwiperStateChangedListener is null, failed to invoke callback!");
					}
				} else {
					log("onDeviceUnplugged()");
					if(listening) {
						if(listener != null) listener.onDeviceUnplugged();
						else log("SwiperStateChangedListener is null, failed to invoke callback!");

					}
					// An unplug ends the session whether or not listening is set.
					stopWorker();
				}
			}
		}
	}

	public final void registerHeadsetReceiver() {
		if(headsetReceiver == null) {
			headsetReceiver = new HeadsetReceiver();
			IntentFilter headsetFilter = new IntentFilter();
			headsetFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
			headsetFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			context.registerReceiver(headsetReceiver, headsetFilter);
		}
	}
	
	/**
	 * Stops the current reader session, waits for the worker thread to
	 * finish and returns to the idle state.
	 */
	public final void stopWorker() {
		// The reader reads these flags; they are set before the join so its run can end.
		if(currentTask != null) {
			currentTask.recording = false;
			currentTask.status = ReaderStatus.INTERRUPTED;
		}
		try {
			// wait for the worker thread to finish
			if(workerThread != null && workerThread.isAlive()) {
				// Blocks the caller until the worker returns; if interrupted, the wait is
				// abandoned and state still becomes idle.
				workerThread.join();
			}			
		} catch (InterruptedException e) {
		}
		state = SwiperControllerState.STATE_IDLE;
	}
	
	
	
	/**
	 * The only method here that sets STATE_WAITING_FOR_DEVICE, which sendCommand requires.
	 */
	public final void notifyWaitingForDevice() {
		state = SwiperControllerState.STATE_WAITING_FOR_DEVICE;
		log("onWaitingForDevice()");
		if(this.listener != null) {
			this.listener.onWaitingForDevice();
		}
		else log("SwiperStateChangedListener is null, failed to invoke callback!");
	
	}
	public final void notifyNoDeviceDetected() {
		state = SwiperControllerState.STATE_IDLE;
		log("onNoDeviceDetected()");
		if(this.listener != null) {
			this.listener.onNoDeviceDetected();
		}
		else log("SwiperStateChangedListener is null, failed to invoke callback!");
	}
	
	public static void log(final String msg) {
		if(SwiperManager.loggingEnabled) {
			Log.d("com.bbpos.swiper.SwiperAPI", "[Listener] " + msg);
		}		
	}
	public final void notifyError(final String msg) {
		state = SwiperControllerState.STATE_IDLE;
		log("onError(): " + msg);
		if(this.listener != null) {
			this.listener.onError(msg);
		}
		else log("SwiperStateChangedListener is null, failed to invoke callback!");

	}
	
	/**
	 * Static and given the manager explicitly because it is called from the static EventHandler.
	 */
	public static void notifySwiperHere(final SwiperManager mgr, final boolean state) {
		mgr.state = SwiperControllerState.STATE_IDLE;
		log("onSwiperHere(): output="+state);
		if(mgr.listener != null) {
			mgr.listener.onSwiperHere(state);
		}
		else log("SwiperStateChangedListener is null, failed to invoke callback!");
		
	}
	
	/**
	 * Returns the reader's result for the three synchronous commands, otherwise null.
	 */
	public final Object sendCommand(final Command2 commandType, final String params1) {
		registerHeadsetReceiver();
		// In any other state nothing is sent and null is returned.
		if(state == SwiperControllerState.STATE_WAITING_FOR_DEVICE) {
			// Recreates the recorder if the constructor's start failed and cleared it.
			if(recorder==null) {
				recorder = new AudioConfig();
				try {
					recorder.start();
				} catch (Exception e) {
					notifyError("Failed to start recorder.");
					return null;
				}
			}
			double speed;
			boolean sendCommand = false;
			// For example, GET_KSN uses commandSpeed 0.6, which becomes 1.2 on the matched model;
			// ENABLE_SWIPE uses swipeSpeed and is never doubled.
			if(commandType==Command2.ENABLE_SWIPE) {
				speed = swipeSpeed;				
			} else {
				speed = commandSpeed;
				sendCommand = true;
			}
			if(sendCommand) {
				if(Build.MODEL.contains("Nexus 9")) {
					speed*=2;
				}
			}
			
			currentTask = new AudioSwiperReader(context, handler, commandType, recordingMode, speed, rate, params1,recorder);
			// Set before the session runs, so status messages from the reader can move it back to
			// idle.
			state = SwiperControllerState.STATE_RECORDING;
			// info commands run synchronously and return their result directly
			if(commandType == Command2.GET_FIRMWARE_VERSION) {
				// runSession runs on the caller's thread, so the field is read only after the
				// session ends.
				currentTask.runSession();
				return currentTask.firmwareVersion;
			} else if(commandType == Command2.GET_BATTERY_VOLTAGE) {
				currentTask.runSession();
				return currentTask.batteryVoltage;
			} else if(commandType == Command2.SET_FORMAT_ID) {
				currentTask.runSession();
				return currentTask.ksnPrefix;
 			}
			// GET_KSN, ENABLE_SWIPE, CHARGE_UP and IS_SWIPER_HERE run asynchronously, and their
			// results arrive through the handler.
			workerThread = new Thread(currentTask);
			workerThread.start();
 		}

		return null;
		
	}

}
