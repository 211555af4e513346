/*
 * Drives card payments on an external payment terminal through a PCL service library. The
 * constructor builds a USB broadcast receiver and a print/receipt callback, starts and binds the
 * service when a companion is activated, and registers the state and USB receivers.
 * runDoTransactionEx builds TLV input from fare values held in StaticDeclarations, registers the
 * callback on the bound service and runs the terminal call in DoTransactionExTask. When that task
 * ends, its onPostExecute hex-encodes the extended output, decodes it with the same TLV object and
 * hands it to the payment fragment. pclService is set only by PclServiceConnection, so binding
 * must complete before a transaction can start, and the isServiceStarted and isPclServiceBound
 * flags keep start, bind, stop and unbind from being repeated.
 */
package ralleren.bsd.backseat.classes;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alnolix.pclservice.IPclServiceCallback;
import com.alnolix.pclservice.PclService;
import com.alnolix.pclservice.TransactionIn;
import com.alnolix.pclservice.TransactionOut;
import com.alnolix.pclutilities.PclUtilities;
import com.alnolix.pclutilities.SslObject;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class PclSwiper {
    /**
     * Tag passed to WriteinLogFile and Log.d for every message from this class.
     */
    public static String PclTag = "Pcl";
    /**
     * Handles attach, detach and permission broadcasts; registered in initializeUSbReceiver and
     * unregistered in releasePclStateReceiver, in both places only when pclUsbManager is non-null.
     */
    public final BroadcastReceiver pclUsbReceiver;
    public IPclServiceCallback iPclServiceCallback;
    /**
     * Set true in runDoTransactionEx right after registerCallback; nothing in this class sets it
     * back to false.
     */
    public boolean mCallbackRegistered;
    public int mReleaseService;
    public PclService pclService;
    /**
     * The same action string goes into the permission PendingIntent and into the receiver's
     * IntentFilter, and that match is what routes the grant result to pclUsbReceiver.
     */
    private final String ACTION_USB_PERMISSION = "ralleren.bsd.backseat.USB_PERMISSION";
    /**
     * onPostExecute logs the difference mTestEndTime minus mTestStartTime as the transaction
     * duration.
     */
    private long mTestStartTime, mTestEndTime;
    /**
     * Both permission flags are written by pclUsbReceiver through StaticDeclarations.pclSwiper,
     * not through this instance directly.
     */
    private boolean mPermissionGranted;
    private boolean mPermissionRequested;
    private PclUtilities pclUtilities;
    private UsbManager pclUsbManager;
    private Context context;
    /**
     * Shared TLV builder: the addTagsFor methods append to it, getByte serializes it for the
     * terminal, and decryptHexadecimal decodes the terminal's reply.
     */
    private TLV tlv;
    private PclStateReceiver pclStateReceiver;
    /**
     * A new connection is created on each initService call that binds, and releaseService passes
     * that same instance to unbindService.
     */
    private PclServiceConnection pclServiceConnection;
    private PendingIntent mPermissionIntent;
    /**
     * Guard flags: isServiceStarted follows startService and stopService results, and
     * isPclServiceBound follows bindService and the connection callbacks.
     */
    private boolean isPclServiceBound, isServiceStarted;

    /**
     * The receiver and callback objects are built before the try block, so they exist even when
     * service setup throws. Exceptions in setup are logged and not rethrown, which can leave the
     * object partly initialised.
     */
    public PclSwiper(Context context) {

        this.pclService = null;
        mPermissionGranted = false;
        mPermissionRequested = false;
        mCallbackRegistered = false;

        this.pclUsbManager = null;
        this.pclStateReceiver = null;
        this.mPermissionIntent = null;
        isPclServiceBound = false;
        isServiceStarted = false;

        // Acts on StaticDeclarations.pclSwiper rather than the enclosing instance, so attach,
        // detach and permission results update whichever PclSwiper is stored globally.
        pclUsbReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    // Only devices accepted by PclUtilities' device check cause work. Other
                    // devices are ignored silently, while a broadcast with no device extra gets a
                    // toast and a log line.
                    if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                        // Locks the anonymous receiver object, so the three branches of this
                        // receiver never run their bodies at the same time.
                        synchronized (this) {
                            UsbDevice usbd = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (usbd != null) {
                                if (PclUtilities.isIngenicoUsbDevice(usbd)) {
                                    StaticDeclarations.pclSwiper.setPclUSbConnection();
                                    String messageTxt = "ACTION_USB_DEVICE_ATTACHED";
                                    messageTxt += "\nName: " + usbd.getDeviceName();
                                    messageTxt += "\nProduct: " + usbd.getProductName();
                                    messageTxt += "\nManufacturer: " + usbd.getManufacturerName();
                                    messageTxt += "\nVersion: " + usbd.getVersion();
                                    StaticFunctions.showToast(messageTxt, Toast.LENGTH_SHORT);
                                    StaticFunctions.WriteinLogFile(PclTag, messageTxt + "\n");
                                }
                            } else {
                                StaticFunctions.showToast("ACTION_USB_DEVICE_ATTACHED Device Null", Toast.LENGTH_SHORT);
                                StaticFunctions.WriteinLogFile(PclTag, "ACTION_USB_DEVICE_ATTACHED Device Null\n");
                            }
                        }
                    } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                        synchronized (this) {
                            UsbDevice usbd = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (usbd != null) {
                                if (PclUtilities.isIngenicoUsbDevice(usbd)) {
                                    String messageTxt = "ACTION_USB_DEVICE_DETACHED";
                                    StaticDeclarations.pclSwiper.setPclUSbConnection();
                                    StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE = false;
                                    messageTxt += "\nName: " + usbd.getDeviceName();
                                    messageTxt += "\nProduct: " + usbd.getProductName();
                                    messageTxt += "\nManufacturer: " + usbd.getManufacturerName();
                                    messageTxt += "\nVersion: " + usbd.getVersion();
                                    StaticFunctions.showToast(messageTxt, Toast.LENGTH_SHORT);
                                    StaticFunctions.WriteinLogFile(PclTag, messageTxt + "\n");
                                }
                            } else {
                                StaticFunctions.showToast("ACTION_USB_DEVICE_DETACHED Device Null", Toast.LENGTH_SHORT);
                                StaticFunctions.WriteinLogFile(PclTag, "ACTION_USB_DEVICE_DETACHED: Device Null\n");
                            }
                        }
                    } else if (ACTION_USB_PERMISSION.equals(action)) {
                        synchronized (this) {
                            UsbDevice usbd = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (PclUtilities.isIngenicoUsbDevice(usbd)) {
                                String messageTxt;
                                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                                    if (StaticDeclarations.pclSwiper != null) {
                                        StaticDeclarations.pclSwiper.setPclUSbConnection();
                                        StaticDeclarations.pclSwiper.mPermissionGranted = true;
                                    }
                                    messageTxt = "Permission granted for device\n";
                                    messageTxt += "Name: " + usbd.getDeviceName();
                                    messageTxt += "\nProduct: " + usbd.getProductName();
                                    messageTxt += "\nManufacturer: " + usbd.getManufacturerName();
                                    messageTxt += "\nVersion: " + usbd.getVersion();
                                    StaticFunctions.WriteinLogFile(PclTag, messageTxt + "\n");
                                    StaticFunctions.showToast("Permission granted for device\n Device NameName: " + usbd.getDeviceName() + "\nProduct: " + usbd.getProductName() + "\nManufacturer: " + usbd.getManufacturerName() + "\nVersion: " + usbd.getVersion(), Toast.LENGTH_SHORT);

                                } else {
                                    messageTxt = "Permission denied for device\n";
                                    StaticFunctions.showToast(messageTxt, Toast.LENGTH_SHORT);
                                    StaticFunctions.WriteinLogFile("Pcl", messageTxt);
                                }
                                // Cleared on both grant and denial, so a later permission request
                                // is possible again.
                                StaticDeclarations.pclSwiper.mPermissionRequested = false;
                            }
                        }
                    }
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:pclUsbReceiver] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }
        };

        /**Callback interface used by PCL service to call the application*/
        iPclServiceCallback = new IPclServiceCallback() {
            @Override
            public void shouldFeedPaper(int feedPaperLineNb) {
                try {
                    StaticFunctions.showToast("IPclServiceCallback:shouldFeedPaper", Toast.LENGTH_SHORT);
                    byte[] feedPaper = new byte[feedPaperLineNb];
                    for (int i = 0; i < feedPaperLineNb; i++) {
                        feedPaper[i] = '\n';
                    }
                    Log.d(PclTag, new String(feedPaper));
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:shouldFeedPaper] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }

            @Override
            public void shouldCutPaper() {
                try {
                    StaticFunctions.showToast("IPclServiceCallback:shouldCutPaper", Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:shouldCutPaper] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }

            @Override
            public void shouldPrintText(String printString, byte param, byte format, byte height, byte width, byte alignedPos, byte style) {
                try {
                    StaticFunctions.showToast("IPclServiceCallback:shouldPrintText", Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:shouldPrintText] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }

            @Override
            public void shouldPrintRawText(byte[] textArray, byte characterSet, byte param, byte format, byte height, byte width, byte alignedPos, byte style) {
                // Only character set 127 is decoded, as Cp1251, and forwarded to shouldPrintText.
                // Any other value only shows a toast and the text is dropped.
                if (characterSet == 127) {
                    try {
                        StaticFunctions.showToast("IPclServiceCallback:shouldPrintRawText", Toast.LENGTH_SHORT);
                        shouldPrintText(new String(textArray, "Cp1251"), param, format, height, width, alignedPos, style);
                    } catch (UnsupportedEncodingException ev) {
                        String ErrorMsg = "[Exception in PclSwiper:shouldPrintRawText] \n[" + ev.toString() + "]";
                        StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                    }
                } else {
                    StaticFunctions.showToast("IPclServiceCallback:shouldPrintRawText Character set not 127", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void shouldPrintImage(Bitmap image, byte alignedPos) {
                try {
                    StaticFunctions.showToast("IPclServiceCallback:shouldPrintImage", Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:shouldPrintImage] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }

            @Override
            public void shouldDoSignatureCapture(int grayLevelThreshold, int xMin, int xMax, int yMin, int yMax) {
                StaticFunctions.showToast("IPclServiceCallback:shouldDoSignatureCapture", Toast.LENGTH_SHORT);
            }

            @Override
            public void signatureTimeoutExceeded() {
                StaticFunctions.showToast("IPclServiceCallback:signatureTimeoutExceeded", Toast.LENGTH_SHORT);
            }

            @Override
            public void shouldAddSignature() {
                try {
                    StaticFunctions.showToast("IPclServiceCallback:shouldAddSignature", Toast.LENGTH_SHORT);
                } catch (Exception ex) {
                    String ErrorMsg = "[Exception in PclSwiper:shouldAddSignature] \n[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
                }
            }

            // Always answers 0 to the service for the start and end of a receipt.
            @Override
            public int shouldStartReceipt(byte type) {
                StaticFunctions.showToast("IPclServiceCallback:START RECEIPT", Toast.LENGTH_SHORT);
                return 0;
            }

            @Override
            public int shouldEndReceipt() {
                StaticFunctions.showToast("IPclServiceCallback:END RECEIPT", Toast.LENGTH_SHORT);
                return 0;
            }
        };

        try {
            tlv = new TLV();

            this.context = context;
            mReleaseService = 1;
            // The package name and file name passed here are the same ones startPclService and
            // initService put into their intents, so all three must be changed together.
            pclUtilities = new PclUtilities(context, "ralleren.backseat.orange", "pairing_addr.txt");
            pclUtilities.AddAuthorizedVidPid(1, 1);

            // The service is started before it is bound, so it stays running as a started service
            // after releaseService unbinds it, until stopPclService stops it.
            if (!pclUtilities.getActivatedCompanion().isEmpty()) {
                startPclService();
                initService();
                setPclUSbConnection();
            }

            // Receivers are registered even when no companion is activated, so a terminal attached
            // later is still reported.
            initPclStateReceiver();
            initializeUSbReceiver();

        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:Initilization] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * Does nothing when the system returns no UsbManager, and in that case releasePclStateReceiver
     * also skips unregistering pclUsbReceiver.
     */
    private void initializeUSbReceiver() {
        try {
            pclUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

            if (pclUsbManager != null) {
                // PendingIntent that broadcasts ACTION_USB_PERMISSION, with request code 0 and no
                // flags.
                mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                // One filter covers the permission result and both attach and detach, which is why
                // one receiver branches on the action.
                IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
                filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
                ReceiverManager.init(context).registerReceiver(pclUsbReceiver, filter);
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:initializeUSbReceiver] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    public void setPclUSbConnection() {
    }

    /**
     * Starts the service through the application context, so the service is not tied to an
     * activity. isServiceStarted becomes true only when startService returns a component, so a
     * null result lets the next call try again. The toast appears either way.
     */
    public void startPclService() {
        try {
            if (!isServiceStarted) {
                // ENABLE_LOG defaults to true when the PCLSERVICE preferences have never stored
                // it.
                boolean bEnableLog = context.getSharedPreferences("PCLSERVICE", Context.MODE_PRIVATE).getBoolean("ENABLE_LOG", true);
                SslObject sslObject = new SslObject("serverb.p12", "<keystore-password>");
                Intent pclIntent = new Intent(context, PclService.class);
                pclIntent.putExtra("PACKAGE_NAME", "ralleren.backseat.orange");
                pclIntent.putExtra("FILE_NAME", "pairing_addr.txt");
                pclIntent.putExtra("ENABLE_LOG", bEnableLog);
                pclIntent.putExtra("SSL_OBJECT", sslObject);

                ComponentName component = context.getApplicationContext().startService(pclIntent);

                if (component != null) {
                    isServiceStarted = true;
                }
                StaticFunctions.showToast("PclSwiper:startPclService", Toast.LENGTH_SHORT);
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:startPclService] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    public void initService() {
        try {
            // bindService's return only says the bind request was accepted. pclService stays null
            // until PclServiceConnection.onServiceConnected runs later on the main thread.
            if (!isPclServiceBound) {
                pclServiceConnection = new PclServiceConnection();

                Intent pclIntent = new Intent(context, PclService.class);
                pclIntent.putExtra("PACKAGE_NAME", "ralleren.backseat.orange");
                pclIntent.putExtra("FILE_NAME", "pairing_addr.txt");
                pclIntent.putExtra("ENABLE_LOG", false);
                pclIntent.putExtra("SSL_OBJECT", false);
                // BIND_AUTO_CREATE creates the service for the binding if it is not already
                // running. This call binds through context, while start and stop use the
                // application context.
                isPclServiceBound = context.bindService(pclIntent, pclServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:initService] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * Listens for the service's STATE_CHANGED broadcast and forwards it to MainActivity. If
     * GLOBAL_CONTEXT is not a MainActivity, the cast throws and is logged, and pclStateReceiver
     * stays null, so a later call tries again.
     */
    private void initPclStateReceiver() {
        try {
            if (pclStateReceiver == null) {
                pclStateReceiver = new PclStateReceiver((MainActivity) StaticDeclarations.GLOBAL_CONTEXT);
                IntentFilter pclIntentFilter = new IntentFilter("com.alnolix.pclservice.intent.action.STATE_CHANGED");
                ReceiverManager.init(context).registerReceiver(pclStateReceiver, pclIntentFilter);
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:initPclStateReceiver] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    private void checkPclSwiperState() {
    }

    /**
     * Gives false when no service is bound. Otherwise it asks serverStatus for one status byte and
     * gives true only when the call succeeds and that byte equals 16.
     */
    private boolean isCompanionConnected() {
        if (pclService != null) {
            byte[] status = new byte[1];
            if (pclService.serverStatus(status) && (status[0] == 16)) {
                return true;
            }
        }
        return false;
    }

    /**
     * isServiceStarted is cleared only when stopService reports that a running service was
     * stopped. Otherwise it stays true and a later start is skipped.
     */
    public void stopPclService() {
        try {
            if (isServiceStarted) {
                boolean serviceStopped;
                Intent pclIntent = new Intent(context, PclService.class);
                serviceStopped = context.getApplicationContext().stopService(pclIntent);
                if (serviceStopped)
                    isServiceStarted = false;

                StaticFunctions.showToast("PclSwiper:stopPclService", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:stopPclService\n");
            } else {
                StaticFunctions.showToast("PclSwiper:stopPclService:isServiceStarted is False", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:stopPclService is False\n");
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:stopPclService] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * Unbinds with the stored connection. pclService is not cleared here, because Android calls
     * onServiceDisconnected only on an unexpected loss, not on unbind. If unbindService throws,
     * the flag stays true and the error is also shown as a long toast.
     */
    public void releaseService() {
        try {
            if (isPclServiceBound) {
                context.unbindService(pclServiceConnection);
                isPclServiceBound = false;
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in CommonActivity:releaseService] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            StaticFunctions.showToast(ErrorMsg, Toast.LENGTH_LONG);

        }
    }

    /**
     * Unregisters both receivers, but only while the state receiver exists, so a second call does
     * nothing. The USB receiver is removed under the same pclUsbManager check that governed its
     * registration.
     */
    public void releasePclStateReceiver() {
        try {
            if (pclStateReceiver != null) {
                ReceiverManager.init(context).unregisterReceiver(pclStateReceiver);
                pclStateReceiver = null;
                if (pclUsbManager != null) {
                    ReceiverManager.init(context).unregisterReceiver(pclUsbReceiver);
                }
                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:releaseStateReceiver\n");
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:releasePclStateReceiver] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * The service is unbound before it is stopped, because a started and bound service is
     * destroyed only once it is both stopped and unbound. It is then started and bound afresh.
     * Each step has its own guard and catch, so a failure in one is logged and the later steps
     * still run.
     */
    public void restartServiceTask() {
        try {
            releaseService();
            stopPclService();
            startPclService();
            initService();
            StaticFunctions.showToast("PclSwiper:releaseService:restartServiceTask", Toast.LENGTH_SHORT);
            StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:restartServiceTask\n");
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:restartServiceTask] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * Called from onServiceConnected after pclService has been assigned. It passes 6000 and 0 to
     * addDynamicBridgeLocal.
     */
    private void onPclServiceConnected() {
        try {
            if (pclService != null) {
                pclService.addDynamicBridgeLocal(6000, 0);
            }
            checkPclSwiperState();
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:onPclServiceConnected] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("Pcl", ErrorMsg + "\n");
        }
    }


    /**
     * Amounts arrive in cents and are written as decimal strings. amountForSale is TOTAL_FARE in
     * cents. When the charged amount covers the whole fare, tips and extras go in unchanged.
     * Otherwise they are scaled by the rounded share of the fare being charged.
     */
    private void addTagsForSale(String transactionNumber, int amount, int tips, int extras) {
        try {
            float amountForSale = (float) StaticDeclarations.TOTAL_FARE * 100;
            // A device ID shorter than 10 characters throws here, and the outer catch then skips
            // every remaining tag.
            tlv.addTAG("DFFF25", StaticFunctions.getDeviceID(context).substring(0, 10));
            tlv.addTAG("DC", 10);
            tlv.addTAG("DFFE40", String.valueOf(amount));

            // Its own try block, so a failure in the tip or extra tags still lets the date, time
            // and transaction-number tags be added.
            try {
                // With TOTAL_FARE 0, amountForSale is 0 and any non-negative amount takes this
                // branch, so the division below is never reached with a zero divisor.
                if (amount >= amountForSale) {
                    tlv.addTAG("DFFF21", String.valueOf(tips));
                    tlv.addTAG("DFFF24", String.valueOf(extras));
                } else {
                    // Example with TOTAL_FARE 20.00, so amountForSale is 2000, and amount 1500:
                    // amountPerc is 75.0 and tipsPerc is 75. Tips of 400 then give 400*75/100 =
                    // 300, and extras of 200 give 150. The integer division truncates, so tips of
                    // 333 give 249.
                    float amountPerc = (float) amount / amountForSale * 100;
                    int tipsPerc = Math.round(amountPerc);
                    tlv.addTAG("DFFF21", String.valueOf(tips * tipsPerc / 100));
                    tlv.addTAG("DFFF24", String.valueOf(extras * tipsPerc / 100));
                }
            } catch (Exception ex) {
                String ErrorMsg = "[Exception in PclSwiper:addTagsForSale:Tip or Extra] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            }

            tlv.addTAG("DFFF26", "5");
            // Date and time come from two separate new Date() calls, formatted with the shared
            // formatters in StaticDeclarations.
            tlv.addTAG("9A", StaticDeclarations.dateFormat.format(new Date()));
            tlv.addTAG("9F21", StaticDeclarations.timeFormat.format(new Date()));
            tlv.addTAG("DFFE53", "2");

            // runDoTransactionEx passes the vehicle number from AppSharedPreferences as this
            // value.
            tlv.addTAG("DFFF2B", transactionNumber); // Added Transaction Number
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:addTagsForSale] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }

    }

    /**
     * Writes the same header tags as a sale, with the DC tag set to 38 instead of 10, and no
     * amount, tip or extra tags.
     */
    private void addTagsForInitialization(String transactionNumber) {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy MM dd", Locale.US);

            tlv.addTAG("DFFF25", StaticFunctions.getDeviceID(context).substring(0, 10));
            tlv.addTAG("DC", 38);
            tlv.addTAG("9A", StaticDeclarations.dateFormat.format(new Date()));
            tlv.addTAG("9F21", StaticDeclarations.timeFormat.format(new Date()));
            tlv.addTAG("DFFE53", "2");

            tlv.addTAG("DFFF2B", transactionNumber); // Added Transaction Number
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:addTagsForInitialization] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }

    }

    /**
     * Runs on the AsyncTask's background thread. It gives false when no service is bound or when
     * the service throws IllegalArgumentException. Other exceptions are not caught here.
     */
    private boolean doTransactionEx(TransactionIn transIn, TransactionOut transOut, int appNumber, byte[] extDataIn, int extDataInSize, byte[] extDataOut, long[] extDataOutSize) {
        if (pclService != null) {
            try {
                return pclService.doTransactionEx(transIn, transOut, appNumber, extDataIn, extDataInSize, extDataOut, extDataOutSize);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The amount is AMOUNT_TO_CHARGE when it is positive and DUE_AMOUNT otherwise, in cents. For
     * example, 12.345 becomes 1234.5, which Math.round turns into 1235. A "Sale" type, matched
     * ignoring case, gets sale tags, and any other type gets initialization tags.
     */
    public void runDoTransactionEx(String transactionType) {
        try {
            int configApp = 0;

            TransactionIn transIn = new TransactionIn();
            TransactionOut transOut = new TransactionOut();

            int amountInCents = (int) Math.round((StaticDeclarations.AMOUNT_TO_CHARGE > 0.0 ? StaticDeclarations.AMOUNT_TO_CHARGE : StaticDeclarations.DUE_AMOUNT) * 100);
            int tipsInCents = (int) Math.round(StaticDeclarations.TIP * 100);
            // A non-numeric EXTRA_UPDATE throws NumberFormatException, the outer catch logs it,
            // and no transaction starts.
            int extraAmountInCents = (int) Math.round(Double.parseDouble(StaticDeclarations.EXTRA_UPDATE) * 100);

            if (transactionType.equalsIgnoreCase("Sale")) {
                addTagsForSale(AppSharedPreferences.getVehicleNo(StaticDeclarations.GLOBAL_CONTEXT), amountInCents, tipsInCents, extraAmountInCents);
            } else {
                addTagsForInitialization(AppSharedPreferences.getVehicleNo(StaticDeclarations.GLOBAL_CONTEXT));
            }

            byte[] bytesArrayIn = tlv.getByte();

            // Fixed 65536-byte reply buffer. Its length becomes the initial extDataOutSize in the
            // task.
            byte[] bytesArrayOut = new byte[65536];

            // The callback must be registered before the task runs so that print and receipt
            // requests during the transaction reach iPclServiceCallback. With no bound service
            // this line throws, and the loading UI below is never shown.
            pclService.registerCallback(iPclServiceCallback);

            mCallbackRegistered = true;

            transIn.setCurrencyCode("604");

            // The loading screen, status text and speech prompt are shown before the task starts,
            // and onPostExecute closes them.
            StaticDeclarations.ingenicoSdk.onLoadingStart(context.getString(R.string.pcl_swipe_message), true);
            BackSeatStatus.statusMsg = "Ask PAX to Insert, Swipe or Tap to Pay";
            StaticFunctions.normalTextToSpeech(context.getString(R.string.pcl_swipe_message));

            // Only a non-null serialized TLV buffer starts the background transaction.
            if (bytesArrayIn != null) {
                DoTransactionExTask doTransactionTask = new DoTransactionExTask(transIn, transOut, configApp, bytesArrayIn, bytesArrayOut);
                doTransactionTask.execute();
            } else {
                BackSeatStatus.statusMsg = "please correct input values input values";
            }
        } catch (Exception ex) {
            String ErrorMsg = "[Exception in PclSwiper:runDoTransactionEx] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
        }
    }

    /**
     * Passes the "state" extra of each STATE_CHANGED broadcast to the owning MainActivity's
     * onStateChanged, then logs it.
     */
    private class PclStateReceiver extends BroadcastReceiver {
        private MainActivity ViewOwner;

        PclStateReceiver(MainActivity viewOwner) {
            ViewOwner = viewOwner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String state = intent.getStringExtra("state");
                ViewOwner.onStateChanged(state);
                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:PclStateReceiver:onReceive:" + String.format("receiver: State %s", state) + "\n");
            } catch (Exception ex) {
                String ErrorMsg = "[Exception in PclSwiper:PclStateReceiver:onReceive] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            }

        }
    }

    /**
     * Receives the service binder. On connect it casts the binder to PclService.LocalBinder, which
     * works only for an in-process service, stores the service, marks it bound and runs
     * onPclServiceConnected. On disconnect it clears both, so doTransactionEx gives false and the
     * next initService binds again.
     */
    public class PclServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                PclService.LocalBinder localBinder = (PclService.LocalBinder) iBinder;
                pclService = localBinder.getService();
                isPclServiceBound = true;
                onPclServiceConnected();

                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper:PclServiceConnection:onServiceConnected: \n");

            } catch (Exception ex) {
                String ErrorMsg = "[Exception in PclSwiper:PclServiceConnection:onServiceConnected] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                pclService = null;
                isPclServiceBound = false;

                StaticFunctions.WriteinLogFile(PclTag, "PclSwiper PclServiceConnection:Pcl service dis-connected: \n");
            } catch (Exception ex) {
                String ErrorMsg = "[Exception in PclSwiper:PclServiceConnection:onServiceDisconnected] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            }
        }
    }

    //////////////////////////////////////////|  ASYNC TASK TO RUN THE PROCESS BEHIND UI TO CHARGE THE CARD |///////////////////////////////////////////

    class DoTransactionExTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Holds the inputs and buffers handed over by runDoTransactionEx so the background call
         * and onPostExecute can work on the same arrays.
         */
        private TransactionIn transIn;
        private TransactionOut transOut;
        private int appNumber;
        private byte[] extDataIn;
        private byte[] extDataOut;

        /**
         * One-element in/out array that starts at the buffer length. onPostExecute hex-encodes
         * extDataOutSize[0] bytes, so the value left there after the service call decides how much
         * of extDataOut is read.
         */
        private long[] extDataOutSize;

        DoTransactionExTask(TransactionIn transIn, TransactionOut transOut, int appNumber, byte[] extDataIn, byte[] extDataOut) {
            this.transIn = transIn;
            this.transOut = transOut;
            this.extDataIn = extDataIn;
            this.extDataOut = extDataOut;
            this.appNumber = appNumber;

            extDataOutSize = new long[1];
            extDataOutSize[0] = extDataOut.length;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Blocks this background thread until the terminal finishes, and passes the full input
            // length as the input size.
            boolean bRet = PclSwiper.this.doTransactionEx(transIn, transOut, appNumber, extDataIn, extDataIn.length, extDataOut, extDataOutSize);
            return bRet;
        }

        @Override
        protected void onPostExecute(Boolean results) {
            try {
                if (StaticDeclarations.GLOBAL_CONTEXT != null) {
                    ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // The swipe UI is closed and the payment-type layout is shown again
                            // whatever the result.
                            StaticDeclarations.ingenicoSdk.onLoadingFinish();

                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).swipeOverlay.setVisibility(View.GONE);
                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).llSwipeScreenPaymentLayout.setVisibility(View.GONE);
                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).btnSwipeCancel.performClick();
                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.rlCashLayout.setVisibility(View.GONE);
                            ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.rlPaymentTypesLayout.setVisibility(View.VISIBLE);

                            // The request flags and AMOUNT_TO_CHARGE are reset on every outcome,
                            // so the next runDoTransactionEx falls back to DUE_AMOUNT unless
                            // AMOUNT_TO_CHARGE is set again.
                            StaticDeclarations.IS_CREDIT_CARD_REQUEST = false;
                            StaticDeclarations.IS_SWIPE_CALL_IN_PROGRESS = false;
                            StaticDeclarations.IS_PREPAID_CARD_REQUEST = false;
                            StaticDeclarations.AMOUNT_TO_CHARGE = 0.00;

                            mTestEndTime = System.currentTimeMillis();
                            // Formats milliseconds as seconds with three decimals, so 3450 ms is
                            // logged as 3.450s.
                            Log.d(PclTag, "\nDuration:" + String.format("%d.%03ds", (mTestEndTime - mTestStartTime) / 1000, (mTestEndTime - mTestStartTime) % 1000));

                            // true only means the service call returned true. Whether the payment
                            // itself succeeded is read from C3Error below.
                            if (results) {
                                StringBuffer extDataOutString = new StringBuffer();
                                for (int i = 0; i < extDataOutSize[0]; i++) {
                                    // Integer.toHexString sign-extends bytes, so -1 gives
                                    // "ffffffff" and is cut to its last two digits "ff". A value
                                    // of 5 gives "5" and is padded to "05". Every byte therefore
                                    // becomes exactly two hex digits.
                                    String temp = Integer.toHexString(extDataOut[i]);

                                    if (temp.length() > 2) {
                                        temp = temp.substring(temp.length() - 2);
                                    } else if (temp.length() == 1) {
                                        temp = "0" + temp;
                                    }
                                    extDataOutString.append(temp);
                                }

                                // The outcome is "Transaction OK" only when C3Error equals the
                                // text of TransactionOut.ErrorCode.SUCCESS.
                                String msgText = transOut.getC3Error().equals(TransactionOut.ErrorCode.SUCCESS.toString()) ? "Transaction OK" : "Transaction KO";
                                msgText += "\nAmount:" + transOut.getAmount();
                                msgText += "\nCurrency:" + transOut.getCurrencyCode();
                                msgText += "\nC3Error:" + transOut.getC3Error();
                                msgText += "\nTermNum:" + transOut.getTerminalNumber();
                                msgText += "\nUserData:" + transOut.getUserData();
                                msgText += "\nFFU:" + transOut.getFFU();
                                msgText += "\nExtData:" + extDataOutString.toString();

                                StaticFunctions.showToast(msgText, Toast.LENGTH_LONG);

                                // The decoded reply goes to the payment fragment only while that
                                // fragment is in view. Otherwise the result is shown only as the
                                // toast above.
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG)) {
                                    if (!(extDataOutString.toString().isEmpty())) {
                                        // Decodes the hex reply with the same TLV object that
                                        // built the request, and that object is also passed to
                                        // handlePclSwipeResponse.
                                        JSONObject jsonResponse = tlv.decryptHexadecimal(extDataOutString.toString());
                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).tripPaymentFragment.handlePclSwipeResponse(jsonResponse, tlv);
                                        StaticFunctions.WriteinLogFile(PclTag, msgText + "\nJson Response:\n" + jsonResponse.toString());
                                    } else {
                                        ((MainActivity) StaticDeclarations.GLOBAL_CONTEXT).showCustomToast(context.getString(R.string.mo_extended_data_received), -1, true);
                                    }
                                }
                            } else {
                                // A false return only shows this toast, because the UI and flags
                                // were already reset above.
                                StaticFunctions.showToast("DoTransactionExTask Results: N/A", Toast.LENGTH_LONG);
                            }
                        }
                    });
                }
            } catch (Exception ex) {
                // Catches failures in scheduling the UI block. Exceptions thrown inside the
                // Runnable are not caught by this block.
                String ErrorMsg = "[Exception in PclSwiper:DoTransactionExTask:onPostExecute] \n[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile(PclTag, ErrorMsg + "\n");
            }

        }
    }
}
