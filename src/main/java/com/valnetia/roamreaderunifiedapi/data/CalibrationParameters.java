package com.valnetia.roamreaderunifiedapi.data;

import com.landicorp.emv.comm.api.CommParameter;

/**
 * Communication parameters found by a calibration (or set for Bluetooth), handed to the Landi
 * library when the reader is opened.
 */
public class CalibrationParameters {

    public final CommParameter params;

    public CalibrationParameters(CommParameter params) {
        this.params = params;
    }

    public CommParameter getParams() {
        return params;
    }
}
