package ralleren.bsd.backseat.interfaces;

/**
 * Notifies when the card reader is ready for swiping or not.
 */
public interface SwiperReadyListener {
    /**
     * Called with the reader's new ready state; true means swiping can proceed.
     */
    void onSwiperReadyChanged(boolean isReady);
}
