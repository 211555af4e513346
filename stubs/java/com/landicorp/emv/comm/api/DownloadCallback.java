// Stand-in for the Landi comm library's DownloadCallback (com.landicorp.emv.comm.api): the events of
// a firmware download.
package com.landicorp.emv.comm.api;

public interface DownloadCallback {
	void onDownloadComplete();

	void onDownloadError(int errorCode);

	void onDownloadProgress(int position, int size);
}
