// Stand-in for the Landi comm library's CalibrateParamCallback (com.landicorp.emv.comm.api): the
// events of a channel calibration; result 0 succeeded, -1 failed, -2 interrupted.
package com.landicorp.emv.comm.api;

public interface CalibrateParamCallback {
	void onInformation(String information);

	void onProgress(double progress);

	void onComplete(int result, CommParameter commParameter);
}
