// Stand-in for the Landi comm library's firmware downloader (com.landicorp.download.download), which
// sends a firmware file to the reader over an open channel. No reader is attached here, so a
// download ends at once with DOWNLOAD_ERROR_DEVICE_NOT_OPEN (-6).
package com.landicorp.download;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.landicorp.emv.comm.api.DownloadCallback;

public class download {

	public void downLoad(CommunicationManagerBase manager, String path, DownloadCallback callback, boolean option) {
		callback.onDownloadError(CommunicationManagerBase.DOWNLOAD_ERROR_DEVICE_NOT_OPEN);
	}

	public void cancelDownload() {
	}
}
