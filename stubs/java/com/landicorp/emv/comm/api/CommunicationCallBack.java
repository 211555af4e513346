// Stand-in for the Landi comm library's CommunicationCallBack (com.landicorp.emv.comm.api): the
// events of one open channel and its exchanges.
package com.landicorp.emv.comm.api;

public interface CommunicationCallBack {
	void onSendOK();

	void onReceive(byte[] data);

	void onProgress(byte[] data);

	void onError(int errorCode, String message);

	void onTimeout();
}
