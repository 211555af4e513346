package com.alnolix.mpos.sdk.jni;

/**
 * Callback used to hand over the secure card entry page.
 */
public interface GetSecureCardEntryPageCallback {
	/**
	 * @param page the HTML of the secure card entry page
	 * @param responseCode response code of the request, 0 on success
	 */
	void done(String page, Integer responseCode);
}
