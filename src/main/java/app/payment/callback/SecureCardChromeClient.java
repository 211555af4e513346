/*
 * Sends web page console output to the Android log under "SecureCardEntry", as level, message,
 * source and line joined by "::".
 */
package app.payment.callback;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.alnolix.mpos.sdk.SCEFragment;

public class SecureCardChromeClient extends WebChromeClient {

    /**
     * The fragment argument is not kept.
     */
    public SecureCardChromeClient(SCEFragment sceFragment) {
        super();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("SecureCardEntry", consoleMessage.messageLevel() + "::" + consoleMessage.message() + "::" + consoleMessage.sourceId() + "::" + consoleMessage.lineNumber());
        // Returning true marks the message as handled.
        return true;
    }
}
