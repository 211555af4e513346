package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.ErrorCode;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;

/**
 * Follows one command sent to the reader: sent, progress, then one of success, error, timeout or
 * suspended.
 */
public interface CommandCallback {

    void onCommandSent(Command command, String message);

    void onProgress(Command command, ProgressMessage progressMessage, String message);

    void onSuccess(Command command, byte[] response);

    void onError(Command command, ErrorCode errorCode, String message, byte[] response);

    void onCommandTimeout(Command command, String message);

    void onSuspended(Command command);
}
