package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

import java.util.Map;

/**
 * Receives the progress and the one final response of a reader command.
 */
public interface DeviceResponseHandler {

    void onResponse(Map<Parameter, Object> response);

    void onProgress(ProgressMessage progressMessage, String message);
}
