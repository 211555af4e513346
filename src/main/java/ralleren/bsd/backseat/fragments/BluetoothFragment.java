/*
 * Lists devices found by the Ingenico device search and hands the one the user picks to
 * MainActivity for pairing or selection. onCreateView binds the views and calls
 * setupBluetoothDevicesListView, which starts the search only when location permissions are
 * granted. onDeviceDiscovered adds each new device both to the shared
 * StaticDeclarations.allIngenicoDevices list and to the local display list, and
 * onDiscoveryComplete hides the progress bar and stops the search. Taps and long taps both go
 * through bluetoothDevicesListClickEvent, and their roles swap in accessibility mode: one gesture
 * acts on the device and the other speaks its name.
 */
package ralleren.bsd.backseat.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.alnolix.mpos.sdk.Ingenico;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.DeviceType;
import com.valnetia.roamreaderunifiedapi.data.Device;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.BluetoothDeviceInfo;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.util.ArrayList;

public class BluetoothFragment extends Fragment implements SearchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final String TAG = "Bluetooth Screen";
    private final static String LOG_TAG = "BluetoothFragment";
    private static BluetoothFragment selectDeviceFragment;
    private TextView tvBluetoothListTitle;
    private ListView lvAvailableDevices;
    private ArrayAdapter<BluetoothDeviceInfo> availableDeviceAdapter;
    private ArrayList<BluetoothDeviceInfo> availableDevices;
    private ProgressBar progressBar;

    /**
     * Hands out the same fragment object on every call, creating it on the first; the static field
     * keeps it alive between uses.
     */
    public static BluetoothFragment getInstance() {
        if (selectDeviceFragment == null) {
            selectDeviceFragment = new BluetoothFragment();
        }
        return selectDeviceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);

    }

    @Override
    public void onAttach(Context context) {
        // The host is cast to MainActivity to apply the app language; a host of another type
        // throws ClassCastException, which is logged here instead of being thrown on.
        try {
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:onAttach] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_device, container, false);
        try {
            lvAvailableDevices = (ListView) view.findViewById(R.id.fragment_select_device_lv_bluetooth_devices);
            tvBluetoothListTitle = (TextView) view.findViewById(R.id.tvBlueoothListTitle);
            progressBar = (ProgressBar) view.findViewById(R.id.fragment_select_device_progress_bar);
            // Stores the hosting activity in the shared static context each time the view is
            // created.
            StaticDeclarations.GLOBAL_CONTEXT = getActivity();
            clickListener();
            // Tapping or long-tapping the title reads its text aloud; the long-click handler
            // returns true, so the gesture is consumed.
            tvBluetoothListTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticFunctions.accessibilityTextToSpeech(tvBluetoothListTitle.getText().toString());
                }
            });
            tvBluetoothListTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    StaticFunctions.accessibilityTextToSpeech(tvBluetoothListTitle.getText().toString());
                    return true;
                }
            });
            // Must run after the views above are found, because it uses lvAvailableDevices and
            // progressBar.
            setupBluetoothDevicesListView();
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:onCreateView] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
        return view;
    }

    private void clickListener() {
        try {
            lvAvailableDevices.setOnItemClickListener(this);
            lvAvailableDevices.setOnItemLongClickListener(this);
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:clickListener] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    /**
     * set up bluetooth devices list initially come in select device screen
     */
    private void setupBluetoothDevicesListView() {
        try {
            // A fresh list and adapter are made each time the view is created. The adapter is
            // backed by availableDevices, so adding to that list and calling notifyDataSetChanged
            // updates the rows.
            availableDevices = new ArrayList<BluetoothDeviceInfo>();
            availableDeviceAdapter = new ArrayAdapter<BluetoothDeviceInfo>(getActivity(), android.R.layout.
                    simple_list_item_activated_1, android.R.id.text1, availableDevices);

            lvAvailableDevices.setAdapter(availableDeviceAdapter);
            lvAvailableDevices.setOnItemClickListener(this);

            // Searching Ingenico Bluetooth devices
            if (ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                // The search is passed this fragment as its SearchListener, so results arrive in
                // onDeviceDiscovered and onDiscoveryComplete. Without both permissions no search
                // runs and the list stays empty.
                Ingenico.getInstance().device().search(getActivity(), true, 15000L, this);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:setupBluetoothDevicesListView] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    /**
     * get called when a device is discovered during the search
     *
     * @param deviceIdentifier the discovered device
     */
    @Override
    public void onDeviceDiscovered(Device deviceIdentifier) {
        try {
            if (deviceIdentifier != null) {
                // The display name is the second hyphen-separated part of the device name when
                // there is one, otherwise the whole name: "AB-123-X" gives "123" and "RDR" gives
                // "RDR". A null name throws here and is handled by the catch below.
                String[] deviceModelName = deviceIdentifier.getName().split("-");

                BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo(deviceModelName.length > 1 ? deviceModelName[1] : deviceModelName[0], deviceIdentifier.getConnectionType(), deviceIdentifier.getIdentifier());

                // Duplicates are judged by the display name, ignoring case, so "AB-123-1" and
                // "XY-123-2" both give "123" and only the first is kept.
                boolean isDeviceAlreadyDiscovered = false;
                for (BluetoothDeviceInfo bluetoothDevice : availableDevices) {
                    if (bluetoothDevice.getDeviceName().equalsIgnoreCase(bluetoothDeviceInfo.getDeviceName())) {
                        isDeviceAlreadyDiscovered = true;
                        break;
                    }
                }
                if (!isDeviceAlreadyDiscovered) {
                    // The Device and its display entry are added in the same step; the click
                    // handler later reads allIngenicoDevices at the tapped row position.
                    StaticDeclarations.allIngenicoDevices.add(deviceIdentifier);
                    availableDevices.add(bluetoothDeviceInfo);
                    availableDeviceAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:onDeviceDiscovered] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    /**
     * Hides the progress bar, refreshes the rows and stops the search once discovery reports that
     * it is finished.
     */
    @Override
    public void onDiscoveryComplete() {
        try {
            progressBar.setVisibility(View.INVISIBLE);
            availableDeviceAdapter.notifyDataSetChanged();
            Ingenico.getInstance().device().stopSearch();
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:onDiscoveryComplete] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    /**
     * used to handle the click event of bluetooth device list
     *
     * @param view                   single  row view
     * @param selectedDevicePosition click position
     * @param isSendingForPairing    true to act on the device, false to only announce it
     */
    private void bluetoothDevicesListClickEvent(View view, int selectedDevicePosition, boolean isSendingForPairing) {
        try {
            // Marks the row selected, then looks up the Device at the same position in the shared
            // device list.
            view.setSelected(true);
            final Device device = StaticDeclarations.allIngenicoDevices.get(selectedDevicePosition);
            if (isSendingForPairing) {
                // Nothing is done while the fragment is detached, because each branch needs the
                // activity.
                if (getActivity() != null) {
                    // Three cases are checked in order: an RP450c on AudioJack; an unpaired
                    // Bluetooth device when IS_DEVICE_TYPE_450 is set, where the activity starts
                    // pairing; and any other device, which is passed to onDeviceSelected.
                    CommunicationType communicationType = device.getConnectionType();
                    // The status handler is registered before initialize, so it receives the
                    // connection result that this initialization produces; pairing is then
                    // requested from its onConnected.
                    if (communicationType == CommunicationType.AudioJack && device.getDeviceType() == DeviceType.RP450c) {
                        DeviceStatusHandler connectionStatushandler = new AudioJackPairingConnectionStatusHandlerImpl();
                        Ingenico.getInstance().device().registerConnectionStatusUpdates(connectionStatushandler);
                        Ingenico.getInstance().device().initialize(getActivity().getApplicationContext());
                    } else if (StaticDeclarations.IS_DEVICE_TYPE_450 && communicationType == CommunicationType.Bluetooth && !StaticDeclarations.ingenicoSdk.isPaired(device)) {
                        ((MainActivity) getActivity()).onPairButtonClicked();
                    } else {
                        ((MainActivity) getActivity()).onDeviceSelected(device);
                    }
                }
            } else {
                // The non-acting path only speaks the device name and prompts for a long click.
                StaticFunctions.accessibilityTextToSpeech(device.getName() + ", long click to activate");
            }
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:bluetoothDevicesListClickEvent] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        try {
            // Outside accessibility mode a single tap acts on the device; in accessibility mode it
            // only announces it. onItemLongClick uses the opposite mapping.
            if (StaticDeclarations.IS_ACCESSIBILITY_MODE)
                bluetoothDevicesListClickEvent(v, position, false);
            else
                bluetoothDevicesListClickEvent(v, position, true);
        } catch (Exception ex) {
            String strException = "[Exception in BluetoothFragment:onItemClick] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
            StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

        // No try block is needed here, because bluetoothDevicesListClickEvent catches and logs its
        // own exceptions.
        if (StaticDeclarations.IS_ACCESSIBILITY_MODE)
            bluetoothDevicesListClickEvent(v, position, true);
        else
            bluetoothDevicesListClickEvent(v, position, false);
        // Returning true consumes the long press, so the list does not also deliver a normal click
        // for it.
        return true;
    }


    /**
     * DeviceStatusHandler that starts pairing once
     * a device is connected through AudioJack
     */
    private class AudioJackPairingConnectionStatusHandlerImpl implements DeviceStatusHandler {
        /**
         * Pairing is requested only while the fragment is attached, and the handler then
         * unregisters itself, so it reacts to a single connection.
         */
        @Override
        public void onConnected() {
            try {
                if (getActivity() != null) {
                    ((MainActivity) getActivity()).pairWithDevice();
                }
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);
            } catch (Exception ex) {
                String strException = "[Exception in AudioJackPairingConnectionStatusHandlerImpl:onConnected] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
                StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onDisconnected() {
            try {
                // On disconnect the loading state ends, the user is told to retry, and the handler
                // unregisters, so a later attempt registers a new one.
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast("Could not detect Ingenico via AudioJack. Try again.", Toast.LENGTH_LONG);
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);
            } catch (Exception ex) {
                String strException = "[Exception in AudioJackPairingConnectionStatusHandlerImpl:onDisconnected] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
                StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
            }
        }

        @Override
        public void onError(String s) {
            try {
                // Handled the same way as onDisconnected; only the toast wording differs.
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast("Couldn't detect Ingenico via AudioJack. Try again.", Toast.LENGTH_LONG);
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(this);
            } catch (Exception ex) {
                String strException = "[Exception in AudioJackPairingConnectionStatusHandlerImpl:onError] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(LOG_TAG, strException + "\n");
                StaticFunctions.showToast(strException, Toast.LENGTH_LONG);
            }
        }
    }
}
