package ralleren.bsd.backseat.interfaces;

/**
 * Receives the text of an exception caught elsewhere.
 */
public interface ExceptionListener {
    void callBackExceptionListener(String exception);
}
