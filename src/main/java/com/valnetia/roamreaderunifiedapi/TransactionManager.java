package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;

import java.util.Map;

/**
 * Transaction commands of a reader: EMV and raw commands, card waits and their cancelling.
 */
public interface TransactionManager {

    void sendCommand(Map<Parameter, Object> parameters, DeviceResponseHandler handler);

    void sendRawcommand(String rawCommand, DeviceResponseHandler handler);

    void waitForMagneticCardSwipe(DeviceResponseHandler handler);

    void stopWaitingForMagneticCardSwipe();

    void waitForCardRemoval(Integer timeout, DeviceResponseHandler handler);

    void cancelLastCommand();

    void getCardInsertionStatus(DeviceResponseHandler handler);

    void getCardPresenceInRFFieldStatus(DeviceResponseHandler handler);
}
