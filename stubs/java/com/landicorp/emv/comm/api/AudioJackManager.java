// Stand-in for the Landi comm library's AudioJackManager (com.landicorp.emv.comm.api), the reader
// channel over the headset jack. No reader is attached here: it behaves as CommunicationManagerBase
// says (opens fail, nothing connects).
package com.landicorp.emv.comm.api;

public class AudioJackManager extends CommunicationManagerBase {

	@Override
	public DeviceCommunicationChannel getDeviceCommunicationChannel() {
		return DeviceCommunicationChannel.AUDIOJACK;
	}

	/**
	 * Releases the audio record and track; an unopened channel holds none.
	 */
	public void closeAudioResource() {
	}
}
