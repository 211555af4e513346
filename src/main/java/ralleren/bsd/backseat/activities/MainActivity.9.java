/*
 * Runs the back-seat screen's local work: it sends JSON payment and card-swipe updates to a bound
 * service through a Messenger, and splits receipt text into printer-sized chunks that go to a USB
 * service Messenger. It also opens a password dialog after three quick taps, sets screen
 * brightness and wakes and unlocks the screen through a root shell. It clears monthly data-usage
 * counters when the month changes. The receipt text in the receipt field is filled by
 * getInitialInquiryReceipt, and print_on_TaxiMeter then chunks it into taxiMeterReceipt_Array for
 * continue_Taximeter_Printing to send.
 */
package ralleren.bsd.backseat.activities;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.messages.MessageId;
import ralleren.bsd.backseat.messages.PrinterMessage;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

/**
 * The activity is registered as the listener for many reader, USB, speech and view callbacks; only
 * the helpers below are shown, and the password dialog's buttons and checkbox route back to this
 * instance's onClick, onLongClick and onCheckedChanged.
 */
public class MainActivity extends AppCompatActivity
        implements CallbackResponseListener, PclSwiperStateInterface,
        UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener, DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener, BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Stays null until a service connection sets it; every send through it is skipped while it is
     * null.
     */
    public Messenger backseatServiceMessenger = null;
    /**
     * Target for all printer traffic; print sends throw if it is still null, and the surrounding
     * catch logs that.
     */
    private Messenger usbServiceMessenger = null;
    /**
     * Yields yyyy-MM-dd with Locale.US so the month field always has ASCII digits for
     * Integer.parseInt in clearDataUsageRequired.
     */
    private final SimpleDateFormat MJM_GiftCard1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Holds at most five receipt chunks for one print job; slots are cleared before each split and
     * after each send.
     */
    private final PrinterMessage[] taxiMeterReceipt_Array = new PrinterMessage[5];
    /**
     * Compared case-insensitively with "PICKEDUP" to keep the screen at full brightness during a
     * trip.
     */
    public String tripState = "NONE";
    /**
     * Last built receipt text; print_on_TaxiMeter reads it, so it must be set before printing.
     */
    public String receipt = "";
    private PowerManager powerManager;
    private Dialog passwordDialog;
    /**
     * Static, so a pending tap-count task is shared by every instance of the activity, while the
     * Timer that runs it belongs to one instance.
     */
    private static TimerTask settingDialogTimerTask;
    private boolean isWriteSettingPermissionCalled = false;
    /**
     * One Timer thread runs all tap-count tasks; they run off the UI thread, which is why the task
     * body is posted with runOnUiThread.
     */
    private final Timer settingDialogTimer = new Timer();
    /**
     * Taps counted in the current one-second window; it is reset to zero when that window's task
     * runs.
     */
    private int settingCounter = 0;
    /**
     * Calls left before the screen is dimmed again; see AdjustScreenBrightness for how it counts
     * down.
     */
    private int brightnessCounter = 0;
    public TextView tvPassword;
    public CheckBox toggle_show_password;
    public Button btnPasswordOk, btnPasswordCancel;

    private void sendCancelSwipeRequestUpdateToFrontSeat(String message) {
        try {
            JSONObject msg = new JSONObject();
            msg.put("responseMessage", message);
            // The same code goes in the JSON MessageType and in Message.what, so the receiver can
            // route by either.
            msg.put("MessageType", 3015);
            // With no bound service the update is dropped without an error or a retry.
            if (backseatServiceMessenger != null) {
                Message m = Message.obtain();
                m.what = 3015;
                m.obj = msg.toString();
                backseatServiceMessenger.send(m);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:sendCancelSwipeRequestUpdateToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    public void openSettingsDialog() {
        // Each tap restarts a one-second window: taps at 0 s, 0.5 s and 0.9 s give a count of 3
        // and the dialog opens at 1.9 s, while taps at 0 s and 1.5 s let the first task run at 1 s
        // with a count of 1 and reset it.
        settingCounter++;
        if (settingDialogTimerTask != null) {
            // Cancelling and purging the pending task means only the task from the last tap ever
            // checks the count.
            settingDialogTimerTask.cancel();
            settingDialogTimer.purge();
        }
        settingDialogTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (settingCounter >= 3) {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_setting));
                                passwordDialog();
                            }
                            // Reset on every run, whether or not the dialog opened, so a new
                            // gesture always starts from zero.
                            settingCounter = 0;
                        } catch (Exception e) {
                            String str = "[Exception in MainActivity:openSettingsDialog] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                        }
                    }
                });
            }
        };
        settingDialogTimer.schedule(settingDialogTimerTask, 1000L);
    }


    private void passwordDialog() {
        try {
            // The dialog and its views are built once and reused, so the fields that point to its
            // widgets stay valid for later calls.
            if (passwordDialog == null) {
                passwordDialog = new Dialog(this);
                passwordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                passwordDialog.setContentView(R.layout.dialog_password);
                // Not cancelable, so Back or a touch outside cannot dismiss it; only the OK or
                // Cancel handlers can.
                passwordDialog.setCancelable(false);

                tvPassword = (TextView) passwordDialog.findViewById(R.id.tv_Password);
                toggle_show_password = (CheckBox) passwordDialog.findViewById(R.id.toggle_show_password);
                btnPasswordOk = (Button) passwordDialog.findViewById(R.id.dialog_password_btn_ok);
                btnPasswordCancel = (Button) passwordDialog.findViewById(R.id.dialog_password_btn_cancel);

                btnPasswordOk.setOnClickListener(this);
                toggle_show_password.setOnCheckedChangeListener(this);
                btnPasswordCancel.setOnClickListener(this);

                btnPasswordOk.setOnLongClickListener(this);
                btnPasswordCancel.setOnLongClickListener(this);
            }

            // Guard against calling show twice when the gesture repeats while the dialog is still
            // open.
            if (!passwordDialog.isShowing()) {
                passwordDialog.show();
            }

        } catch (Exception e) {
            String str = "[Exception in MainActivity:passwordDialog] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }
    }

    String getPrinterType() {
        // Falls back to "centrodyne" when no flag is set; the checks run in order, so BlueBamboo
        // wins when several flags are true.
        String printerType = "centrodyne";
        // The BlueBamboo flag defaults to StaticDeclarations.blueBambooAvailable rather than
        // false, so it can be chosen without a stored preference.
        if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("BlueBambooDevice", StaticDeclarations.blueBambooAvailable))
            printerType = "BlueBambooDevice";
        else if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("MiniBluetoothPrinterDevice", false))
            printerType = "MiniBluetoothPrinterDevice";
        else if (AppSharedPreferences.backSeatSharedPreferences.getBoolean("PulsarMeter", false))
            printerType = "pulsar";
        return printerType;
    }

    int getPrinterBufferSize(String printerType) {
        // Any type string not listed keeps the 1024 default.
        int printerBufferSize = 1024;
        if (printerType.equals("centrodyne")) {
            printerBufferSize = 255;
        } else if (printerType.equals("pulsar")) {
            printerBufferSize = 127;
        } else if (printerType.equals("BlueBambooDevice")) {
            printerBufferSize = 1024;
        } else if (printerType.equals("MiniBluetoothPrinterDevice")) {
            printerBufferSize = 1024;
        }
        return printerBufferSize;
    }

    int getPrinterLineLength(String printerType) {
        // Despite its name, this variable holds the printable characters per line: 16 for
        // centrodyne and pulsar, 32 for the Bluetooth printers and for unknown types.
        int printerBufferSize = 16;
        if (printerType.equals("centrodyne")) {
            printerBufferSize = 16;
        } else if (printerType.equals("pulsar")) {
            printerBufferSize = 16;
        } else if (printerType.equals("BlueBambooDevice")) {
            printerBufferSize = 32;
        } else if (printerType.equals("MiniBluetoothPrinterDevice")) {
            printerBufferSize = 32;
        }
        return printerBufferSize;
    }

    private String getSpaces(int textLength, boolean isCentered) {
        // Example: a 16-column printer and text of length 10 give 6 spaces, or 3 when centered;
        // text longer than the line gives a negative count and the loop adds nothing.
        int noOfSpaces = getPrinterLineLength(getPrinterType()) - textLength;

        if (isCentered)
            noOfSpaces = noOfSpaces / 2;

        String spaces = "";

        for (int i = 0; i < (noOfSpaces); i++)
            spaces += " ";

        return spaces;
    }

    private String getInitialInquiryReceipt(double balance) {
        String amount = String.format(Locale.US, "%.2f", balance);
        String temp = "Bal:";
        // Right-aligns the amount on one line: with a one-character currency symbol and balance
        // 12.5, "Bal:" (4) plus "$12.50" (6) leaves 6 spaces on a 16-column printer. The three
        // newlines feed paper after the line.
        String str1 = temp + getSpaces(temp.length() + (StaticDeclarations.CURRENCY_SYMBOL + amount).length(), false) + StaticDeclarations.CURRENCY_SYMBOL + amount + "\n\n\n";
        // Stored in the receipt field as a side effect so print_on_TaxiMeter can print it next.
        receipt = str1;
        return receipt;
    }

    private void print_on_TaxiMeter() {
        try {
            // Clearing all five slots first keeps chunks from an earlier job from being sent
            // again.
            taxiMeterReceipt_Array[0] = null;
            taxiMeterReceipt_Array[1] = null;
            taxiMeterReceipt_Array[2] = null;
            taxiMeterReceipt_Array[3] = null;
            taxiMeterReceipt_Array[4] = null;

            String printer = getPrinterType();
            int printerBufferSize = getPrinterBufferSize(printer);

            // Centrodyne chunks are kept one below its 255 limit, so at most 254 characters each.
            if (printer.equals("centrodyne"))
                printerBufferSize--;

            // A receipt equal to the buffer size is split too, not only a longer one.
            if (receipt.length() >= printerBufferSize) {
                int len = receipt.length();
                int start = 0;
                int end;
                int index = 0;
                String text;

                // Split the receipt into chunks that fit the printer buffer, breaking at line ends
                while (len > 1) {
                    try {
                        if (len > printerBufferSize)
                            end = printerBufferSize;
                        else
                            end = len;
                        // Cuts after the last newline inside the window, so each chunk ends on a
                        // whole line: with a 254 window and the last newline at offset 239, the
                        // chunk is characters 0 to 239, and len drops by 240.
                        end = receipt.substring(start, start + end).lastIndexOf('\n') + start + 1;
                        text = receipt.substring(start, end);
                        len -= text.length();
                        start = end;
                        // A sixth chunk would not fit the five-slot array; the exception that
                        // follows is logged here and the loop stops.
                        taxiMeterReceipt_Array[index] = new PrinterMessage(text, printer, false);
                        index++;
                    } catch (Exception e) {
                        String str = "[Exception in MainActivity:print_on_TaxiMeter] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                        StaticFunctions.showToast(str, 1);
                        break;
                    }
                }
            } else {
                taxiMeterReceipt_Array[0] = new PrinterMessage(receipt, printer, false);
            }

            // Sends whatever chunks were built, even if splitting stopped early.
            continue_Taximeter_Printing();

        } catch (Exception e) {
            String str = "[Exception in MainActivity:print_on_TaxiMeter] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    private void continue_Taximeter_Printing() {
        try {
            // Only slot 0's message id picks the mode; a null slot 0 throws and the outer catch
            // logs it.
            if (taxiMeterReceipt_Array[0].getMessageId() == MessageId.LOAD_DATA_TO_PRINTER_BUFFER) {
                try {
                    // Buffered mode: flush the printer buffer, load each non-empty chunk in order,
                    // then issue one print command, so the chunks print as one receipt.
                    usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.FLUSH_DATA_FROM_BUFFER));

                    for (int i = 0; i < taxiMeterReceipt_Array.length; i++) {
                        if (taxiMeterReceipt_Array[i] != null && taxiMeterReceipt_Array[i].getTextToPrint().length() > 0) {
                            usbServiceMessenger.send(Message.obtain(null, 1000, taxiMeterReceipt_Array[i].toByteArray()));
                        }
                        // Each slot is cleared as it is passed, whether or not it was sent.
                        taxiMeterReceipt_Array[i] = null;
                    }

                    usbServiceMessenger.send(Message.obtain(null, 1000, MessageId.PRINT_DATA_FROM_BUFFER));
                } catch (Exception e) {
                    String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                    StaticFunctions.showToast(str, 1);
                }
            } else {
                try {
                    // Direct mode sends only slot 0; any other filled slots are left for the next
                    // print_on_TaxiMeter call to clear.
                    usbServiceMessenger.send(Message.obtain(null, 1000, taxiMeterReceipt_Array[0].toByteArray()));
                    taxiMeterReceipt_Array[0] = null;
                } catch (Exception e) {
                    String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
                    StaticFunctions.showToast(str, 1);
                }
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:continue_Taximeter_Printing] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    private void sendPreAuthResponseToFrontSeat(double authAmt, String authCODE, String message, String transactionId, boolean ispaymentSuccess) {
        try {
            // The card number is always sent empty; card type and service id come from tripData
            // when it exists, else "" and "-1".
            String cardNo = "";
            String serviceID = "-1";
            String cardType = "";

            JSONObject msg = new JSONObject();
            msg.put("isSuccess", ispaymentSuccess);
            msg.put("responseMessage", message);
            msg.put("MessageType", 3012);
            msg.put("authCode", authCODE);
            msg.put("cardNo", cardNo);
            msg.put("cardType", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getCardType() : cardType);
            msg.put("serviceID", StaticDeclarations.tripData != null ? StaticDeclarations.tripData.getServiceID() : serviceID);
            // The pre-auth amount is put as a raw double, not a formatted string.
            msg.put("preAuthAmount", authAmt);
            msg.put("transactionId", transactionId);

            if (backseatServiceMessenger != null) {
                Message m = Message.obtain();
                m.what = 3012;
                m.obj = msg.toString();
                backseatServiceMessenger.send(m);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:sendPreAuthResponseToFrontSeat] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    private void AdjustScreenBrightness(boolean adjustmentRequired) {
        try {
            // Nothing changes unless the app is an active device admin and may draw overlays.
            if (StaticDeclarations.devicePolicyManager != null && StaticDeclarations.devicePolicyManager.isAdminActive(StaticDeclarations.componentName) && Settings.canDrawOverlays(this)) {
                // Any of these conditions forces full brightness (255) and sets the countdown to
                // 10.
                if (!StaticDeclarations.isAppOnFront || adjustmentRequired || StaticFunctions.isKeyBoardShowing() || tripState.equalsIgnoreCase("PICKEDUP") || CaptureSignature.captureSignatureActivity != null || ReceiptActivity.receiptActivity != null) {
                    brightnessCounter = 10;
                    // Rooted devices write the backlight sysfs node through a root shell; others
                    // need WRITE_SETTINGS to use Settings.System.
                    if (Utils.isDeviceRooted()) {
                        ShellUtils.execCommand(new String[]{"echo " + 255 + " > /sys/class/leds/lcd-backlight/brightness"}, true);
                    } else {
                        if (Settings.System.canWrite(this)) {
                            Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
                        } else if (!isWriteSettingPermissionCalled) {
                            writeSettingsPermission();
                        }
                    }
                } else {
                    // With none of the bright conditions, each call counts down; after a bright
                    // spell set to 10, the tenth idle call reaches 0 and dims to 20, and later
                    // dims reapply every third call. From the starting value 0 the first idle call
                    // dims at once.
                    brightnessCounter--;
                    if (brightnessCounter < 1) {
                        brightnessCounter = 3;
                        if (Utils.isDeviceRooted()) {
                            ShellUtils.execCommand(new String[]{"echo " + 20 + " > /sys/class/leds/lcd-backlight/brightness"}, true);
                        } else {
                            if (Settings.System.canWrite(this)) {
                                Settings.System.putInt(getApplicationContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
                            } else if (!isWriteSettingPermissionCalled) {
                                writeSettingsPermission();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:AdjustScreenBrightness] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }
    }

    private void ScreenDisplayONAndUnLock(Context context, String passWord) {
        try {
            // Returns silently until powerManager has been set.
            if (powerManager == null) return;

            boolean isScreenOn = powerManager.isInteractive();

            String[] displayCmd = new String[]{"input keyevent KEYCODE_WAKEUP"};
            // Quote the password so the root shell passes it as a single literal argument
            String[] password = new String[]{"input text '" + String.valueOf(passWord).replace("'", "'\\''") + "'"};

            // Sends a wake key event only when the screen is not interactive.
            if (!isScreenOn)
                ShellUtils.execCommand(displayCmd, true);

            KeyguardManager keyGuardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // Stops after waking when there is no keyguard to unlock.
            if (!keyGuardManager.isKeyguardLocked())
                return;

            final DisplayMetrics display = context.getResources().getDisplayMetrics();

            int swipeStartX = display.widthPixels / 2;
            // Division comes before the multiply: a 1280-pixel-high screen gives 85 * 14 = 1190,
            // so the swipe on an 800-wide screen goes from (400, 1190) up to (400, 426).
            int swipeStartY = (display.heightPixels / 15) * 14;
            int swipeStopX = display.widthPixels / 2;
            int swipeStopY = display.heightPixels / 3;

            int[] swipeCoordinates = new int[]{swipeStartX, swipeStartY, swipeStopX, swipeStopY};

            String[] swipeCommand = new String[]{"input touchscreen swipe " + swipeCoordinates[0] + " " + swipeCoordinates[1] + " " +
                    swipeCoordinates[2] + " " + swipeCoordinates[3]};

            // The upward swipe must come first to bring up the keyguard's input before the
            // password is typed.
            ShellUtils.execCommand(swipeCommand, true);
            ShellUtils.execCommand(password, true);
        } catch (Exception e) {
            String str = "[Exception in MainActivity:ScreenDisplayONAndUnLock] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
            StaticFunctions.showToast(str, 1);
        }
    }

    private boolean clearDataUsageRequired() {
        try {
            String currentDateStamp = MJM_GiftCard1.format(new Date());
            // Splitting yyyy-MM-dd on "-" puts the month at index 1, so "03" parses to 3.
            String[] previousDateStamp = currentDateStamp.split("-");
            int currentMonth = Integer.parseInt(previousDateStamp[1]);
            // Only the month numbers are compared, not the year or the day.
            int previousMonth = Integer.parseInt(AppSharedPreferences.getPreviousDate(this).split("-")[1]);

            if (currentMonth != previousMonth) {
                // On a month change, clearing waits until no payment fragment, receipt or
                // signature screen is shown; nothing is saved then, so a later call tries again.
                if (!AppSharedPreferences.isDataAlreadyCleared(this) && !StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG) && ReceiptActivity.receiptActivity == null && CaptureSignature.captureSignatureActivity == null) {
                    // The cleared flag and the new saved date keep this reset from running twice
                    // in the same month.
                    AppSharedPreferences.setIsDataAlreadyCleared(this, true);
                    AppSharedPreferences.setIsDataLimitReached(this, false);
                    AppSharedPreferences.setCurrentDataUsage(this, 0, 0, 0);
                    AppSharedPreferences.setLastReceivedDataUsage(this, 0);
                    AppSharedPreferences.setLastSentDataUsage(this, 0);
                    AppSharedPreferences.savePreviousDate(this, currentDateStamp);

                    StaticFunctions.WriteinLogFile("PIMStatus", "Last month data cleared on start of month" + "\n");

                    // Restarts the device after clearing unless DEVICE_BOOTED is set.
                    if (!StaticDeclarations.DEVICE_BOOTED) {
                        restartDevice();
                    }
                    return true;
                }
            } else {
                // On a normal same-month call, DEVICE_BOOTED and the cleared flag are reset and
                // today's date is saved for the next check.
                StaticDeclarations.DEVICE_BOOTED = false;
                AppSharedPreferences.setIsDataAlreadyCleared(this, false);
                AppSharedPreferences.savePreviousDate(this, currentDateStamp);
            }
        } catch (Exception e) {
            String str = "[Exception in MainActivity:clearDataUsageRequired] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile(MainActivity.class.getSimpleName(), str + "\n");
        }

        // Returns false for the same month, for a blocked reset and after any exception.
        return false;
    }
}
