package ralleren.bsd.backseat.interfaces;

/**
 * Notified when the soft keyboard is shown or hidden.
 */
public interface OnKeyboardVisibilityListener {
    void onVisibilityChanged(boolean visible);
}
