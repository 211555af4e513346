package com.valnetia.roamreaderunifiedapi.callback;

import com.valnetia.roamreaderunifiedapi.constants.CalibrationResult;
import com.valnetia.roamreaderunifiedapi.data.CalibrationParameters;

/**
 * Follows an audio jack calibration.
 */
public interface CalibrationListener {

    void onProgress(double progress);

    void onInformation(String information);

    void onComplete(CalibrationResult result, CalibrationParameters calibrationParameters);
}
