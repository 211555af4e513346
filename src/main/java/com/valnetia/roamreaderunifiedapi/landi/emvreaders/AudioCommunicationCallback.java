/*
 * Adapts the Landi communication callbacks to an audio jack session. Received bytes are appended
 * to the session's shared list under the session lock, and errors and timeouts record a result
 * code on the session. onError, onReceive and onTimeout each end by opening the session's exchange
 * condition, which marks that the exchange has produced data or ended. onProgress and onSendOK
 * only log.
 */
package com.valnetia.roamreaderunifiedapi.landi.emvreaders;

import com.landicorp.emv.comm.api.CommunicationCallBack;
import com.valnetia.roamreaderunifiedapi.utils.ByteUtils;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class AudioCommunicationCallback
  implements CommunicationCallBack
{
  /**
   * Session shared with the device manager; its received-data list, lock, result and exchange
   * condition carry the outcome of each exchange.
   */
  public final RP450cDeviceManager.AudioJackSession audioState;
  public final String logTag;
  
  public AudioCommunicationCallback(RP450cDeviceManager.AudioJackSession audioState)
  {
    this.audioState = audioState;
    this.logTag = "audioCommunicationCallback";
  }
  
  @Override
  public void onError(int errorCode, String message)
  {
    LogUtils.write("audioCommunicationCallback", "onError--code=" + errorCode + ", description:" + message);
    // Only these four codes close the device, passing the message along; any other code just ends
    // the exchange.
    if ((17 == errorCode) || (16 == errorCode) || (15 == errorCode) || (14 == errorCode)) {
      this.audioState.deviceManager.closeDevice(message);
    }
    // Result 1 marks the error ending, distinct from the 2 set by onTimeout, and is stored before
    // the condition opens so it is already in place when the condition is seen as open.
    RP450cDeviceManager.AudioJackSession.setExchangeResult(audioState, 1);
      RP450cDeviceManager.AudioJackSession.getExchangeCondition(audioState).open();
  }
  
  @Override
  public void onProgress(byte[] progressMsg)
  {
    LogUtils.write("audioCommunicationCallback", "onProgress--data len=" + progressMsg.length);
    LogUtils.write("audioCommunicationCallback", "onProgress--data=" + ByteUtils.byteArray2HexString(progressMsg));
  }
  
  @Override
  public void onReceive(byte[] rcvBytes)
  {
    LogUtils.write("audioCommunicationCallback", "audioUtil::onReceive--rcv data len=" + rcvBytes.length);
    LogUtils.write("audioCommunicationCallback", "audioUtil::onReceive--rcv data=" + ByteUtils.byteArray2HexString(rcvBytes));
    // Holding the session lock while appending keeps all bytes of one callback together in the
    // shared list.
    RP450cDeviceManager.AudioJackSession.getLock(audioState).lock();
    int length = rcvBytes.length;
    for (int i = 0; i < length; i++) {
      RP450cDeviceManager.AudioJackSession.getReceivedData(audioState).add(rcvBytes[i]);
    }
    RP450cDeviceManager.AudioJackSession.getLock(audioState).unlock();
      // Opened only after the bytes are in the list and the lock is released.
      RP450cDeviceManager.AudioJackSession.getExchangeCondition(audioState).open();
  }
  
  @Override
  public void onSendOK()
  {
    LogUtils.write("audioCommunicationCallback", "onSendOK");
  }
  
  @Override
  public void onTimeout()
  {
    LogUtils.write("audioCommunicationCallback", "onTimeout");
      RP450cDeviceManager.AudioJackSession.setExchangeResult(audioState, 2);
      RP450cDeviceManager.AudioJackSession.getExchangeCondition(audioState).open();
  }
}
