/*
 * Receives the result of opening a device connection, either success or an error status, and the
 * close notice with its message.
 */
package com.valnetia.roamreaderunifiedapi.communicationadapter;

import com.valnetia.roamreaderunifiedapi.landi.communicationadapter.LandiDeviceStatus;

public interface ConnectionCallback {

    void onOpenSuccess();

    void onOpenError(LandiDeviceStatus status);

    void onClose(String errorMessage);
}
