/*
 * Connects the activity to a Bluetooth peer by its address and turns the JSON messages it sends
 * into shared app state. connectToICabbi resolves the address to a BluetoothDevice, wraps it in an
 * ICabbi_Bluetooth, registers a callback and starts it. The callback counts failed connection
 * reports and rebuilds the connection from the saved address once they pile up. Each incoming
 * message is handled on the UI thread and routed by its "cmd" value: status refreshes driver and
 * client details, data refreshes fare and trip values and the trip detail screen, Account sets the
 * signature flag, and get answers a signature query. The static fields in StaticDeclarations are
 * the state these handlers share with the rest of the app.
 */
package ralleren.bsd.backseat.activities;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.classes.IcabbiData;
import ralleren.bsd.backseat.classes.TripData;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Besides the Bluetooth link shown here, the activity registers as the listener for many device,
 * speech, USB and view callbacks, so it is the single object those callbacks report to.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener,
        PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener,
        View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener,
        BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Used only to turn an address string into a BluetoothDevice. Any exception from that lookup
     * is caught in connectToICabbi, which then goes on with a null device.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * The current connection. It is replaced on every call to connectToICabbi, and code that talks
     * to it checks it for null first because the retry path clears it.
     */
    public ICabbi_Bluetooth icabbi;
    /**
     * Refreshed after every data message, and its check-balance button is hidden once enough data
     * messages have arrived.
     */
    public TripDetailFragment tripdetailFragment;
    /**
     * Consecutive failed connection reports. A success resets it to 0. The eighth failure in a row
     * makes it 8, which is greater than 7, so it is reset and the connection is rebuilt.
     */
    private int iCabbiCounter = 0;
    /**
     * Counts every data message handled, and nothing shown here resets it. Trace: message 1
     * creates icabbiData and allows a balance check (count 1); message 2 only updates (count 2);
     * message 3 reaches 3 and turns the balance check off.
     */
    private int checkCardBalanceCounter = 0;
    /**
     * btDevice is a Bluetooth hardware address string. The method is also called again from its
     * own failure callback, using the address saved in preferences.
     */
    public void connectToICabbi(String btDevice) {
        BluetoothDevice device;
        try {
            // getRemoteDevice rejects a malformed address with an exception. That exception is
            // caught here along with any other, so a bad address does not stop the connection
            // object from being built.
            device = bluetoothAdapter.getRemoteDevice(btDevice);
        } catch (Exception ex) {
            String error = "[Exception in MainActivity:connectToICabbi] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
            // The connection is still constructed with a null device, and only errors from that
            // construction or from start() reach the outer catch.
            device = null;
        }
        try {
            // A fresh connection object and callback are created on every call, including each
            // retry.
            icabbi = new ICabbi_Bluetooth(device);
            icabbi.setBluetoothConnectionCallback(new ICabbi_Bluetooth.BluetoothConnectionCallback() {
                @Override
                public void onConnectionStatusChange(boolean connectionStatus, BluetoothDevice pairedDevice) {
                    // A true status means the peer connected.
                    if (connectionStatus) {
                        iCabbiCounter = 0;
                        // The connected device's address is saved so later retries reconnect to
                        // the last paired device. The stored server address and ITC_DIM_ADDRESS
                        // are cleared at the same moment.
                        AppSharedPreferences.saveTunnelBluetoothInfo(MainActivity.this, pairedDevice.getAddress());
                        AppSharedPreferences.setServerAddress(MainActivity.this, null);
                        AppConstants.ITC_DIM_ADDRESS = null;
                    } else {
                        // A false status counts as one failed attempt. Nothing happens until the
                        // limit below is passed.
                        iCabbiCounter++;
                        // Reconnect after too many failed connection attempts
                        if (iCabbiCounter > 7) {
                            // The counter is reset before the reconnect so the new connection
                            // starts counting its own failures from zero.
                            iCabbiCounter = 0;
                            if (icabbi != null) {
                                // The old connection is cancelled and its reference dropped before
                                // a replacement is built, so only one connection object is kept in
                                // icabbi.
                                icabbi.cancel();
                                icabbi = null;
                            }
                            // The retry reads the address last saved on a successful connection,
                            // not necessarily the btDevice this call was first given.
                            connectToICabbi(AppSharedPreferences.getTunnelBluetoothInfo(MainActivity.this));
                        }
                    }

                }

                @Override
                public void onIcabbiMessage(final JSONObject jObj) {
                    // All handling is posted to the UI thread because the branches touch views
                    // (the fragment button, updateTripDetail, a toast) as well as static fields
                    // read by screens.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Messages without a "cmd" key are dropped silently.
                                if (!jObj.has("cmd")) return;
                                Log.d("iCabbi to PIM", jObj.toString());
                                // Commands are matched ignoring case, so "STATUS" and "status"
                                // take the same branch.
                                if (jObj.getString("cmd").equalsIgnoreCase("status")) {
                                    try {
                                        // Each field falls back to a default when its key is
                                        // absent. A driver status of "0" counts as logged out in
                                        // the check further down.
                                        String driverStatus = "0";
                                        if (jObj.has("status")) {
                                            driverStatus = jObj.getString("status");
                                        }
                                        String clientName = "";
                                        if (jObj.has("client_name")) {
                                            clientName = jObj.getString("client_name");
                                        }
                                        String clientLogo = "";
                                        if (jObj.has("client_logo")) {
                                            clientLogo = jObj.getString("client_logo");
                                        }
                                        String clientCurrency = "$";
                                        if (jObj.has("client_currency")) {
                                            clientCurrency = jObj.getString("client_currency");
                                        }
                                        // The currency symbol is published globally before the
                                        // heartbeat object is built, so both use the same value.
                                        // It defaults to "$".
                                        StaticDeclarations.CURRENCY_SYMBOL = clientCurrency;
                                        String clientID = "";
                                        if (jObj.has("client_id")) {
                                            clientID = jObj.getString("client_id");
                                        }
                                        String vehicleNumber = "";
                                        if (jObj.has("vehicle_ref")) {
                                            vehicleNumber = jObj.getString("vehicle_ref");
                                        }
                                        String driverNumber = "";
                                        if (jObj.has("driver_ref")) {
                                            driverNumber = jObj.getString("driver_ref");
                                        }
                                        // DRIVER_ID is overwritten even with an empty string. The
                                        // preference below is written only when the value is
                                        // non-empty, so a stored driver id survives a message that
                                        // has no driver_ref.
                                        StaticDeclarations.DRIVER_ID = driverNumber;
                                        String driverName = "";
                                        if (jObj.has("driver_name")) {
                                            driverName = jObj.getString("driver_name");
                                        }
                                        // Distance unit defaults to "MI" when the message does not
                                        // send one.
                                        String distanceUnit = "MI";
                                        if (jObj.has("distance_unit")) {
                                            distanceUnit = jObj.getString("distance_unit");
                                        }
                                        StaticDeclarations.DISTANCE_UNIT = distanceUnit;

                                        if (!StaticDeclarations.DRIVER_ID.isEmpty()) {
                                            AppSharedPreferences.setDriverID(MainActivity.this, StaticDeclarations.DRIVER_ID);
                                        }
                                        if (!vehicleNumber.isEmpty()) {
                                            AppSharedPreferences.setVehicleNo(MainActivity.this, vehicleNumber);
                                        }


                                        // Only the exact string "1" counts as logged in. Any other
                                        // value, such as "true" or "01", counts as logged out.
                                        StaticDeclarations.IS_DRIVER_LOGIN = driverStatus.equals("1");
                                        // The heartbeat object is created once and afterwards
                                        // updated field by field, so anything holding the same
                                        // reference sees the new values.
                                        if (StaticDeclarations.heartBeatInfo == null) {
                                            StaticDeclarations.heartBeatInfo = new HeartBeatInfo(clientName, clientLogo, StaticDeclarations.CURRENCY_SYMBOL, clientID, vehicleNumber, StaticDeclarations.DRIVER_ID, driverName, driverStatus, StaticDeclarations.DISTANCE_UNIT);
                                        } else {
                                            StaticDeclarations.heartBeatInfo.setClientName(clientName);
                                            StaticDeclarations.heartBeatInfo.setClientLogo(clientLogo);
                                            StaticDeclarations.heartBeatInfo.setClientCurrency(StaticDeclarations.CURRENCY_SYMBOL);
                                            StaticDeclarations.heartBeatInfo.setClientID(clientID);
                                            StaticDeclarations.heartBeatInfo.setVehicleNumber(vehicleNumber);
                                            StaticDeclarations.heartBeatInfo.setDriverNumber(StaticDeclarations.DRIVER_ID);
                                            StaticDeclarations.heartBeatInfo.setDriverName(driverName);
                                            StaticDeclarations.heartBeatInfo.setDriverStatus(driverStatus);
                                            StaticDeclarations.heartBeatInfo.setDistanceUnit(StaticDeclarations.DISTANCE_UNIT);
                                        }

                                        // The home screen is refreshed from the updated state
                                        // before that state is persisted.
                                        homeScreenStatus();
                                        AppSharedPreferences.saveHeartBeatInfo(StaticDeclarations.GLOBAL_CONTEXT, StaticDeclarations.heartBeatInfo);
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:status Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("meter")) {
                                    try {
                                        // getString throws when "status" is missing. The inner
                                        // catch logs it and the rest of the message is ignored.
                                        String meterStatus = jObj.getString("status");
                                        if (meterStatus.equalsIgnoreCase("POB")) {

                                        } else if (meterStatus.equalsIgnoreCase("HIRED")) {

                                        }
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:meter Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("data")) {
                                    try {
                                        // Passenger count defaults to "1" and is published
                                        // globally before the other fields are read.
                                        String passengers = "1";
                                        if (jObj.has("passengers")) {
                                            passengers = jObj.getString("passengers");
                                        }
                                        StaticDeclarations.passengerCount = passengers;

                                        String waiting = "";
                                        if (jObj.has("waiting")) {
                                            waiting = jObj.getString("waiting");
                                        }
                                        double waitingPrice = 0;
                                        if (jObj.has("waiting_price")) {
                                            // org.json's getDouble accepts numbers and numeric
                                            // strings. A non-numeric value throws here, which
                                            // skips every update after this point for this
                                            // message, though passengerCount has already been set.
                                            waitingPrice = jObj.getDouble("waiting_price");
                                        }
                                        double price = 0;
                                        if (jObj.has("price")) {
                                            price = jObj.getDouble("price");
                                        }
                                        double minPrice = 0;
                                        if (jObj.has("min_price")) {
                                            minPrice = jObj.getDouble("min_price");
                                        }
                                        double fixedPrice = 0;
                                        if (jObj.has("fixed_price")) {
                                            fixedPrice = jObj.getDouble("fixed_price");
                                        }
                                        double extras = 0;
                                        if (jObj.has("extras")) {
                                            extras = jObj.getDouble("extras");
                                        }
                                        double total = 0;
                                        if (jObj.has("total")) {
                                            total = jObj.getDouble("total");
                                        }
                                        String paymentType = "";
                                        if (jObj.has("payment_type")) {
                                            paymentType = jObj.getString("payment_type");
                                        }
                                        String chargedMiles = "";
                                        if (jObj.has("charged_mileage")) {
                                            chargedMiles = jObj.getString("charged_mileage");
                                        }
                                        // Job id defaults to "0" when absent, so messages without
                                        // one are treated as belonging to one shared job "0".
                                        String jobId = "0";
                                        if (jObj.has("job_id")) {
                                            jobId = jObj.getString("job_id");
                                        }
                                        String paymentId = "";
                                        if (jObj.has("payment_id")) {
                                            paymentId = jObj.getString("payment_id");
                                        }
                                        String starTime = "";
                                        if (jObj.has("start")) {
                                            starTime = jObj.getString("start");
                                        }
                                        String endTime = "";
                                        if (jObj.has("end")) {
                                            endTime = jObj.getString("end");
                                        }
                                        String tariff = "";
                                        if (jObj.has("tariff")) {
                                            tariff = jObj.getString("tariff");
                                        }
                                        double tolls = 0;
                                        if (jObj.has("tolls")) {
                                            tolls = jObj.getDouble("tolls");
                                        }
                                        double mileage = 0;
                                        if (jObj.has("mileage")) {
                                            mileage = jObj.getDouble("mileage");
                                        }
                                        double distance = 0;
                                        if (jObj.has("meters")) {
                                            distance = jObj.getDouble("meters");
                                        }
                                        // Fare is price plus waiting price, and extras are extras
                                        // plus tolls, each formatted to two decimals. Locale.US
                                        // keeps a dot as the decimal mark. Example: price 12.5 and
                                        // waiting 1.25 give "13.75"; extras 2 and tolls 3.5 give
                                        // "5.50".
                                        StaticDeclarations.FARE_UPDATE = String.format(Locale.US, "%.2f", price + waitingPrice);
                                        StaticDeclarations.EXTRA_UPDATE = String.format(Locale.US, "%.2f", (extras + tolls));
                                        // The counter goes up before the create-or-update choice,
                                        // so the first message already leaves it at 1.
                                        checkCardBalanceCounter++;
                                        if (StaticDeclarations.icabbiData == null) {
                                            // The first data message creates the object and
                                            // enables the balance check. Price and extra are
                                            // stored as the formatted strings, not the raw
                                            // doubles.
                                            StaticDeclarations.icabbiData = new IcabbiData(StaticDeclarations.passengerCount, waiting, waitingPrice, paymentType, chargedMiles, jobId, paymentId, starTime,
                                                    endTime, tariff, StaticDeclarations.FARE_UPDATE, StaticDeclarations.EXTRA_UPDATE, tolls, mileage, distance);

                                            StaticDeclarations.ALLOW_CHECK_BALANCE = true;
                                        } else {
                                            // From the third data message on, the balance check is
                                            // disabled and its button hidden on every later
                                            // message.
                                            if(checkCardBalanceCounter >= 3){
                                                StaticDeclarations.ALLOW_CHECK_BALANCE = false;
                                                tripdetailFragment.btnCheckCardBal.setVisibility(View.INVISIBLE);
                                            }
                                            StaticDeclarations.icabbiData.setPassengers(StaticDeclarations.passengerCount);
                                            StaticDeclarations.icabbiData.setWaitaing(waiting);
                                            StaticDeclarations.icabbiData.setWaitingPrice(waitingPrice);
                                            // Price and extra are replaced with the freshly
                                            // formatted strings on each message, while the other
                                            // fields take the raw parsed values.
                                            StaticDeclarations.icabbiData.setPrice(StaticDeclarations.FARE_UPDATE);
                                            StaticDeclarations.icabbiData.setExtra(StaticDeclarations.EXTRA_UPDATE);
                                            StaticDeclarations.icabbiData.setPaymentType(paymentType);
                                            StaticDeclarations.icabbiData.setChargedMileage(chargedMiles);
                                            StaticDeclarations.icabbiData.setJobID(jobId);
                                            StaticDeclarations.icabbiData.setPaymentID(paymentId);
                                            StaticDeclarations.icabbiData.setJobStartTime(starTime);
                                            StaticDeclarations.icabbiData.setJobEndTime(endTime);
                                            StaticDeclarations.icabbiData.setTariff(tariff);
                                            StaticDeclarations.icabbiData.setTolls(tolls);
                                            StaticDeclarations.icabbiData.setMileage(mileage);
                                            StaticDeclarations.icabbiData.setDistance(distance);
                                        }
                                        // A trip is started, and createFlagger called, only when
                                        // there is no trip yet or the job id changes. Repeated
                                        // messages for the same job skip this step. The existing
                                        // TripData object is reused, so values set earlier, such
                                        // as the signature flag, carry over to the new job.
                                        if (StaticDeclarations.tripData == null || !jobId.equals(StaticDeclarations.tripData.getJobID())) {
                                            if (StaticDeclarations.tripData == null) {
                                                StaticDeclarations.tripData = new TripData();
                                            }
                                            StaticDeclarations.tripData.setJobID(jobId);
                                            createFlagger(jobId);
                                        }

                                        // Fixed price, minimum price and total are overwritten on
                                        // every data message, whether or not the job changed, and
                                        // they default to 0 when absent.
                                        StaticDeclarations.tripData.setFixedPrice(fixedPrice);
                                        StaticDeclarations.tripData.setMinPrice(minPrice);
                                        StaticDeclarations.tripData.setTotal(total);
                                        // The trip detail screen is refreshed last, after all
                                        // shared state for this message has been written.
                                        tripdetailFragment.updateTripDetail();
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:data Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("Account")) {
                                    try {
                                        // The signature requirement defaults to false when the
                                        // message does not say otherwise.
                                        boolean signatureRequired = false;

                                        if (jObj.has("ref")) {
                                            String account = jObj.getString("ref");
                                        }
                                        if (jObj.has("type")) {
                                            String paymentType = jObj.getString("type");
                                        }
                                        if (jObj.has("signature")) {
                                            signatureRequired = jObj.getBoolean("signature");
                                        }
                                        // An Account message can arrive before any data message,
                                        // so the trip object is created here if needed. A later
                                        // data message with a new job keeps this object and the
                                        // flag set here.
                                        if (StaticDeclarations.tripData == null) {
                                            StaticDeclarations.tripData = new TripData();
                                        }
                                        StaticDeclarations.tripData.setSignatureRequired(signatureRequired);
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:Account Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                } else if (jObj.getString("cmd").equalsIgnoreCase("get")) {
                                    try {
                                        // The key defaults to empty, which sends the message to
                                        // the toast branch below.
                                        String signature = "";
                                        if (jObj.has("key")) {
                                            signature = jObj.getString("key");
                                        }

                                        if (signature.equalsIgnoreCase("signature")) {
                                            if (icabbi != null) {
                                                // A request for the "signature" key is answered with
                                                // "1", but only while a connection object exists.
                                                icabbi.sendGetResponse("signature", "1");
                                            }
                                        } else {
                                            // Any other get request is shown to the user as its
                                            // raw JSON text.
                                            StaticFunctions.showToast(jObj.toString(), 0);
                                        }
                                    } catch (Exception ex) {
                                        String error = "[Exception in MainActivity:onIcabbiMessage:get Signature Message] \n[" + ex.toString() + "]";
                                        StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                    }
                                }
                            } catch (Exception ex) {
                                // This outer catch handles failures outside the per-command
                                // handlers, such as reading "cmd" itself. They are logged to the
                                // file and to logcat.
                                String error = "[Exception in MainActivity:onIcabbiMessage] \n[" + ex.toString() + "]";
                                StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
                                Log.d("Backseat", error);
                            }
                        }
                    });
                }
            });
            // The callback is registered before start(), so the connection has a listener from the
            // moment it runs.
            if (icabbi != null) {
                icabbi.start();
            }
        } catch (Exception ex) {
            // Failures while building or starting the connection are only logged. No retry is
            // scheduled from here.
            String error = "[Exception in MainActivity:onIcabbiMessage] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", error + "\n");
        }
    }
}
