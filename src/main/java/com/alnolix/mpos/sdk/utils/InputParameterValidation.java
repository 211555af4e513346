/*
 * Static precondition checks that throw IllegalArgumentException with the caller's message when an
 * argument breaks a rule: integer ordering or bounds, a null object, an empty list, or device
 * types outside an allowed list.
 */
package com.alnolix.mpos.sdk.utils;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.constants.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class InputParameterValidation {


    public static void requiresLessThanOrEqualTo(int a, int b , String errorMessage)
    {
        if(a>b)
            throw new IllegalArgumentException(errorMessage);
    }

    /**
     * Both bounds are inclusive: with lower 1 and upper 5, x of 1 or 5 passes, while 0 or 6
     * throws.
     */
    public static void requiresWithinRange(int x,int lower,int upper, String errorMessage)
    {
        if(x<lower || x>upper)
            throw new IllegalArgumentException(errorMessage);
    }

    /**
     * The one-argument overloads pass a null message, so their exception carries no message.
     */
    public static void requiresNonEmpty(List collection)
    {
        requiresNonEmpty(collection,null);
    }
    public static void requiresNonNull(Object object)
    {
        requiresNonNull(object,null);
    }
    public static void requiresNonEmpty(List collection, String errorMessage)
    {
        // A null list fails here with NullPointerException from size(), not
        // IllegalArgumentException.
        if(collection.size() == 0){
            throw new IllegalArgumentException(errorMessage);
        }
    }
    public static void requiresNonNull(Object object, String errorMessage)
    {
        if(object == null){
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * Check whether the list of Device type are supported
     */
    public static void requiresSupportedDeviceTypes(List<DeviceType> deviceTypes, List<DeviceType> supportedDeviceTypes, String errorMessage){
        List<DeviceType> errorDeviceTypes = new ArrayList<>();
        // All unsupported entries are collected before throwing, so the message names each one; an
        // empty deviceTypes list always passes.
        for(DeviceType deviceType : deviceTypes){
            if(!supportedDeviceTypes.contains(deviceType))
                errorDeviceTypes.add(deviceType);
        }
        if(errorDeviceTypes.size()>0){
            throw new IllegalArgumentException(errorMessage+ " Unsupported device types found - " + TextUtils.join(" ,",errorDeviceTypes));
        }
    }


}
