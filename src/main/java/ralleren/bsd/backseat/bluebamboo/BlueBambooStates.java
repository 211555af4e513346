package ralleren.bsd.backseat.bluebamboo;

/*
 * State of the link to a BlueBamboo printer: the request last sent to it (10 while a printer
 * status request, DLE EOT 1, is pending). MiniPrinter_Bluetooth also waits on this object for the
 * printer's reply.
 */
public class BlueBambooStates {

    private byte state;

    public void setState(byte state) {
        this.state = state;
    }
}
