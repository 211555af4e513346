package com.alnolix.mpos.sdk.jni;

/**
 * Callback used to report the progress and the result of a firmware file download.
 */
public interface FirmwareDownloadCallback {
	/**
	 * Called once the download has finished or failed.
	 * @param errorMessage result code of the download
	 */
	void done(Integer errorMessage);

	/**
	 * Called while the file is being downloaded.
	 * @param currentProgress bytes downloaded so far
	 * @param totalProgress size of the file in bytes
	 */
	void firmwareDownloadInProgress(long currentProgress, long totalProgress);
}
