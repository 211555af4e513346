package com.valnetia.roamreaderunifiedapi;

import com.valnetia.roamreaderunifiedapi.callback.DeviceResponseHandler;
import com.valnetia.roamreaderunifiedapi.constants.DisplayTextCharset;

import java.util.List;

/**
 * The display of a reader that has one.
 */
public interface DisplayControl {

    void writeText(Integer row, Integer col, DisplayTextCharset charset, String text, DeviceResponseHandler handler);

    void enableBackLight(boolean enable, DeviceResponseHandler handler);

    void clearDisplay(DeviceResponseHandler handler);

    void returnToHomeScreen(DeviceResponseHandler handler);

    void showMenuOptions(String title, List<String> options, DisplayTextCharset charset, DeviceResponseHandler handler);
}
