package ralleren.bsd.backseat.interfaces;

import com.valnetia.roamreaderunifiedapi.data.Device;

/**
 * Actions of the card reader list screen: a reader was chosen, or the pair button was pressed.
 */
public interface BluetoothDeviceInteractionListener {
    void onDeviceSelected(Device device);

    void onPairButtonClicked();
}
