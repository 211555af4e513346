/*
 * Reports the secure card page's load state to its SCEFragment. Start shows a loading message and
 * sends progress code 1406 to the fragment's transaction callback. Finishing hides the progress
 * and marks the page loaded, and an error hides it and marks the page not loaded.
 */
package app.payment.callback;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnolix.mpos.sdk.R;
import com.alnolix.mpos.sdk.SCEFragment;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;

public class SecureCardWebViewClient extends WebViewClient {

    public final SCEFragment fragment;

    public SecureCardWebViewClient(SCEFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        SCEFragment.hideProgressStatic(fragment);
        SCEFragment.setPageLoaded(fragment, true);
        Log.d("SecureCardEntry", "onPageFinished");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d("SecureCardEntry", "onPageStarted");
        // getResources needs the fragment to be attached, so the message is skipped while it is
        // detached.
        if (fragment.isAdded()) {
            SCEFragment.showProgressMessage(fragment, fragment.getResources().getString(R.string.progress_loading_secure_web_page));
        }
        TransactionCallback callback = fragment.callback;
        // The callback is optional; without one, only the on-screen message is shown.
        if (callback != null) {
            callback.updateProgress(1406, null);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This overload also fires for failed subresources, so any such failure marks the page as
        // not loaded.
        super.onReceivedError(view, request, error);
        SCEFragment.hideProgressStatic(fragment);
        SCEFragment.setPageLoaded(fragment, false);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false lets the WebView itself load every navigated URL.
        return false;
    }
}
