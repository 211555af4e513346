/*
 * Runs the backseat payment screen: it resets per-trip state between rides, fetches and installs
 * app updates, quits or restarts the app and the device, and reacts to card reader and audio jack
 * pairing callbacks. Trip state mostly lives in static fields of StaticDeclarations that the
 * fragments also read, and clearTripData resets them and returns to the home fragment. An update
 * goes from downloadNewVersionOfApp to DownloadFile or installNewAppVersion, and on a rooted
 * device it installs silently only after hasSameSignerAsThisApp matches the signatures. Card
 * reader callbacks drive the cancel button, the overlay, the status message and the spoken
 * prompts, and quitAppTimerCall sets a restart broadcast before quitApp ends the process.
 */
package ralleren.bsd.backseat.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import com.alnolix.mpos.sdk.Ingenico;
import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.callback.AudioJackPairingListenerWithDevice;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandler;
import com.valnetia.roamreaderunifiedapi.callback.DeviceStatusHandlerWithAudioJackDetection;
import com.valnetia.roamreaderunifiedapi.callback.SearchListener;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import ralleren.bsd.backseat.Backseat;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.CreditCard;
import ralleren.bsd.backseat.classes.DownloadFile;
import ralleren.bsd.backseat.classes.ReceiverManager;
import ralleren.bsd.backseat.classes.ShellUtils;
import ralleren.bsd.backseat.classes.Utils;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.fragments.TripDetailFragment;
import ralleren.bsd.backseat.fragments.TripPaymentFragment;
import ralleren.bsd.backseat.interfaces.BluetoothDeviceInteractionListener;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.interfaces.PclSwiperStateInterface;
import ralleren.bsd.backseat.receivers.RestartAppReceiver;
import ralleren.bsd.backseat.services.UsbServiceConnectionCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the listener interfaces of the card reader SDKs, the views, text to speech and the
 * USB and Bluetooth helpers, so all of them call back into this one activity.
 */
