package ralleren.bsd.backseat.messages;

/*
 * Text for the meter's printer, at most 255 characters. Sent either into the printer buffer
 * (LOAD_DATA_TO_PRINTER_BUFFER, printed later by PRINT_DATA_FROM_BUFFER) or, when printDirect is
 * set, printed at once (PRINT_TEXT). Both meter printers take the same frame, so the printer type
 * does not change it.
 */
public class PrinterMessage {

    private final byte messageId;
    private final String textToPrint;

    public PrinterMessage(String textToPrint, String printerType, boolean printDirect) {
        this.textToPrint = textToPrint;
        this.messageId = printDirect ? MessageId.PRINT_TEXT : MessageId.LOAD_DATA_TO_PRINTER_BUFFER;
    }

    public byte getMessageId() {
        return messageId;
    }

    public String getTextToPrint() {
        return textToPrint;
    }

    public byte[] toByteArray() {
        return MessageId.frame(messageId, textToPrint);
    }
}
