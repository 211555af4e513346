/*
 * Integer codes that tag messages, grouped by numeric range: a 3000 to 3018 run of SEND_ codes, a
 * 2002 to 2024 run mostly named RECEIVED_, three codes above 200000 for callback listener and
 * front-seat Wi-Fi operations, and 100 for IP_TO_BACKSEAT. The class holds only compile-time
 * constants. Every value shown is distinct, so one code maps to one message kind.
 */
package ralleren.bsd.backseat.classes;

public final class MsgType {

    public static final int IP_TO_BACKSEAT = 100;

    /**
     * SEND_ codes run without gaps from 3000 to 3018, so a new one at 3019 keeps the run unbroken
     * and clear of the 2000 range.
     */
    public final static int SEND_DROP_OFF_ADDRESS = 3000;
    public final static int SEND_TIP_UPDATE = 3001;
    public final static int SEND_PAYMENT_METHOD_UPDATE = 3002;
    public final static int SEND_PROMO_CODE_UPDATE = 3003;
    public final static int SEND_REQUEST_PAYMENT_PROCESSING = 3004;
    public final static int SEND_INGENICO_PAYMENT_RESPONSE = 3005;
    public final static int SEND_BACKSEAT_UPDATE_REQUIRED = 3006;
    public final static int SEND_DECRYPTED_CARD_DATA = 3007;
    public static final int SEND_INGENICO_CONNECTIVITY_STATUS = 3008;
    public final static int SEND_SHUT_DOWN_CALL = 3009;
    public final static int SEND_METER_DATA = 3010;
    public final static int SEND_SWIPE_RESPONSE = 3011;
    public final static int SEND_PRE_AUTH_RESPONSE = 3012;
    public final static int SEND_PRE_PAY_SALE_RESPONSE = 3013;
    public final static int SEND_POST_AUTH_SALE_RESPONSE = 3014 ;
    public final static int SEND_SWIPE_REQUEST_CANCELLED_BY_PASSENGER = 3015 ;
    public final static int SEND_BANNER_MESSAGE_TO_DIM = 3016 ;
    public final static int SEND_SYN_TRIP_STATUS_TO_DIM = 3017;
    public final static int SEND_SIGNATURE_STATUS_TO_DIM = 3018 ;

    /**
     * 2009 to 2024 continue the 2000 range above the 2002 to 2008 codes declared further down.
     * Declaration order has no effect; only a repeated value would cause a clash.
     */
    public final static int CREDIT_CARD_INFO = 2009;
    public final static int RECEIVED_PAYMENT_METHOD = 2010;
    public final static int RECEIVED_PROMO_CODE = 2011;
    public final static int RECEIVED_BACKSEAT_UPDATE_RESPONSE = 2012;
    public final static int RECEIVED_CARD_SWIPE_REQUEST = 2013 ;
    public final static int RECEIVED_CLOSE_CARD_SWIPE_REQUEST = 2014 ;
    public final static int RECEIVED_PROCESS_INQUIRY_RESPONSE = 2015 ;
    public final static int RECEIVED_PROCESS_SALE_RESPONSE = 2016 ;
    public final static int RECEIVED_TRIP_DETAIL_SCREEN_CLOSED = 2017 ;
    public final static int RECEIVED_SWIPER_STATUS_INQUIRY_REQUEST = 2018 ;

    /**
     * 2019 to 2022 sit between the swipe codes and the pre-auth codes, so their order follows the
     * numbering.
     */
    public final static int RECEIVED_METER_ON = 2019 ;
    public final static int RECEIVED_METER_OFF = 2020 ;
    public final static int RECEIVED_TIME_OFF = 2021 ;
    public final static int RECEIVED_CLEAR_TRIP_REQUEST = 2022 ;

    public final static int RECEIVED_PRE_AUTH_REQUEST = 2023;
    public final static int RECEIVED_PRE_PAY_SALE_REQUEST = 2024;


    /**
     * 2002 to 2008 fill the lower part of the 2000 range, with 2005 and 2006 declared at the end
     * of the class.
     */
    public final static int RECEIVED_FARE_UPDATE = 2002;
    public final static int RECEIVED_PAYMENT_SUCCESS = 2003;
    public final static int RECEIVED_TRIP_UPDATE = 2004;

    public final static int RECEIVED_DRIVER_ID = 2007;
    public final static int RECEIVED_CURRENCY_SYMBOL = 2008;

    /**
     * These three sit far above every other code, so they cannot collide with the 2000 or 3000
     * runs even as those grow.
     */
    public final static int FIND_FRONT_SEAT_WIFI_CONNECT = 200004;
    public final static int ADD_CALLBACK_LISTENER = 200002;
    public final static int REMOVE_CALLBACK_LISTENER = 200003;

    public final static int RECEIVED_OPEN_PAYMENT_SCREEN_REQUEST = 2005;
    public static final int SDHS_API_URL = 2006 ;

}