public class MainActivity extends AppCompatActivity implements CallbackResponseListener,
        PclSwiperStateInterface, UsbServiceConnectionCallback, View.OnClickListener, View.OnLongClickListener, TextToSpeech.OnInitListener,
        DeviceStatusHandler, DeviceStatusHandlerWithAudioJackDetection, AudioJackPairingListenerWithDevice, SearchListener,
        BluetoothDeviceInteractionListener, ExceptionListener, CompoundButton.OnCheckedChangeListener
{
    /**
     * Hidden until a card reader callback reports progress 1000, which makes it visible so the
     * rider can cancel while the card is read.
     */
    public Button btnSwipeCancel;

    public HomeFragment homeFragment;

    /**
     * Used by quitAppTimerCall to run quitApp after a delay; it must be set before that method is
     * called, or the post throws and is only logged.
     */
    private Handler mainActivityHandler;

    /**
     * Hidden by BaseCardReaderTransactionCallbackImpl.done once a transaction ends.
     */
    public RelativeLayout swipeOverlay;

    public TripPaymentFragment tripPaymentFragment;

    public TripDetailFragment tripdetailFragment;

    public CreditCard CreditCard_ITC = null;

    /**
     * The sentinel "0" means no affiliate; clearTripData puts it back at the end of every trip.
     */
    private String affiliateID = "0";

    public String currentFare = "0.00";

    /**
     * The sentinel "-1" means no confirmation number; clearTripData restores it.
     */
    private String confirmationNumber = "-1";

    public  String receipt = "";

    /**
     * Set on progress 1001 and cleared on 1013 and in clearTripData; while true, generic progress
     * messages get a "do not remove card" prefix.
     */
    public  boolean isCardInserted = false;

    /**
     * Once the fallback install screen has opened, this stays true so later failed silent installs
     * do not open it again; it is cleared only if opening that screen fails.
     */
    private boolean isManualAppInstallation = false;

    /**
     * Reset to 0 with every other trip value in clearTripData.
     */
    private int checkCardBalanceCounter = 0;

    /**
     * Set to null by the handler's own onDisconnected and onError after it unregisters, so a new
     * pairing attempt can start with a fresh handler.
     */
    private AudioJackPairingConnectionStatusHandlerImpl mAudiojackPairingDeviceStatusHandler = null;

    public double paidWithCashOrVoucher = 0.00;
    /**
     * When this is above zero, done logs the transaction result even if the trip data has no
     * pre-auth amount.
     */
    public double amountToPreAuth       = 0.00;
    public double dimRunningFare        = 0.00;

    /**
     * Returns the screen to its idle state between trips by clearing the trip, fare and payment
     * values in this activity, its fragments and StaticDeclarations, then showing the home
     * fragment. invokedFragment only labels the log entry written with the saved trip. The steps
     * are not independent: homeFragment and tripPaymentFragment are used without a null check, and
     * any exception stops the remaining resets, is logged and is shown as a toast.
     */
    private void clearTripData(String invokedFragment) {
        try {

            StaticDeclarations.icabbiData = null;

            CreditCard_ITC = null;

            StaticDeclarations.tripData = null;

            StaticDeclarations.mediaStatsArrayList = null;

            homeFragment.mediaIDTobeSent = "";

            // Saving null replaces the stored trip, so a restart after this point does not bring
            // the finished trip back.
            AppSharedPreferences.saveTripData(MainActivity.this, null, invokedFragment + " clearTripData: " + StaticDeclarations.fragmentInView);

            dimRunningFare = 0.00;

            tripPaymentFragment.paidSurcharge = 0.00f;

            StaticDeclarations.TOTAL_FARE = 0.00;

            StaticDeclarations.PAID_AMOUNT = 0.00;

            StaticDeclarations.AMOUNT_PAID_WITH_CARD = 0.00;

            StaticDeclarations.DUE_AMOUNT = 0.00;

            StaticDeclarations.AMOUNT_TO_CHARGE = 0.00;

            StaticDeclarations.BALANCE_DUE_FOR_ICABBI = 0.00;

            StaticDeclarations.TIP = 0.00;

            checkCardBalanceCounter = 0;

            paidWithCashOrVoucher = 0.00;

            amountToPreAuth = 0.00;

            // The loudspeaker is turned back on only when the swiper is ready and the current call
            // is not a battery check.
            if (StaticDeclarations.IS_SWIPER_READY) {
                if (!StaticDeclarations.isBatteryCheckCall) {
                    StaticFunctions.setLoudSpeaker(true);
                }
            }

            StaticDeclarations.IS_ACCESSIBILITY_MODE = false;

            StaticDeclarations.isMuteVolume = false;

            isCardInserted = false;

            homeFragment.isHomeSettingApplied = false;

            homeFragment.isAutoFullScreen = false;

            homeFragment.isWebPageShowing = false;

            StaticDeclarations.IS_FIXED_FARE = false;

            StaticDeclarations.isUserSelectedTip = false;

            StaticDeclarations.ALLOW_CHECK_BALANCE = true;

            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;

            // The home fragment is shown before the fare strings and payment method are reset;
            // those later values are cleared only after it is in view.
            showFragment(HomeFragment.TAG);

            currentFare = "0.00";

            confirmationNumber = "-1";

            StaticDeclarations.FARE_UPDATE = "0.00";

            StaticDeclarations.EXTRA_UPDATE = "0.00";

            ReceiptActivity.tripRating = "0";

            affiliateID = "0";

            StaticDeclarations.INQUIRY_RESPONSE = "";

            StaticDeclarations.InquirySuccessCardType = "";

            StaticDeclarations.cardType = "Cash";

            StaticDeclarations.selectedPaymentMethod = "Cash";
            StaticFunctions.WriteinLogFile("PaymentType", "clearTripData:" + StaticDeclarations.selectedPaymentMethod + "\n");
            StaticDeclarations.transactionID = "";

            receipt = "";

            // Runs after every value is cleared, so the trip detail view redraws with the reset
            // fares.
            if (tripdetailFragment != null) {
                tripdetailFragment.updateTripDetail();
            }

            Log.d("Backseat:", "clearTripData:saveTripData: " + (StaticDeclarations.tripData == null ? "trip data null" : StaticDeclarations.tripData.getConfirmationNumber()));

        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:clearTripData()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, 1);
        }
    }

    /**
     * Takes one of two paths by file type: an ".apk" link is downloaded through DownloadFile or,
     * if that version was downloaded already, installed directly; any other link opens in an
     * external viewer and clears the download-in-progress flag.
     */
    private void downloadNewVersionOfApp(String downloadURL) {
        try {
            if (downloadURL.endsWith(".apk")) {

                // The permission request is asynchronous; the lines below run at once without
                // waiting for the user's answer.
                if (!StaticFunctions.isPermissionAvailable(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            104);
                // The version is the part before the first dot in the third dash-separated part of
                // the link; for a link ending "x-y-829.apk" that is "829", and the file is
                // downloaded only when it differs from the stored last downloaded version. A link
                // with fewer than two dashes throws here and ends in the catch.
                if (!AppSharedPreferences.getLastDownloadedAppVersion(MainActivity.this).equals(downloadURL.split("-")[2].split("\\.")[0])) {
                    DownloadFile downloadFile = new DownloadFile(MainActivity.this);
                    downloadFile.execute(downloadURL);
                } else {
                    int lastDownloadedAppVersion = Integer.parseInt(AppSharedPreferences.getLastDownloadedAppVersion(MainActivity.this));
                    // "8.2.8" with its dots removed parses to 828; a stored last version of 829
                    // differs, so the file already on disk is installed, while 828 leads to no
                    // action.
                    int defaultAppVersionCode = Integer.parseInt("8.2.8".replace(".", ""));
                    if (lastDownloadedAppVersion != defaultAppVersionCode) {
                        installNewAppVersion();
                    }
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(downloadURL));
                this.startActivity(intent);
                StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = false;
            }
        } catch (Exception e) {
            StaticDeclarations.IS_DOWNLOAD_IN_PROGRESS = true;
            String errMsg = "[Exception in MainActivity:downloadNewVersionOfApp()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, 1);
        }
    }

    /**
     * Installs the downloaded backseat.apk and reports progress through BackSeatStatus and
     * pimStatusUpdate. A rooted device installs silently with the package manager after a
     * signature check and falls back to the system installer screen on any failure; other devices
     * go straight to the installer screen through a content URI.
     */
    public void installNewAppVersion() {
        // Set message in backseat status.
        BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.installing_new_app) + " - Device Root Status: " + Utils.isDeviceRooted();

        pimStatusUpdate();

        // The file is read from the app's own external files directory, where it must already have
        // been saved under the name backseat.apk.
        File file = getExternalFilesDir(null);
        File apkFile = new File(file, "backseat.apk"); // Setting filename and directory

        if (Utils.isDeviceRooted()) { // If the device is rooted, install the apk silently through the package manager.
            try {
                // Refuses the silent install when the file's package name or signing certificates
                // differ from this app, so control passes to the fallback in the catch.
                if (!hasSameSignerAsThisApp(apkFile)) {
                    throw new SecurityException("APK package or signing certificate does not match the installed app");
                }
                // The pm flag -r replaces the installed package in place and -t allows a test-only
                // package to install.
                String command = "pm install -t -r " + apkFile.getCanonicalFile();
                ShellUtils.execCommand(new String[]{command}, true);
            } catch (Exception e) { // Fall back to installing the app through an intent.
                String errMsg = "[Exception in MainActivity:installNewAppVersion: device rooted] " + "\n" + Arrays.toString(e.getStackTrace());
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                // The installer screen opens at most once while isManualAppInstallation stays
                // true, so repeated update attempts do not stack installer screens.
                if (!isManualAppInstallation) {
                    try {
                        File app = new File(apkFile.getPath());
                        Intent installApp = new Intent(Intent.ACTION_VIEW);
                        installApp.setDataAndType(Uri.fromFile(app), "application/vnd.android.package-archive");
                        startActivity(installApp);
                        isManualAppInstallation = true;
                    } catch (Exception ex) {
                        String exceptionMsg = "[Exception in MainActivity:installNewAppVersion: device rooted and manual installation] " + "\n" + "[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("MainActivity", exceptionMsg + "\n");
                        isManualAppInstallation = false;
                    }
                }
            }
        } else {  // If the device is not rooted, the app has to be installed manually through a content uri.
            // The rider is first told the silent install did not happen, and the status is
            // reported before the installer screen starts.
            try {
                StaticFunctions.showToast( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.apk_installation_failed), 0);
                BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.app_installation_failed_msg) + " - Device Not Rooted";
                pimStatusUpdate();
                // A content URI with read and write grants lets the system installer open a file
                // in this app's private storage; the authority string must match the FileProvider
                // declared for the app.
                Uri apkUri = FileProvider.getUriForFile(StaticDeclarations.GLOBAL_CONTEXT, "ralleren.backseat.orange.provider", apkFile);
                Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                String exceptionMsg = "[Exception in MainActivity:installNewAppVersion:device not rooted] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", exceptionMsg + "\n");
            }
        }
    }

    /**
     * Returns true only when the APK at apkFile has this app's package name and the same set of
     * signing certificates as the installed app. A missing or unreadable file, empty signature
     * lists, a package mismatch or any exception all give false, so silent install is refused
     * whenever the check cannot finish.
     */
    private boolean hasSameSignerAsThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            // A null archive info means the package manager could not parse the file.
            if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            // Set comparison ignores order and duplicates: an archive signed with [A, B] matches
            // an installed app signed with [B, A], while [A] does not match [A, B].
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Ends the process: it saves the current trip first so it can be restored on the next start,
     * turns Bluetooth off, unregisters receivers, closes the activity and calls System.exit(0).
     */
    public void quitApp() {
        try {
            AppSharedPreferences.saveTripData(MainActivity.this, StaticDeclarations.tripData, "MainActivity:quitApp: " + StaticDeclarations.fragmentInView);
            setBluetooth(false);

            // Has its own try so a receiver that fails to unregister is logged without stopping
            // the shutdown steps that follow.
            try {
                ReceiverManager.init(MainActivity.this).unregisterAllReceivers();
            } catch (Exception ex) {
                String errMsg = "[Exception in MainActivity:quitApp():unregisterAllReceivers] " + "\n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }

            // System.exit ends the whole process, so nothing after this line in the app runs; the
            // restart depends on an alarm set beforehand, as quitAppTimerCall does.
            killMainActivity();
            System.exit(0);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:quitApp()] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            StaticFunctions.showToast( errMsg, 1);
        }
    }

    /**
     * Saves the current trip with reason as the log label, writes reason to the PIM status log and
     * tells the front seat the app is restarting; the shown code does not itself restart or quit.
     */
    public void restartAppRecommended(String reason) {
        AppSharedPreferences.saveTripData(Backseat.getContext(), StaticDeclarations.tripData, reason + StaticDeclarations.fragmentInView);
        StaticFunctions.WriteinLogFile("PIMStatus", reason + "\n");
        try {
            // A failed notification is only logged, and the trip has already been saved by then.
            sendShuttingDownNotificationToFrontSeat(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.pim_app_restarting));
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:restartAppRecommended] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    /**
     * Schedules a restart and a quit delayMillis from now: an alarm broadcasts to
     * RestartAppReceiver, and the handler calls quitApp after the same delay. With a delay of 5000
     * both fire about five seconds later, so the broadcast can start the app again after the
     * process exits.
     */
    public void quitAppTimerCall(int delayMillis) {
        try {
            AlarmManager mgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(this, RestartAppReceiver.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second call
            // replaces the earlier alarm, although each call still posts its own quitApp runnable.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC uses wall clock time and does not wake a sleeping device, so the broadcast may
            // arrive late if the device sleeps.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, pendingIntent);

            mainActivityHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    quitApp();
                }
            }, delayMillis);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:quitAppTimerCall] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    /**
     * Saves the current trip, then asks the shell to run reboot; any failure, such as a device
     * without the needed rights, is only logged and the app keeps running.
     */
    public void restartDevice() {
        try {
            AppSharedPreferences.saveTripData(MainActivity.this, StaticDeclarations.tripData, "MainActivity:quitApp: " + StaticDeclarations.fragmentInView);
            String command = "reboot";
            ShellUtils.execCommand(new String[]{command}, true);
        } catch (Exception e) {
            String errMsg = "[Exception in MainActivity:restartDevice] " + "\n" + "[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
        }
    }

    public void connectPclSwiper() {
    }

    // Sale
    public class CreditSaleTransactionCallbackImpl extends BaseCardReaderTransactionCallbackImpl {
        /**
         * Adds nothing to the base handling of progress; every progress ID goes through the base
         * class's cancel button, status and speech logic.
         */
        @Override
        public void updateProgress(Integer progressID, String progressMessage) {
            super.updateProgress(progressID, progressMessage);
        }

        /**
         * Runs the base completion first, which hides the loading state and overlay on the UI
         * thread, then caches the sale's transaction ID on the trip when the trip pay status is
         * anything but "0". Without trip data nothing is cached.
         */
        @Override
        public void done(Integer responseStatus, TransactionResponse transactionResponse) {
            try {
                super.done(responseStatus, transactionResponse);
                // The ID is read from the transaction response through the SDK helper; any failure
                // here is logged and shown as a toast.
                if (StaticDeclarations.tripData != null && !StaticDeclarations.tripData.getTripPayStatus().equals("0"))
                    StaticDeclarations.tripData.setCacheCreditRefundableTransactionId(StaticDeclarations.ingenicoSdk.getTransactionIdFromResponse(transactionResponse));
            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:CreditSaleTransactionCallbackImpl:done] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                StaticFunctions.showToast( errMsg, 1);
            }
        }
    }

    /**
     * Shared reader callback for card transactions: updateProgress turns SDK progress IDs into the
     * cancel button, status text, loading messages and speech, and done ends the visual state.
     * Subclasses call super so this handling always runs.
     */
    private abstract class BaseCardReaderTransactionCallbackImpl implements TransactionCallback {

        @Override
        public void applicationSelection(List<ApplicationIdentifier> applicationIdentifiers, ApplicationSelectionCallback applicationSelectionCallback) {}

        /**
         * The branches are checked in order, so the more specific case wins. For example, ID 1102
         * while accessibility mode is on skips the payment-failed branch and reaches the last
         * branch, which shows the SDK's own message for 1102.
         */
        @Override
        public void updateProgress(Integer progressID, String progressMessage) {
            try {
                // This check is separate from the chain below, so every progress 1000 shows the
                // cancel button whatever its message.
                if (1000 == progressID) { // Enabling Cancel Button during reading card.
                    btnSwipeCancel.setVisibility(View.VISIBLE);
                }

                if (1000 == progressID && progressMessage.equals("C00C")) { // Condition checks if card is fallback insert from swipe.
                    BackSeatStatus.statusMsg = "Please insert CARD instead of swiping";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_insert_card_instead_of_swiping), true);
                } else if (1102 == progressID && !StaticDeclarations.IS_ACCESSIBILITY_MODE) { // Payment Failed
                    BackSeatStatus.statusMsg = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure);
                    StaticFunctions.normalTextToSpeech( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_type_credit_card_failure));
                } else if (1001 == progressID) { // Card Inserted
                    isCardInserted = true;
                    BackSeatStatus.statusMsg = "Do not remove CARD";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card), true);
                    StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card));
                } else if (1011 == progressID) { // Ask the rider to remove the card
                    BackSeatStatus.statusMsg = "Please remove CARD";
                    StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card), true);
                    StaticFunctions.normalTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_remove_card));
                } else if (1013 == progressID) { // Card no longer inserted
                    isCardInserted = false;
                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                } else if (progressID != 1000 && progressID != 1403) { // Any other progress: show the SDK's progress message
                    if (isCardInserted) {
                        BackSeatStatus.statusMsg = "Do not remove CARD \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progressID);
                        StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.do_not_remove_card) + " \n" + StaticDeclarations.ingenicoSdk.getProgressMessage(progressID), true);
                    } else {
                        BackSeatStatus.statusMsg = StaticDeclarations.ingenicoSdk.getProgressMessage(progressID);
                        StaticDeclarations.ingenicoSdk.onLoadingStart( StaticDeclarations.ingenicoSdk.getProgressMessage(progressID), true);
                    }
                }
                // Runs for every progress ID, after any branch, so accessibility speech hears each
                // SDK message even when a branch above already spoke its own text.
                StaticFunctions.accessibilityTextToSpeech( StaticDeclarations.ingenicoSdk.getProgressMessage(progressID));
            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:updateProgress] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                StaticFunctions.showToast( errMsg, 1);
            }
        }

        /**
         * The work is posted with runOnUiThread because it changes views, whichever thread
         * delivers the callback.
         */
        @Override
        public void done(Integer responseStatus, TransactionResponse transactionResponse) {
            runOnUiThread(() -> {
                try {
                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                    swipeOverlay.setVisibility(View.GONE);
                    // The result is logged only for transactions with a pre-auth amount, either
                    // the one held in amountToPreAuth or the one stored on the trip; other
                    // completions only close the loading state and the overlay.
                    if  (amountToPreAuth > 0 || (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPreAuthAmount() > 0)){
                        logResult(responseStatus, transactionResponse);
                    }
                } catch (Exception e) {
                    String errMsg = "[Exception in MainActivity:BaseCardReaderTransactionCallbackImpl:logResult] " + "\n" + "[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
                    StaticFunctions.showToast( errMsg, 1);
                }
            });
        }
    }
    /**
     * Device status handler used while audio jack pairing is in progress.
     */
    private class AudioJackPairingConnectionStatusHandlerImpl implements DeviceStatusHandler {
        /**
         * Once the reader connects over the audio jack, pairing continues through pairWithDevice;
         * this handler stays registered until a disconnect or error.
         */
        @Override
        public void onConnected() {
            pairWithDevice();
            StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onConnected" + "\n");
        }

        /**
         * A disconnect during pairing counts as failure: the setup flag is cleared so SDK setup
         * can run again, the loading state ends, the rider is told to retry and this handler
         * removes itself.
         */
        @Override
        public void onDisconnected() {
            try {
                StaticDeclarations.isSetupRoamSDKCalled = false;
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast( "Could not detect Ingenico via Audiojack. Try again.", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onDisconnected" + "\n");
                // Unregistering before clearing the field keeps a stale handler from getting later
                // status updates once a new pairing starts.
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(AudioJackPairingConnectionStatusHandlerImpl.this);
                mAudiojackPairingDeviceStatusHandler = null;
            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:AudioJackPairingConnectionStatusHandlerImpl:onDisconnected] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }
        }

        /**
         * Takes the same recovery steps as onDisconnected, so a pairing error and a lost
         * connection leave the same state behind.
         */
        @Override
        public void onError(String message) {
            try {
                StaticDeclarations.isSetupRoamSDKCalled = false;
                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                StaticFunctions.showToast( "Couldn't detect Ingenico via Audiojack. Try again.", Toast.LENGTH_SHORT);
                StaticFunctions.WriteinLogFile("IngenicoSdk", "AudioJackPairingConnectionStatusHandlerImpl:onError" + "\n");
                Ingenico.getInstance().device().unregisterConnectionStatusUpdates(AudioJackPairingConnectionStatusHandlerImpl.this);
                mAudiojackPairingDeviceStatusHandler = null;

            } catch (Exception e) {
                String errMsg = "[Exception in MainActivity:AudioJackPairingConnectionStatusHandlerImpl:onError] " + "\n" + "[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("MainActivity", errMsg + "\n");
            }
        }
    }
}
