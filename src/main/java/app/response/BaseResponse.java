/*
 * Serializable base for response types, holding a public integer response code.
 */
package app.response;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {

    public int responseCode;

    public int getResponseCode() {
        return responseCode;
    }
}
