// Stand-in for the link-preview library's LinkPreviewCallback (com.leocardz.link.preview.library).
package com.leocardz.link.preview.library;

public interface LinkPreviewCallback {
    /** Called on the caller's thread before the page is fetched. */
    void onPre();

    /**
     * Called on the main thread with what the page gave; failed is true when the page could not be
     * fetched, and then the content is empty.
     */
    void onPos(SourceContent sourceContent, boolean failed);
}
