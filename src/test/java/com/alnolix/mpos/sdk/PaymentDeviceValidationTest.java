package com.alnolix.mpos.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentDeviceValidationTest {

    /** An empty reader list is refused before anything reaches the native SDK. */
    @Test
    public void emptyDeviceTypeListIsRefused() {
        PaymentDevice device = new PaymentDevice();
        try {
            device.setDeviceTypes(new ArrayList<>());
            fail("an empty list must be refused");
        } catch (IllegalArgumentException expected) {
        }
        assertFalse(device.isDeviceTypeSet());
    }
}
