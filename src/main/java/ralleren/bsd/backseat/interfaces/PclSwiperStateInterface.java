package ralleren.bsd.backseat.interfaces;

/**
 * Notified when the PCL swiper connection changes; the state is "CONNECTED" or another text.
 */
public interface PclSwiperStateInterface {
    void onStateChanged(String connectionState);
}
