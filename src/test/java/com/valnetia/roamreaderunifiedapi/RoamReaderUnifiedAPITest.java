package com.valnetia.roamreaderunifiedapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoamReaderUnifiedAPITest {

    /**
     * Every reader model with a manager gets the manager of that model; the others get none.
     */
    @Test
    public void factoryHandsOutTheManagerOfTheRequestedModel() {
        for (DeviceType deviceType : DeviceType.values()) {
            DeviceManager deviceManager = RoamReaderUnifiedAPI.getDeviceManager(deviceType);
            if (deviceType == DeviceType.G4x || deviceType == DeviceType.UNKNOWN) {
                assertNull(deviceManager);
            } else {
                assertEquals(deviceType, deviceManager.getType());
                deviceManager.release();
            }
        }
    }
}
