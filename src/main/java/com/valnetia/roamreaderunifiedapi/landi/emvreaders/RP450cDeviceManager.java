/*
 * Manages an RP450c reader on the Landi EMV reader base and adds Bluetooth pairing driven over the
 * audio jack. requestPairing stores a listener and, if a context is set, starts a PairTask on the
 * thread pool. The task asks the reader over the audio jack for its Bluetooth MAC and name, then
 * opens a Bluetooth channel to that MAC. If a passkey callback arrives, pairFromAudio fetches the
 * reader's passkey, shows it through notifyPasskeyConfirm and waits for confirmPairing. Two
 * ConditionVariables on the manager link the threads: passkeyConfirmCondition carries the user's
 * answer into pairFromAudio, and notifyPairFailedCondition lets doInBackground wait for
 * pairFromAudio to finish before it reports failure.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.emv.comm.api.AudioJackManager;
import com.landicorp.emv.comm.api.BluetoothManager;
import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.DeviceManager;
import com.valnetia.roamreaderunifiedapi.DisplayControl;
import com.valnetia.roamreaderunifiedapi.KeyPadControl;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListener;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;
import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiCommunicationManager;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class RP450cDeviceManager extends LandiEmvReader {
    /**
     * Singleton slot, filled by the first getInstance call and cleared by release.
     */
    public static DeviceManager instance= null;
    public static final String TAG2 = RP450cDeviceManager.class.getSimpleName();
    /**
     * User's answer stored by confirmPairing. It is forced to false when no confirmation is
     * pending, and reset to false at the end of every pairFromAudio run.
     */
    public boolean passkeysMatch;
    /**
     * Created by startPairing before the task starts, and nulled by notifyPairFailed and at the
     * end of pairFromAudio. confirmPairing opens it to wake pairFromAudio, which waits on it for
     * up to 30 s.
     */
    public ConditionVariable passkeyConfirmCondition;
    /**
     * Created at the start of each doInBackground and nulled at its end. pairFromAudio opens it as
     * its last step, which releases the failure path in doInBackground.
     */
    public ConditionVariable notifyPairFailedCondition;
    /**
     * Holds either listener type passed to requestPairing. While it is non-null, later
     * requestPairing calls do nothing.
     */
    public Object pairingListener;

    public static String getTag() {
        return TAG2;
    }

    /**
     * The static accessors and setters below take the manager explicitly so the inner PairTask and
     * AudioJackSession can read and write its pairing state. Each setter returns the value it
     * stores.
     */
    public static ConditionVariable getPasskeyConfirmCondition(RP450cDeviceManager deviceManager) {
        return deviceManager.passkeyConfirmCondition;
    }

    public static Object getPairingListener(RP450cDeviceManager deviceManager) {
        return deviceManager.pairingListener;
    }

    public static boolean isPasskeysMatch(RP450cDeviceManager deviceManager) {
        return deviceManager.passkeysMatch;
    }

    public static ConditionVariable getNotifyPairFailedCondition(RP450cDeviceManager deviceManager) {
        return deviceManager.notifyPairFailedCondition;
    }

    public static void notifyPairFailed(RP450cDeviceManager deviceManager, AudioJackSession a) {
        deviceManager.notifyPairFailed(a);
    }

    /**
     * Always builds a new manager and leaves instance untouched; getInstance is the path that
     * shares one manager.
     */
    public RP450cDeviceManager(LandiCommunicationManager landiCommunicationManager) {
        this.landiCommunicationManager = landiCommunicationManager;
    }

    public static void notifyPairSuccess(RP450cDeviceManager deviceManager, String deviceName, String deviceMacAddress) {
        deviceManager.notifyPairSuccess(deviceName, deviceMacAddress);
    }

    public static ConditionVariable setPasskeyConfirmCondition(RP450cDeviceManager deviceManager, ConditionVariable conditionVariable) {
        deviceManager.passkeyConfirmCondition = conditionVariable;
        return conditionVariable;
    }

    public static void notifyPasskeyConfirm(RP450cDeviceManager deviceManager, String arg, String intArg, String stringIDArg, String stringIDArg2) {
        deviceManager.notifyPasskeyConfirm(arg, intArg, stringIDArg, stringIDArg2);
    }

    public static Device createDevice(RP450cDeviceManager deviceManager, String arg, String stringIDArg) {
        return deviceManager.createDevice(arg, stringIDArg);
    }

    public static ConditionVariable setNotifyPairFailedCondition(RP450cDeviceManager deviceManager, ConditionVariable conditionVariable) {
        deviceManager.notifyPairFailedCondition = conditionVariable;
        return conditionVariable;
    }

    @Override
    public DisplayControl getDisplayControl() {
        return this.getNotSupportedDisplayControl();
    }

    @Override
    public KeyPadControl getKeypadControl() {
        return this.getNotSupportedKeyPadControl();
    }

    @Override
    public DeviceType getType(){
        return DeviceType.RP450c;
    }

    @Override
    public boolean supportsUSBInterface() {
        return true;
    }

    /**
     * Clears the singleton before the base release, so the next getInstance call builds a new
     * manager.
     */
    @Override
    public boolean release() {
        instance= null;
        return super.release();
    }

    @Override
    public boolean supportsAudioJackInterface() {
        return true;
    }

    @Override
    public boolean supportsBluetoothInterface() {
        return true;
    }

    @Override
    public boolean supportsNFC() {
        return true;
    }

    /**
     * supportsRKI is true for USB or Bluetooth links and false only while the active link is the
     * audio jack.
     */
    @Override
    public boolean supportsRKI() {
        return this.getActivatedDeviceCommunicationType() != CommunicationType.AudioJack;
    }

    /**
     * The order is fixed: cancel any pending exchange, send the cancel command with a 5000 ms
     * timeout, then close the audio channel. Both return codes are only logged.
     */
    private void cancelPairing(AudioJackSession session) {
        byte[] cancelCommand = new byte[]{35, 51, 0};
        LogUtils.write(TAG2, "notifyPairFailed::cancelExchange, ret: " + session.cancelExchange());
        LogUtils.write(TAG2, "notifyPairFailed::exchangeData, ret: " + session.exchangeData(cancelCommand, 5000));
        session.close2();
        LogUtils.write(TAG2, "notifyPairFailed::close ");
    }

    /**
     * Nulling passkeyConfirmCondition first means a late confirmPairing call stores false and
     * wakes nothing. A null session skips the audio cancel, which is the path startPairing takes
     * when no context is set. The failure task is posted to the main looper 100 ms later.
     */
    private void notifyPairFailed(AudioJackSession session) {
        LogUtils.write(TAG2, "notifyPairFailed");
        passkeyConfirmCondition = null;
        if(session != null){
            cancelPairing(session);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new PairFailedTask(this), 100);
    }

    /**
     * The listener is set before startPairing, so a second request made during pairing is ignored.
     * Nothing in this method clears it.
     */
    @Override
    public void requestPairing(AudioJackPairingListener audioJackPairingListener) {
        if(pairingListener == null){
            this.pairingListener = audioJackPairingListener;
            startPairing();
            return;
        }
    }

    @Override
    public void requestPairing(AudioJackPairingListenerWithDevice audioJackPairingListenerWithDevice) {
        if(pairingListener == null){
            this.pairingListener = audioJackPairingListenerWithDevice;
            startPairing();
            return;
        }
    }

    /**
     * Posts the success notifier, with the name and MAC read from the reader, to the main looper
     * after 100 ms.
     */
    private void notifyPairSuccess(String deviceName, String deviceMacAddress) {
        LogUtils.write(TAG2, "notifyPairSuccess");
         new Handler(Looper.getMainLooper()).postDelayed(new AudioJackPairingNotifier(this, deviceName,deviceMacAddress), 100);
    }

    /**
     * passkeyData is the raw string from the reader and formattedPasskey is the Bluetooth passkey
     * padded to the same width. Both go to the main looper after 100 ms.
     */
    private void notifyPasskeyConfirm(String passkeyData, String formattedPasskey, String deviceName, String macAddress) {
        new Handler(Looper.getMainLooper()).postDelayed(new PairConfirmationTask(this, passkeyData, formattedPasskey, deviceName, macAddress), 100);
    }

    /**
     * Wakes pairFromAudio with the user's answer only while a confirmation is pending. Otherwise
     * the flag is forced to false, so a stray confirmation can never mark a pairing as matched.
     */
    @Override
    public void confirmPairing(Boolean msg) {
        if( RP450cDeviceManager.getPasskeyConfirmCondition(RP450cDeviceManager.this) != null) {
            RP450cDeviceManager.setPasskeysMatch(RP450cDeviceManager.this, msg);
            RP450cDeviceManager.getPasskeyConfirmCondition(RP450cDeviceManager.this).open();
        } else {
            RP450cDeviceManager.setPasskeysMatch(RP450cDeviceManager.this, false);
        }

    }

    public static boolean setPasskeysMatch(RP450cDeviceManager deviceManager, boolean bool) {
        deviceManager.passkeysMatch= bool;
        return bool;
    }

    public static Object setPairingListener(RP450cDeviceManager deviceManager, Object object) {
        deviceManager.pairingListener= object;
        return object;
    }

    /**
     * Lazy singleton: the first call creates the manager with a new LandiCommunicationManager, and
     * later calls return the same object until release.
     */
    public static DeviceManager getInstance() {
        if (instance == null){
            instance = new RP450cDeviceManager(new LandiCommunicationManager());
        }
        return instance;
    }

    /**
     * The supplied manager is used only if no instance exists yet; otherwise it is ignored and the
     * existing instance is returned.
     */
    public static DeviceManager getInstance(LandiCommunicationManager landiCommunicationManager) {
        if (instance == null){
            instance = new RP450cDeviceManager(landiCommunicationManager);
        }
        return instance;
    }

    /**
     * Pairing results always describe an RP450c reached over Bluetooth, even though the pairing
     * itself is driven through the audio jack.
     */
    private Device createDevice(String deviceName, String deviceMacAddress) {
        return new Device(DeviceType.RP450c, CommunicationType.Bluetooth, deviceName, deviceMacAddress);
    }

    /**
     * The confirmation condition must exist before the task runs, so that pairFromAudio has
     * something to wait on. PairTask(null) delegates to the no-arg constructor, which creates the
     * task's audio session.
     */
    private void startPairing() {
        if(this.context != null){
            this.passkeyConfirmCondition = new ConditionVariable();
            new PairTask(null).startPairTask();
            return;
        }
        LogUtils.write(TAG2, "notifyPairFailed::request pairing failed");
        notifyPairFailed((AudioJackSession)null);
    }

    /**
     * Wraps the audio jack channel. Outgoing commands go through exchangeData, and incoming bytes
     * are buffered in receivedData. exchangeCondition and exchangeResult carry each exchange's
     * completion and error code.
     */
    public class AudioJackSession {
        /**
         * FIFO byte buffer. Every method here guards it with lock, and getLock and getReceivedData
         * hand both to other code.
         */
        public final List<Byte> receivedData;

        public AudioJackManager audioJackManager;
        public ConditionVariable exchangeCondition;
        public int exchangeResult;
        public Lock lock;
        public final CommunicationCallBack callback;
        public final RP450cDeviceManager deviceManager = RP450cDeviceManager.this;

        /**
         * Gets the AUDIOJACK channel from CommunicationManagerBase using the outer manager's
         * context. Each session starts with an empty buffer, a closed condition and a result of 0.
         */
        public AudioJackSession() {
            this.receivedData= new ArrayList<>();

            this.audioJackManager = null;
            this.exchangeCondition = null;
            this.exchangeResult = 0;
            this.lock = null;
            this.callback = new AudioCommunicationCallback(this);
            audioJackManager = (AudioJackManager) CommunicationManagerBase.getInstance(
                    CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK,
                    RP450cDeviceManager.this.context);

            this.exchangeCondition = new ConditionVariable();
            this.exchangeResult = 0;
            this.lock = new ReentrantLock();
            this.receivedData.clear();
        }

        /**
         * Lets other code record a nonzero error code, which exchangeData then returns in place of
         * its own result.
         */
        public static int setExchangeResult(AudioJackSession session, int paramInt) {
            session.exchangeResult = paramInt;
            return paramInt;
        }

        public static Lock getLock(AudioJackSession session) {
            return session.lock;
        }

        public static List getReceivedData(AudioJackSession session) {
            return session.receivedData;
        }

        /**
         * Returns -999 when no audio manager was obtained. The result and buffer are reset on
         * every call. If already connected, it returns 0 without reopening; otherwise it opens in
         * duplex mode and returns the open code, where 0 means success.
         */
        public int open2() {
            int ret;
            if (this.audioJackManager == null) {
                return -999;
            }
            exchangeResult= 0;
            lock.lock();
            receivedData.clear();
            lock.unlock();
            if (audioJackManager.isConnected()) {
                return 0;
            }

            ret= audioJackManager.openDevice("", callback, CommunicationManagerBase.CommunicationMode.MODE_DUPLEX);

            if(ret == 0) {
                LogUtils.write(RP450cDeviceManager.getTag(), "AudioJackManagerUtil::audio open successful!");
                return ret;
            } else {
                LogUtils.write(RP450cDeviceManager.getTag(), "AudioJackManagerUtil::audio open failed,ret=" + ret);
                return ret;
            }
        }

        /**
         * Takes the lock so the count is consistent with concurrent appends to the buffer.
         */
        public int getReceivedSize() {
            int size;
            lock.lock();
            size= receivedData.size();
            lock.unlock();
            return size;
        }

        public static ConditionVariable getExchangeCondition(AudioJackSession session) {
            return session.exchangeCondition;
        }

        public void clearReceivedData() {
            lock.lock();
            receivedData.clear();
            lock.unlock();
        }

        /**
         * A session without an audio manager is left as is, so calling this twice or on a failed
         * session is harmless here.
         */
        public void close2(){
            if(audioJackManager != null){
                audioJackManager.closeResource();
                LogUtils.write(RP450cDeviceManager.getTag(), "AudioJackManagerUtil::audio close successful!");
            }
        }

        /**
         * Sends the bytes, then waits up to timeout ms for exchangeCondition to open. The same
         * timeout is also passed to the audio manager, so one call can take roughly twice the
         * timeout in total.
         */
        public int exchangeData(byte[] commandData, int timeout) {
            int result;
            int resultValue= 0;
            List arrayList= new ArrayList<Byte>();

            exchangeResult= 0;

            for (byte val : commandData) {
                arrayList.add(val);
            }

            resultValue= audioJackManager.exchangeData(arrayList, timeout, callback);
            // if timeout
            if (!exchangeCondition.block(timeout)) {
                resultValue= -1;
            }
            // Closing re-arms the condition, so the next exchange blocks again instead of passing
            // through on this exchange's signal.
            exchangeCondition.close();

            // A nonzero exchangeResult wins over the send code and over the -1 timeout value. For
            // example, a timeout with exchangeResult 7 returns 7.
            result= exchangeResult;
            if (result != 0) {
                return result;
            }

            return resultValue;
        }

        public int cancelExchange(){
            return this.audioJackManager.cancelExchange();
        }

        /**
         * Removes up to size bytes from the front of the buffer under the lock. With 5 bytes
         * buffered, size 3 returns the first three and leaves two; size 8 returns all five and
         * empties the buffer.
         */
        public byte[] readReceivedData(int size) {
            int totalDataSize;
            int i;
            byte[] returnData;

            lock.lock();

            totalDataSize= receivedData.size();
            // if size is greater than received data size
            if (size > totalDataSize) {
                returnData= new byte[receivedData.size()];
                for (i= 0; i < receivedData.size(); i++) {
                    returnData[i]= (byte) receivedData.get(i);
                }
                receivedData.clear();
            } else {
                returnData = new byte[size];
                for( i= 0; i < size; i = i+1){
                    returnData[i] = (byte) receivedData.remove(0);
                }
            }

            lock.unlock();
            return returnData;
        }
    }

    /**
     * Runs one pairing attempt on a background thread. While setupConnectionViaBluetooth runs, it
     * is also registered as the Bluetooth passkey callback. audioSession is the session
     * pairFromAudio and notifyPairFailed use; the MAC and name steps use separate sessions.
     */
    public class PairTask extends AsyncTask<Void, Void, Void> implements BluetoothManager.PasskeyCallBack {
        public AudioJackSession audioSession;
        public CommunicationManagerBase bluetoothChannel;
        public int passkey;
        public String passkeyData;
        public String formattedPasskey;
        public String macAddress;
        public String deviceName;
        public boolean pairingSuccessful;

        /**
         * passkey stays 0 until onPasskey fires, and setupConnectionViaBluetooth reads that 0 as
         * already paired.
         */
        public PairTask() {
            this.audioSession = new AudioJackSession();
            this.bluetoothChannel = null;
            this.passkey = 0;
            this.passkeyData = "";
            this.formattedPasskey = "";
        }

        /**
         * The notifier argument is not stored; this behaves exactly like the no-arg constructor.
         */
        public PairTask(AudioJackPairingNotifier audioJackNotifier) {
            this();
        }

        /**
         * Opens its own audio session, sends the query command and parses the reply as a length
         * byte, MAC bytes, a length byte and name bytes. It fills macAddress and deviceName and
         * returns true on success. After a successful open, every exit closes the session.
         */
        private boolean turnConnectedDeviceBluetoothOn() {
            int macLen;
            int nameLen;
            int count;
            AudioJackSession session = new AudioJackSession();
            int ret = session.open2();
            if (ret != 0) {
                LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--audio open failed,ret=" + ret);
                return false;
            }
            LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--audio open successful!");
            session.clearReceivedData();
            int ret2 = session.exchangeData(new byte[]{35, 49}, 10000);
            if (ret2 != 0) {
                LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--audio exchangeData failed,ret=" + ret2);
                session.close2();
                return false;
            }
            LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--audio exchangeData successful!");
            int receivedCount = session.getReceivedSize();
            if (receivedCount == 0) {
                LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--no data receive");
                session.close2();
                return false;
            }
            byte[] buffer = session.readReceivedData(receivedCount);
            LogUtils.write(RP450cDeviceManager.getTag(), "rcvData=" + ByteUtils.byteArray2HexString(buffer) + " = " + ByteUtils.byteArray2ASCIIString(buffer));
            // The first byte, read unsigned, is the MAC length, so 0x11 gives a 17-byte MAC.
            byte[] macArray = new byte[(macLen = buffer[0] & 0xff)];
            LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--macLen=" + macLen);

            // The MAC, its length byte and the name length byte must fit in the buffer; for example
            // a 17-byte MAC needs at least 19 bytes received.
            if (macLen + 2 > buffer.length) {
                LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--macLen+1>rcvData.length");
                session.close2();
                return false;
            }

            // Copies the MAC from index 1, so a 17-byte MAC occupies buffer[1] to buffer[17].
            for(count= 0, nameLen=1; count < macLen; ++count, ++nameLen){
                macArray[count]= buffer[nameLen];
            }
            // The name length byte follows the MAC at index macLen + 1. With a 17-byte MAC that is
            // buffer[18].
            byte[] nameArray = new byte[(nameLen= buffer[macLen + 1] & 0xff)];
            LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--macLen=" + macLen);
            // Requires nameLen bytes after the name length byte. For macLen 17 and nameLen 6 it
            // needs 7 <= length - 18, so at least 25 bytes.
            if (nameLen + 1 > buffer.length - macLen - 1) {
                LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON--nameLen+1>rcvData.length-macLen-1");
                session.close2();
                return false;
            }
            // The name starts at the first byte plus two, which is index 19 for a 17-byte MAC.
            for(macLen= (buffer[0] + 1 + 1), count= 0; count < nameLen; ++count, ++macLen){
                nameArray[count]= buffer[macLen];
            }
            this.macAddress = new String(macArray, 0, macArray.length);
            this.deviceName = new String(nameArray, 0, nameArray.length);
            LogUtils.write(RP450cDeviceManager.getTag(), "turnConnectedDeviceBluetoothON ok");
            LogUtils.write(RP450cDeviceManager.getTag(), "btNameStr=" + this.deviceName + ",btMacStr=" + this.macAddress);
            session.close2();
            return true;
        }

        /**
         * Called from onPasskey during the Bluetooth open. It sends the passkey command over
         * audio, shows both passkeys to the user and waits for the answer. If they match, it sends
         * the match command. pairingSuccessful is set only when that command's exchange succeeds.
         */
        private void pairFromAudio(AudioJackSession session) {
            int ret = 0;
            LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::started");

            ret = session.open2();
            if(ret != 0){
                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::cannot open audio channel, ret: " + ret);
            }else {
                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio open successful!");
                session.clearReceivedData();
                byte[] passKeyPairingCommand = new byte[]{35, 50};
                ret = session.exchangeData(passKeyPairingCommand, 10000);
                if( ret != 0 ){
                    LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio exchangeData failed, ret:" + ret);
                }else {
                    LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio exchangeData successful!");
                    int bytesAvailable= session.getReceivedSize();
                    if( bytesAvailable == 0) {
                        LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::no data received");
                    } else {
                        byte[] rcvData = session.readReceivedData(bytesAvailable);
                        LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::rcvData: "+ ByteUtils.byteArray2HexString(rcvData)
                                +" = "+ByteUtils.byteArray2ASCIIString(rcvData));
                        // The reply bytes are taken as the reader's passkey text, and their count
                        // fixes the width used below.
                        passkeyData = new String(rcvData, 0, rcvData.length);

                        // Pads the Bluetooth passkey with leading zeros to the reader's width. For
                        // example, a 6-character reply and passkey 12345 give the format %06d and
                        // the result 012345.
                        String passkeyFormat = "%0"+passkeyData.length()+"d";
                        this.formattedPasskey = String.format(passkeyFormat, passkey);

                        notifyPasskeyConfirm(passkeyData, formattedPasskey, deviceName, macAddress);

                        // wait for result and then deal with it.
                        if( getPasskeyConfirmCondition(RP450cDeviceManager.this) != null
                                && !getPasskeyConfirmCondition(RP450cDeviceManager.this).block(30000)) {
                            // The wait timed out without an answer, so it counts as a mismatch.
                            RP450cDeviceManager.setPasskeysMatch(RP450cDeviceManager.this,false);
                            LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::passkeyConfirmCondition.block timeout");
                        }else {
                            if(isPasskeysMatch(RP450cDeviceManager.this)){
                                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::passkeys match");
                            }else {
                                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::passkeys DON'T match");
                            }
                        }
                        // The condition can already be null here if notifyPairFailed ran in the
                        // meantime, hence the check.
                        if( getPasskeyConfirmCondition(RP450cDeviceManager.this) != null) {
                            getPasskeyConfirmCondition(RP450cDeviceManager.this).close();
                        }

                        // Clears leftover bytes so that the read after the next exchange holds
                        // only that exchange's reply.
                        session.clearReceivedData();
                        // if the passkeys match
                        if( isPasskeysMatch(RP450cDeviceManager.this)) {
                            // send success to audio
                            byte[] passKeyMatchCommand = new byte[]{35, 51, 1};
                            ret = session.exchangeData( passKeyMatchCommand, 5000);

                            if(ret != 0){
                                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio exchangeData failed, ret: "+ret);
                                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::cannot exchange data over audio channel");
                            }else {
                                LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio exchangeData successful!");
                                bytesAvailable = session.getReceivedSize();
                                // An empty reply after a successful match exchange still counts as
                                // success.
                                if (bytesAvailable != 0) {
                                    rcvData = session.readReceivedData( bytesAvailable);
                                    LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::rcvData=" + ByteUtils.byteArray2HexString(rcvData) + " = " + ByteUtils.byteArray2ASCIIString(rcvData));
                                    LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::audio help bt pair finish");
                                    if (isPasskeysMatch(RP450cDeviceManager.this)) {
                                        LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::passkeyMatch::pairingSuccessful");
                                        pairingSuccessful = true;
                                    }
                                } else {
                                    LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::no data receive::pairingSuccessful");
                                    pairingSuccessful = true;
                                }
                            }
                        } else {
                            LogUtils.write(RP450cDeviceManager.getTag(), "pairFromAudio::passkeys do not match");
                        }
                    }
                }
            }
            // The session is closed here only on success. On failure it stays open for
            // notifyPairFailed, whose cancel sequence closes it.
            if (pairingSuccessful) {
                session.close2();
            }
            // Resets shared state so the next pairing starts clean, then opens
            // notifyPairFailedCondition to release doInBackground if it is waiting.
            RP450cDeviceManager.setPasskeyConfirmCondition(RP450cDeviceManager.this,null);
            RP450cDeviceManager.setPasskeysMatch(RP450cDeviceManager.this,false);
            LogUtils.write(RP450cDeviceManager.getTag(),"pairFromAudio:: call notifyPairFailedCondition.open()");
            if( RP450cDeviceManager.getNotifyPairFailedCondition(RP450cDeviceManager.this)!= null){
                RP450cDeviceManager.getNotifyPairFailedCondition(RP450cDeviceManager.this).open();
            }
            LogUtils.write(RP450cDeviceManager.getTag(),"pairFromAudio:: ended" );
        }

        private void cancelBluetoothDiscovery() {
            try {
                BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
            } catch (Exception ignored) {}
        }

        private void startBluetoothDiscovery() {
            try {
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            } catch (Exception ignored) {}
        }

        /**
         * Returns 1 when the open succeeded with no passkey callback, which is the already-paired
         * case and sets pairingSuccessful. It returns 0 when the open succeeded after a callback,
         * leaving the outcome to pairFromAudio, and 2 when no channel was obtained or the open
         * failed.
         */
        private int setupConnectionViaBluetooth() {
            int ret = 0;
            LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::setPasskeyCallback to "+this);
            BluetoothManager.setPasskeyCallback(this);

            this.bluetoothChannel = CommunicationManagerBase.getInstance(
                    CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH,
                    RP450cDeviceManager.this.context);

            if (bluetoothChannel != null) {
                long openTime = System.currentTimeMillis();
                // onPasskey, and through it pairFromAudio, can run while this open is in progress,
                // so passkey and pairingSuccessful are read only after it returns.
                int openResult = bluetoothChannel.openDevice(this.macAddress);
                if (openResult == 0) {
                    openTime = System.currentTimeMillis() - openTime;
                    LogUtils.write(RP450cDeviceManager.getTag(), "openTime=" + openTime);
                    if (this.passkey == 0) {
                        this.pairingSuccessful = true;
                        ret = 1;
                    }
                }
                else ret = 2;
            }
            else ret = 2;

            LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::setPasskeyCallback to NULL");
            // Unregisters the callback on every path, so later Bluetooth opens do not reach this
            // task.
            BluetoothManager.setPasskeyCallback(null);
            return ret;
        }

        /**
         * Returns 0 when a channel existed and was released, and 1 when there was none.
         */
        private int closeBluetoothChannel() {
            if (this.bluetoothChannel != null) {
                this.bluetoothChannel.closeResource();
                return 0;
            }
            return 1;
        }

        /**
         * Runs the whole attempt: read the MAC and name over audio, open Bluetooth to that MAC,
         * then report. On failure, it first waits up to 30 s for pairFromAudio to finish before
         * sending the audio cancel and posting the failure.
         */
        @Override
        public Void doInBackground(Void... voidArr) {
            LogUtils.write(RP450cDeviceManager.getTag(), "PairTask.doInBackground entered");

            boolean isBluetoothOn = false;
            // Must exist before the Bluetooth open, because pairFromAudio, triggered during the
            // open, opens it when it ends.
            RP450cDeviceManager.setNotifyPairFailedCondition(RP450cDeviceManager.this, new ConditionVariable());
            isBluetoothOn = turnConnectedDeviceBluetoothOn();

            LogUtils.write(RP450cDeviceManager.getTag(), "isBluetoothOn::" + isBluetoothOn);
            if (isBluetoothOn) {
                startBluetoothDiscovery();
                int setConnectionResult= setupConnectionViaBluetooth();
                LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::" + setConnectionResult);
                // Result 0 counts as success only if pairFromAudio set pairingSuccessful;
                // otherwise, like result 2, it falls through to failure.
                if( setConnectionResult == 0 && this.pairingSuccessful){
                    LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::Pairing Success");
                    this.pairingSuccessful = true;
                } else if( 1 == setConnectionResult) {
                    LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::Already Paired");
                    this.pairingSuccessful = true;
                } else {
                    LogUtils.write(RP450cDeviceManager.getTag(), "setupConnectionViaBluetooth::Pairing Failed");
                    this.pairingSuccessful = false;
                }
                // Discovery is stopped, and the channel is both released and closed, whatever the
                // result.
                cancelBluetoothDiscovery();
                closeBluetoothChannel();
                CommunicationManagerBase bluetoothChannel = this.bluetoothChannel;
                if(bluetoothChannel != null) {
                    bluetoothChannel.closeDevice();
                }
            }

            if(pairingSuccessful) {
                RP450cDeviceManager.notifyPairSuccess(RP450cDeviceManager.this, this.deviceName, this.macAddress);
            }else {
                LogUtils.write(RP450cDeviceManager.getTag(), "PairTask.doInBackground block on notifyPairFailedCondition");
                // If pairFromAudio never ran, for example because the MAC query failed, nothing
                // here opens the condition, so the wait lasts the full 30 s.
                RP450cDeviceManager.getNotifyPairFailedCondition(RP450cDeviceManager.this).block(30*1000);

                // Sends the cancel sequence on this task's audio session, closes that session and
                // posts the failure task.
                RP450cDeviceManager.notifyPairFailed(RP450cDeviceManager.this, this.audioSession);
                // Closes the device when it reports ready but no headset is plugged in, as the log
                // text explains.
                if(!RP450cDeviceManager.this.isHeadsetPlugged() && RP450cDeviceManager.this.isReady()) {
                    LogUtils.write(RP450cDeviceManager.getTag(), "Call to startCloseDeviceTask to make ensure that" +
                            "onDisconnected is invoked when headset is not plugged in");
                    RP450cDeviceManager.this.closeDevice(null);
                }
            }
            RP450cDeviceManager.setNotifyPairFailedCondition(RP450cDeviceManager.this,null);
            LogUtils.write(RP450cDeviceManager.getTag(), "PairTask.doInBackground exited");
            return null;
        }

        /**
         * Stores the passkey, which turns result 1 into 0 in setupConnectionViaBluetooth, waits
         * 3000 ms, then runs the audio confirmation on the calling thread. An interrupt during the
         * wait is printed and the pairing continues.
         */
        @Override
        public void onPasskey(int passkey) {
            this.passkey = passkey;
            LogUtils.write(RP450cDeviceManager.getTag(), "onPassKey:: "+passkey+", now sleep for 3000ms");
            // Sleep for 3 seconds
            try {
                Thread.sleep(3000);
            }catch(InterruptedException e) {
                e.printStackTrace();
            }
            pairFromAudio(this.audioSession);
        }

        /**
         * Runs on the shared thread pool executor, so it does not queue behind other AsyncTasks on
         * the default serial executor.
         */
        public void startPairTask() {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
