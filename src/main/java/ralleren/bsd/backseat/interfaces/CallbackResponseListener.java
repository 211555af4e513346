package ralleren.bsd.backseat.interfaces;

import org.json.JSONObject;

/**
 * Receives the reply of a backend request (HttpVolleyRequests) or of a front-seat message
 * (BackSeatService): the request code, the reply body and the result code.
 */
public interface CallbackResponseListener {
    void callbackResponseReceived(int requestCode, JSONObject response, int httpResponseCode);
}
