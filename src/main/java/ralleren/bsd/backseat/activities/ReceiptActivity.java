/*
 * Shows the receipt screen after a payment: the fare and paid amount from the launching Intent, a
 * star rating, and optional email and phone fields, then sends the rating to the server and asks
 * MainActivity to send the receipt. Submitting runs through the submit button: a click in normal
 * mode, a long click in accessibility mode. A two-minute Timer task presses that button by itself,
 * and every edit in either field cancels and re-arms it. Typed values and language context live in
 * shared StaticDeclarations fields, and the static receiptActivity handle marks the screen as live
 * for the timer tasks and onUserLeaveHint. onCreate must bind the views through
 * initializeUXVariable before anything else touches them, and a layout-based keyboard detector
 * shrinks the screen while the keyboard is open.
 */
package ralleren.bsd.backseat.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.BackSeatStatus;
import ralleren.bsd.backseat.classes.ChangeLanguageHelper;
import ralleren.bsd.backseat.classes.CustomTextWatcher;
import ralleren.bsd.backseat.classes.MyExceptionHandler;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.fragments.HomeFragment;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.OnKeyboardVisibilityListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The activity is itself the click, long-click, rating, network-callback and keyboard-visibility
 * listener, so each of those events arrives in one of the overridden methods below.
 */
public class ReceiptActivity extends AppCompatActivity implements CallbackResponseListener, View.OnClickListener, View.OnLongClickListener, RatingBar.OnRatingBarChangeListener, OnKeyboardVisibilityListener {

    /**
     * Set in onCreate and cleared on submit and in onStop. The auto-send tasks and onUserLeaveHint
     * press the submit button only while it is non-null, so once the screen is finished or stopped
     * a late timer or Home press does not submit a second time.
     */
    public static ReceiptActivity receiptActivity = null;
    /**
     * Counts Done/Enter presses in accessibility mode. Both input fields share it; the keyboard
     * closes on the second press and the count goes back to 0. So one press in the email field
     * followed by one in the phone field also counts as two.
     */
    private int keypadDoneBtnCounter;
    private RelativeLayout rlEmailVoiceRecognition;

    private InputMethodManager inputMethodManager;
    private AlertDialog alertDialog;
    /**
     * Each Timer runs its tasks on its own background thread, so any task that touches views
     * switches to the UI thread first. A TimerTask is cancelled and purged to drop a pending run,
     * while the Timer objects are cancelled only in onDestroy, because a cancelled Timer cannot
     * schedule again.
     */
    private TimerTask audioMsgForEmailTimerTask;
    private TimerTask TransactionTimerTask;
    /**
     * Holds the single pending auto-submit task. onCreate and both text watchers replace it, and
     * every replacement cancels the previous one first, so at most one auto-submit is queued at a
     * time.
     */
    private TimerTask autoSendReceiptTimerTask;
    private Timer autoSendReceiptTimer = new Timer();
    private Timer audioMsgForEmailTimer = new Timer();
    /**
     * Comes from the launching Intent and goes out both with the rating request and with
     * MainActivity.sendEmailText.
     */
    private String confirmationNumber;
    /**
     * Results from the speech recognizer; only the first entry is used, and it is reset to null
     * once the spoken email is accepted.
     */
    private ArrayList<String> customerEmail = null;
    /**
     * Runs only the auto-dismiss task of the payment dialog.
     */
    private Timer TransactionScheduler = new Timer();

    private TextView tvPaymentReceiptTitle, tvRating, tvEmailAddressLbl, etPhoneNumberLbl;
    private LinearLayout llFareLayout;
    private TextView tvTotalLbl;
    private TextView tvTotalVal;
    private EditText etEmailAddress;
    private EditText etCellNumber;
    private RatingBar ratingBar;

    public TextView tvInternet;
    /**
     * Public because the timer tasks and onUserLeaveHint press it programmatically, reusing the
     * normal submit path instead of a separate one.
     */
    public Button btnSubmit;

    /**
     * Static, so it keeps the last value across instances. onCreate seeds it from the integer
     * progress (for example "0"), and onRatingChanged replaces it with the float text (4 stars
     * gives "4.0"). sendTripRating sends it as ServiceQuality.
     */
    public static String tripRating = "0";

    /**
     * Order matters: the layout is set, then views are bound and listeners attached, and only then
     * is the static handle published and the Intent values written into the views. Everything runs
     * inside one try, so an exception logs and leaves the rest of the setup undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_receipt);
            initializeUXVariable();
            receiptActivity = this;
            StaticDeclarations.IS_TRIP_DETAIL_FRAGMENT_VISIBLE = false;

            // Built only if no other screen has already built it. Every string lookup in this
            // class goes through this context, so a null here would make those lookups throw into
            // their catch blocks.
            if (StaticDeclarations.APP_LANGUAGE_CONTEXT == null) {
                StaticDeclarations.APP_LANGUAGE_CONTEXT = ChangeLanguageHelper.setLocale(this, AppSharedPreferences.getLanguage(ReceiptActivity.this));
            }

            // Puts the main screen back on its home fragment behind this activity and sets its
            // flags: rating is not required while the receipt is open, and onStop sets that back
            // to true. Signature is required.
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().showFragment(HomeFragment.TAG);
                MainActivity.getInstance().showFastenSeatBelt = true;
                MainActivity.getInstance().isRatingRequiredBasedOnSettings = false;
                MainActivity.getInstance().isSignatureRequiredBasedOnSettings = true;
            }

            BackSeatStatus.statusMsg = "Receipt/Rating screen";

            if (StaticDeclarations.CompanyAndVehicleInWelcomeMessage) {
                // An empty stored company name is replaced by a fixed fallback word before the
                // spoken thank-you.
                String companyName = AppSharedPreferences.getCompanyName(ReceiptActivity.this).isEmpty() ? "orange" : AppSharedPreferences.getCompanyName(ReceiptActivity.this);
                StaticFunctions.normalTextToSpeech("Thank you for riding with " + companyName + " vehicle " + AppSharedPreferences.getVehicleNo(ReceiptActivity.this));
            }

            // Installs the crash handler as the default for threads without their own handler. A
            // "crash" extra means this launch is a restart after a crash, and the stored reason is
            // shown as a long toast.
            Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));
            if (getIntent().getBooleanExtra("crash", false)) {
                Toast.makeText(this, "App restarted after crash\n" + getIntent().getStringExtra("crashReason"), Toast.LENGTH_LONG).show();
            }

            Intent receivedIntent = getIntent();

            confirmationNumber = receivedIntent.getStringExtra("confirmationNumber");
            // totalFare is shown exactly as received after the currency symbol; cardBalance is
            // parsed as a number only for the dialog below.
            String totalFare = receivedIntent.getStringExtra("totalFare");
            String cardBalance = receivedIntent.getStringExtra("cardBalance");

            tvTotalVal.setText(StaticDeclarations.CURRENCY_SYMBOL + totalFare);
            // These setText calls fire the text watchers attached in initializeUXVariable. A
            // non-empty restored email or phone can already schedule an auto-send task there, and
            // that task is cancelled a few lines below.
            etEmailAddress.setText(StaticDeclarations.emailVal);
            etCellNumber.setText(StaticDeclarations.cellNumberVal);
            // Seeds the rating from the bar's current progress so a submit without touching the
            // stars still sends a value.
            tripRating = String.valueOf(ratingBar.getProgress());

            try {
                // A null or non-numeric cardBalance throws here and lands in the inner catch,
                // which logs and toasts without stopping onCreate. Example: "12.5" with a "$"
                // symbol shows "Amount Paid: $12.50"; Locale.US keeps the decimal point a dot.
                if (!cardBalance.isEmpty()) {
                    createAlertDialog(this, "Transaction Result", "Amount Paid: " + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Double.parseDouble(cardBalance)));
                }
            } catch (Exception e) {
                String error = "[Exception in ReceiptActivity:onCreate] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                StaticFunctions.showToast(error, Toast.LENGTH_LONG);
            }

            clickListener();

            // Drops any task the setText calls above may have scheduled through the watchers, so
            // only the task created next is pending.
            if (autoSendReceiptTimerTask != null) {
                autoSendReceiptTimerTask.cancel();
                autoSendReceiptTimer.purge();
            }

            // Submit automatically if the screen is left untouched
            autoSendReceiptTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // The Timer thread cannot touch views, so the press is posted to the UI
                    // thread. In accessibility mode only onLongClick submits, which is why the
                    // long click is chosen there.
                    runOnUiThread(() -> {
                        try {
                            if (ReceiptActivity.receiptActivity != null) {
                                if (StaticDeclarations.IS_ACCESSIBILITY_MODE) btnSubmit.performLongClick();
                                else btnSubmit.performClick();
                            }
                        } catch (Exception e) {
                            String error = "[Exception in ReceiptActivity:onCreate] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                        }
                    });
                }
            };
            // 120000 ms is two minutes. Each later text edit cancels this task and schedules a new
            // one with the same delay.
            autoSendReceiptTimer.schedule(autoSendReceiptTimerTask, 120000);

            // The detector calls onVisibilityChanged on this activity, which passes the keyboard
            // state to reSizeGUI.
            setKeyboardVisibilityListener(this);
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onCreate] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        try {
            super.attachBaseContext(ChangeLanguageHelper.onAttach(newBase));
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:attachBaseContext] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Fills every label from APP_LANGUAGE_CONTEXT rather than from the activity's own resources,
     * so the texts follow the app language setting. It runs before the text watchers are attached,
     * so its setText on the email field does not start an auto-send.
     */
    private void updateAppLanguage() {
        try {
            tvInternet.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_check_internet_stability));
            tvPaymentReceiptTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_successful));
            tvTotalLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_total_fare));
            tvRating.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.rate_this_ride));

            tvEmailAddressLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.email_receipt));
            etEmailAddress.setHint(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_btn_email_hint_msg));
            etEmailAddress.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_btn_email_hint_msg));

            etPhoneNumberLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.text_receipt));

            btnSubmit.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.submit));
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:updateAppLanguage] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Binds every view and attaches all listeners. The view fields are null until this runs, so
     * onCreate calls it first. An exception anywhere here logs and skips the remaining listener
     * setup.
     */
    private void initializeUXVariable() {
        try {
            tvPaymentReceiptTitle = (TextView) findViewById(R.id.tvPaymentReceiptTitle);
            llFareLayout = (LinearLayout) findViewById(R.id.llFareLayout);
            tvTotalLbl = (TextView) findViewById(R.id.tvReceiptTotalLbl);
            tvTotalVal = (TextView) findViewById(R.id.tvReceiptTotalVal);
            tvInternet = (TextView) findViewById(R.id.tvInternet);
            tvRating = (TextView) findViewById(R.id.tvRating);
            ratingBar = (RatingBar) findViewById(R.id.ratingBar);
            // Layer 2 of the standard rating bar drawable is the filled-star layer, so only
            // selected stars are tinted cyan. A progress drawable that is not a LayerDrawable
            // throws here into the outer catch.
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.CYAN, PorterDuff.Mode.SRC_IN);
            tvEmailAddressLbl = (TextView) findViewById(R.id.tvEmailAddressLbl);
            etEmailAddress = (EditText) findViewById(R.id.etEmailAddress);
            etPhoneNumberLbl = (TextView) findViewById(R.id.etPhoneNumberLbl);
            etCellNumber = (EditText) findViewById(R.id.etPhoneNumber);
            btnSubmit = (Button) findViewById(R.id.btnSubmit);

            rlEmailVoiceRecognition = (RelativeLayout) findViewById(R.id.rlEmailVoiceRecognition);

            final ImageView btnSpeakEmail = (ImageView) findViewById(R.id.btnSpeakEmail);

            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            updateAppLanguage();

            etCellNumber.setTransformationMethod(null);

            ratingBar.setOnRatingBarChangeListener(this);
            // Both the click handler and the touch-up handler shrink the layout so the fields stay
            // visible above the keyboard. The touch listener returns false so the EditText still
            // handles the touch and takes focus.
            etEmailAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSizeGUI(true);
                }
            });

            etEmailAddress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        reSizeGUI(true);
                    }
                    return false;
                }
            });

            etCellNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reSizeGUI(true);
                }
            });

            etCellNumber.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        reSizeGUI(true);
                    }
                    return false;
                }
            });

            // Enter or Done in normal mode restores the layout, hides the keyboard and returns
            // false so the default editor action still runs. In accessibility mode the first press
            // speaks a prompt and is consumed, and the second press hides the keyboard. Every
            // other editor action is consumed by the final return true.
            etEmailAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        if (!StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                            reSizeGUI(false);
                            inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
                            return false;
                        } else {
                            keypadDoneBtnCounter++;
                            if (keypadDoneBtnCounter == 2) {
                                inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
                                keypadDoneBtnCounter = 0;
                                return false;
                            } else {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.press_again_to_close_keypad));
                            }
                        }
                    }
                    return true;
                }
            });

            // Same Enter/Done handling as the email field, sharing the same press counter.
            etCellNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                        if (!StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                            reSizeGUI(false);
                            inputMethodManager.hideSoftInputFromWindow(etCellNumber.getWindowToken
                                    (), 0);
                            return false;
                        } else {
                            keypadDoneBtnCounter++;
                            if (keypadDoneBtnCounter == 2) {
                                inputMethodManager.hideSoftInputFromWindow(etCellNumber.getWindowToken(), 0);
                                keypadDoneBtnCounter = 0;
                                return false;
                            } else {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.press_again_to_close_keypad));
                            }
                        }
                    }
                    return true;
                }
            });

            // Accessibility only: the extra watchers get the shared TextToSpeech engine. Four
            // seconds after setup a task speaks the voice-entry prompt and shows the full-screen
            // voice overlay; tapping the overlay hides it and speaks a hint.
            if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                etEmailAddress.addTextChangedListener(new CustomTextWatcher(etEmailAddress, StaticDeclarations.textToSpeech));
                etCellNumber.addTextChangedListener(new CustomTextWatcher(etCellNumber, StaticDeclarations.textToSpeech));

                if (audioMsgForEmailTimerTask != null) {
                    audioMsgForEmailTimerTask.cancel();
                    audioMsgForEmailTimer.purge();
                }
                audioMsgForEmailTimerTask = new TimerTask() {
                    @Override
                    public void run() {

                        ReceiptActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_activity_speak_email_phone));
                                    rlEmailVoiceRecognition.setVisibility(View.VISIBLE);

                                    rlEmailVoiceRecognition.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            rlEmailVoiceRecognition.setVisibility(View.GONE);
                                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_activity_speak_email_phone_hint));
                                        }
                                    });
                                } catch (Exception e) {
                                    String error = "[Exception in ReceiptActivity:initializeUXVariable] \n[" + e.toString() + "]";
                                    StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                                    StaticFunctions.showToast(error, Toast.LENGTH_LONG);
                                }
                            }
                        });
                    }
                };
                audioMsgForEmailTimer.schedule(audioMsgForEmailTimerTask, 4000);
            }

            // Speaks an instruction and launches the speech recognizer. The recognized text comes
            // back in onActivityResult under the same request code.
            btnSpeakEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.now_speak_email_or_phone_number));
                    promptSpeechInput(AppConstants.REQ_CODE_SPEECH_INPUT);
                }

            });

            // Both transformations change only what is drawn; getText still returns the full typed
            // value, which is what submit reads.
            etEmailAddress.setTransformationMethod(new ChangeEmailTransformation());
            etCellNumber.setTransformationMethod(new ChangePhoneTransformation());

            // onTextChanged cancels the pending auto-send on every edit. afterTextChanged stores
            // non-empty text in emailVal and schedules a fresh two-minute task. Clearing the field
            // to empty therefore cancels without rescheduling, and auto-send stays off until
            // typing resumes.
            etEmailAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (autoSendReceiptTimerTask != null) {
                            autoSendReceiptTimerTask.cancel();
                            autoSendReceiptTimer.purge();
                        }
                    } catch (Exception e) {
                        String error = "[Exception in ReceiptActivity:initializeUXVariable:onTextChanged] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        if (s.length() > 0) {
                            StaticDeclarations.emailVal = s.toString();
                            autoSendReceiptTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    ReceiptActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {

                                                if (ReceiptActivity.receiptActivity != null) {
                                                    if (StaticDeclarations.IS_ACCESSIBILITY_MODE) btnSubmit.performLongClick();
                                                    else btnSubmit.performClick();
                                                }
                                            } catch (Exception e) {
                                                String error = "[Exception in ReceiptActivity:initializeUXVariable:afterTextChanged] \n[" + e.toString() + "]";
                                                StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                                            }
                                        }
                                    });
                                }
                            };
                            autoSendReceiptTimer.schedule(autoSendReceiptTimerTask, 120000);
                        }
                    } catch (Exception e) {
                        String error = "[Exception in ReceiptActivity:etEmailAddress.afterTextChanged] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                    }
                }
            });

            // All three callbacks are overridden without calling super, so the dash format comes
            // only from this code and not from the platform formatter.
            etCellNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {

                // cursorComplement is the number of characters after the cursor before the edit,
                // used to put the cursor back at the same distance from the end. backspacingFlag
                // is true when an edit removes more than it adds. editedFlag marks that the next
                // afterTextChanged is the echo of this watcher's own setText.
                private int cursorComplement;
                private boolean backspacingFlag = false;
                private boolean editedFlag = false;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    cursorComplement = s.length() - etCellNumber.getSelectionStart();

                    if (count > after) {
                        backspacingFlag = true;
                    } else {
                        backspacingFlag = false;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        if (autoSendReceiptTimerTask != null) {
                            autoSendReceiptTimerTask.cancel();
                            autoSendReceiptTimer.purge();
                        }
                    } catch (Exception e) {
                        String error = "[Exception in ReceiptActivity:etCellNumber.onTextChanged] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // Keeps digits only, for example "555-12" becomes "55512".
                        String phone = s.toString().replaceAll("[^\\d]", "");

                        // setText below re-enters this watcher. With editedFlag set, the nested
                        // call only resets the flag, which stops the formatting from recursing.
                        if (!editedFlag) {

                            // Typing the sixth digit of "555-12" plus "3" gives "555-123-", and a
                            // full "5551234567" becomes "555-123-4567". Typing the third digit of
                            // "555" gives "555-". Backspacing skips both branches, so a trailing
                            // dash can be deleted.
                            if (phone.length() >= 6 && !backspacingFlag) {
                                editedFlag = true;
                                String ans = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
                                etCellNumber.setText(ans);
                                // With the cursor at the end, cursorComplement is 0 and the cursor
                                // lands at the new end after the inserted dash.
                                etCellNumber.setSelection(etCellNumber.getText().length() - cursorComplement);
                            } else if (phone.length() >= 3 && !backspacingFlag) {
                                editedFlag = true;
                                String ans = phone.substring(0, 3) + "-" + phone.substring(3);
                                etCellNumber.setText(ans);
                                etCellNumber.setSelection(etCellNumber.getText().length() - cursorComplement);
                            }

                            // Stores the text with its dashes; submit later strips everything
                            // except '+' and digits. The nested call from setText has already
                            // cancelled the old auto-send task, so the one scheduled here is the
                            // only one pending.
                            try {
                                if (s.length() > 0) {
                                    StaticDeclarations.cellNumberVal = s.toString();
                                    autoSendReceiptTimerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            ReceiptActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {

                                                        if (ReceiptActivity.receiptActivity != null) {
                                                            if (StaticDeclarations.IS_ACCESSIBILITY_MODE) btnSubmit.performLongClick();
                                                            else btnSubmit.performClick();
                                                        }
                                                    } catch (Exception e) {
                                                        String error = "[Exception in ReceiptActivity:etCellNumber.addTextChangedListener] \n[" + e.toString() + "]";
                                                        StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                                                    }
                                                }
                                            });
                                        }
                                    };
                                    autoSendReceiptTimer.schedule(autoSendReceiptTimerTask, 120000);
                                }
                            } catch (Exception e) {
                                String error = "[Exception in ReceiptActivity:etCellNumber.addTextChangedListener] \n[" + e.toString() + "]";
                                StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                            }
                        } else {
                            editedFlag = false;
                        }
                    } catch (Exception e) {
                        String error = "[Exception in ReceiptActivity:etCellNumber.addTextChangedListener] \n[" + e.toString() + "]";
                        StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                    }
                }
            });
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:initializeUXVariable] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }


    /**
     * Masks the email on screen by returning a character view that swaps characters for '*'.
     * Length matches the source, so cursor positions and editing are unaffected.
     */
    private class ChangeEmailTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new ChangeEmailTransformation.PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            public char charAt(int index) {
                if (index == 0)
                    return mSource.charAt(index); // First char

                if (index == mSource.toString().indexOf("@") || index == mSource.toString().indexOf("@") + 1)
                    return mSource.charAt(index);

                if (index == mSource.toString().indexOf(".") || mSource.charAt(index) == '.')
                    return mSource.charAt(index);
                else {
                    if (mSource.toString().contains("@") && mSource.toString().contains(".") && mSource.toString().lastIndexOf(".") > mSource.toString().lastIndexOf("@") && index >= mSource.toString().lastIndexOf("."))
                        return mSource.charAt(index);
                    else
                        return '*';
                }
            }

            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Masks the phone number on screen. Positions 3 and 7 are always drawn as '-', whatever the
     * source holds there, and only the last two characters are shown.
     */
    private class ChangePhoneTransformation extends PasswordTransformationMethod {
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new ChangePhoneTransformation.PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            public char charAt(int index) {
                // Example: "555-123-4567" (12 characters) is drawn as "***-***-**67"; indices 10
                // and 11 are the two visible digits.
                if (index == 3)
                    return '-';

                if (index == 7)
                    return '-';

                if (index == mSource.length() - 1 || index == mSource.length() - 2)
                    return mSource.charAt(index);
                else
                    return '*';
            }

            public int length() {
                return mSource.length();
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end);
            }
        }
    }

    /**
     * Posts to the UI thread so keyboard callbacks and other callers can use it from any thread.
     * true hides the fare panel and sets the smaller text sizes; false only shows the fare panel
     * again and leaves the text sizes as they are.
     */
    private void reSizeGUI(final boolean hideFare) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (hideFare) {
                        llFareLayout.setVisibility(View.GONE);

                        // getDimension returns pixels, so the sizes are set in pixels.
                        tvPaymentReceiptTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
                        tvEmailAddressLbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
                        etPhoneNumberLbl.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
                        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen._12ssp));
                    } else
                        llFareLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    String error = "[Exception in ReceiptActivity:reSizeGUI] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                }
            }
        });
    }

    /**
     * The title, total label and total value are clickable so their text can be spoken. Submit
     * gets both a click and a long-click listener, and the accessibility flag decides which one
     * acts.
     */
    private void clickListener() {
        try {
            tvPaymentReceiptTitle.setOnClickListener(this);
            tvTotalLbl.setOnClickListener(this);
            tvTotalVal.setOnClickListener(this);
            btnSubmit.setOnClickListener(this);
            btnSubmit.setOnLongClickListener(this);
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:clickListener] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }


    @Override
    protected void onResume() {
        try {
            super.onResume();
            // Keeps the soft keyboard closed when the screen comes up. The connection warning is
            // checked only here, on each resume.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            if (StaticFunctions.isNetworkConnected(this)) {
                tvInternet.setVisibility(View.GONE);
            } else {
                tvInternet.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onResume] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        try {
            super.onWindowFocusChanged(hasFocus);
            // In lock mode, every focus change re-applies MainActivity's full lock mode.
            if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && MainActivity.getInstance() != null) {
                MainActivity.getInstance().fullLockMode();
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onWindowFocusChanged] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
            Log.d("Backseat", error);
        }
    }

    @Override
    public void onUserInteraction() {
        try {
            // Runs on every touch or key, so lock mode is re-applied before the event is handled.
            if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && MainActivity.getInstance() != null) {
                MainActivity.getInstance().fullLockMode();
            }
            super.onUserInteraction();
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onUserInteraction] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    @Override
    protected void onUserLeaveHint() {
        try {
            // Leaving through Home submits the receipt first, through the same button path as a
            // user press, which also finishes the screen.
            if (receiptActivity != null) {
                if (StaticDeclarations.IS_ACCESSIBILITY_MODE) btnSubmit.performLongClick();
                else btnSubmit.performClick();
            }

            // In lock mode the task is pulled back to the front, except while the status message
            // shows a file download in progress.
            if (StaticDeclarations.PUT_DEVICE_IN_LOCK_MODE && !BackSeatStatus.statusMsg.startsWith(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.downloadingFile))) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                }
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onUserLeaveHint] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
            Log.d("Backseat", error);
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onStop() {
        try {
            // Restores the rating requirement that onCreate turned off. Then it empties the shared
            // email and phone so the next receipt starts blank; the setText calls fire the
            // watchers, which cancel the auto-send without rescheduling on empty text.
            MainActivity.getInstance().isRatingRequiredBasedOnSettings = true;
            inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);

            StaticDeclarations.emailVal = "";
            StaticDeclarations.cellNumberVal = "";
            etEmailAddress.setText(StaticDeclarations.emailVal);
            etCellNumber.setText(StaticDeclarations.cellNumberVal);

            // Cleared before the tasks are cancelled. A task that has already fired checks this
            // handle on the UI thread, so it does not press submit.
            receiptActivity = null;
            if (StaticDeclarations.IS_SWIPER_READY) {
                BackSeatStatus.statusMsg = "PIM Ready";
            }

            if (autoSendReceiptTimerTask != null) {
                autoSendReceiptTimerTask.cancel();
                autoSendReceiptTimer.purge();
            }

            if (audioMsgForEmailTimerTask != null) {
                audioMsgForEmailTimerTask.cancel();
                audioMsgForEmailTimer.purge();
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onStop] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Cancels the Timers themselves, which ends their threads. They cannot schedule again
        // afterwards, which is fine because this instance is finished.
        autoSendReceiptTimer.cancel();
        audioMsgForEmailTimer.cancel();
        TransactionScheduler.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // Restores the full layout and closes the keyboard from both fields. When the
            // system-bar setting is off, the task is moved back to the front so the app stays on
            // screen.
            reSizeGUI(false);
            inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(etCellNumber.getWindowToken(), 0);

            if (!AppSharedPreferences.getSystemBarSettings(this)) {
                ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (activityManager != null) {
                    activityManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                }
            }
            super.onPause();
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onPause] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Posts the confirmation number and rating as form parameters. The reply comes back to
     * callbackResponseReceived under the request type SDUpdateDriverRating.
     */
    private void sendTripRating() {
        try {
            HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(ReceiptActivity.this, this);
            Map<String, String> params = new HashMap<>();
            params.put("ConfirmationNo", confirmationNumber);
            params.put("ServiceQuality", tripRating);
            httpVolleyRequests.postHttp(StaticClasses.APIs.SDUpdateDriverRating, params, false, 100);
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:sendTripRating] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnSubmit:

                    if (!StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                        reSizeGUI(false);
                        inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
                        StaticDeclarations.emailVal = etEmailAddress.getText().toString();
                        StaticDeclarations.cellNumberVal = etCellNumber.getText().toString().replaceAll("[^+0-9]", "");

                        if (autoSendReceiptTimerTask != null) {
                            autoSendReceiptTimerTask.cancel();
                            autoSendReceiptTimer.purge();
                        }

                        if (!tripRating.isEmpty()) {
                            sendTripRating();
                        }
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().sendEmailText(false, confirmationNumber);
                        }
                        receiptActivity = null;
                        if (StaticDeclarations.IS_SWIPER_READY) {
                            BackSeatStatus.statusMsg = "PIM Ready";
                        }
                        finish();
                    }
                    break;
                case R.id.tvPaymentReceiptTitle:
                    StaticFunctions.accessibilityTextToSpeech(tvPaymentReceiptTitle.getText().toString());
                    break;
                case R.id.tvReceiptTotalLbl:
                    StaticFunctions.accessibilityTextToSpeech(tvTotalLbl.getText().toString());
                    break;
                case R.id.tvReceiptTotalVal:
                    // The spoken total is a localized prefix followed by the shown text, currency
                    // symbol included.
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_total_value) + tvTotalVal.getText().toString());
                    break;
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onClick] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                try {
                    if (StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                        reSizeGUI(false);
                        inputMethodManager.hideSoftInputFromWindow(etEmailAddress.getWindowToken(), 0);
                        StaticDeclarations.emailVal = etEmailAddress.getText().toString();
                        StaticDeclarations.cellNumberVal = etCellNumber.getText().toString().replaceAll("[^+0-9]", "");

                        if (autoSendReceiptTimerTask != null) {
                            autoSendReceiptTimerTask.cancel();
                            autoSendReceiptTimer.purge();
                        }

                        if (!tripRating.isEmpty()) {
                            sendTripRating();
                        }
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().sendEmailText(false, confirmationNumber);
                        }
                        receiptActivity = null;
                        if (StaticDeclarations.IS_SWIPER_READY) {
                            BackSeatStatus.statusMsg = "PIM Ready";
                        }
                        finish();
                    }
                } catch (Exception e) {
                    String error = "[Exception in ReceiptActivity:onLongClick:btnSubmit] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                    StaticFunctions.showToast(error, Toast.LENGTH_LONG);
                }
                break;
        }
        return true;
    }

    @Override
    public void callbackResponseReceived(int requestType, JSONObject requestBody, int responseCode) {
        if (requestType == StaticClasses.APIs.SEND_TRIP_EMAIL_TO_CUSTOMER) {
            try {
                if (responseCode > 0 && requestBody != null) {
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_sent_by_email_sms));
                    StaticFunctions.showCustomToast(ReceiptActivity.this, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_sent_by_email_sms), Toast.LENGTH_SHORT);
                } else {
                    StaticFunctions.showToast((requestBody != null) ? requestBody.toString() : "No JOSN response", Toast.LENGTH_LONG);
                }
            } catch (Exception e) {
                String error = "[Exception in ReceiptActivity:callbackResponseReceived:SEND_TRIP_EMAIL_TO_CUSTOMER] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
            }
        } else if (requestType == StaticClasses.APIs.SDUpdateDriverRating)
            try {
                ratingBar.setEnabled(false);
                if (responseCode > 0 && requestBody != null) {
                    StaticFunctions.showCustomToast(ReceiptActivity.this, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.rating_submitted), Toast.LENGTH_SHORT);
                }
            } catch (Exception e) {
                String error = "[Exception in ReceiptActivity:callbackResponseReceived:SDUpdateDriverRating] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
            }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            switch (requestCode) {
                case AppConstants.REQ_CODE_SPEECH_INPUT: {
                    if (data != null) {
                        try {
                            customerEmail = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                            if (customerEmail != null) {
                                final String speakText = customerEmail.get(0).replace(" ", "");
                                StaticFunctions.accessibilityTextToSpeech(speakText + ", is email you spoke, if agree click on right of screen, otherwise click on center of screen and, speak again.");
                                rlEmailVoiceRecognition.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        etEmailAddress.setText(speakText);
                                        rlEmailVoiceRecognition.setVisibility(View.GONE);
                                        customerEmail = null;
                                    }
                                });
                            } else {
                                StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.receipt_activity_speak_email_phone));
                                rlEmailVoiceRecognition.setVisibility(View.VISIBLE);
                                promptSpeechInput(AppConstants.REQ_CODE_SPEECH_INPUT);
                            }
                        } catch (Exception e) {
                            String error = "[Exception in ReceiptActivity:onActivityResult:REQ_CODE_SPEECH_INPUT] \n[" + e.toString() + "]";
                            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                        }
                    }
                    break;
                }
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onActivityResult] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Uses the free-form model and the device default locale, while the on-screen prompt comes
     * from the app language context. A device without a recognizer gets a toast instead.
     */
    public void promptSpeechInput(int REQ_CODE_SPEECH_INPUT) {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.speech_prompt_email));
            try {
                startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
            } catch (ActivityNotFoundException a) {
                StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.speech_not_supported), Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:promptSpeechInput] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        try {
            tripRating = String.valueOf(rating);
            StaticFunctions.accessibilityTextToSpeech((int) rating + " stars are selected");
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onRatingChanged] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Treats the keyboard as open when the root view height minus the visible frame height reaches
     * 148 dp (100 plus 48). At density 2.0 that is 296 px, so a 900 px root with a 500 px visible
     * frame counts as open.
     */
    private void setKeyboardVisibilityListener(final OnKeyboardVisibilityListener onKeyboardVisibilityListener) {
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean alreadyOpen;
            private final int defaultKeyboardHeightDP = 100;
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                try {
                    int estimatedKeyboardHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());
                    parentView.getWindowVisibleDisplayFrame(rect);
                    int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);
                    boolean isShown = heightDiff >= estimatedKeyboardHeight;

                    // Global layout fires on every layout pass; only a change of the open/closed
                    // state reaches the listener.
                    if (isShown == alreadyOpen) {
                        Log.i("Keyboard state", "Ignoring global layout change...");
                        return;
                    }
                    alreadyOpen = isShown;
                    onKeyboardVisibilityListener.onVisibilityChanged(isShown);
                } catch (Exception e) {
                    String error = "[Exception in ReceiptActivity:onGlobalLayout] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
                }
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        try {
            reSizeGUI(visible);
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:onVisibilityChanged] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
        }
    }

    /**
     * Builds and shows the dialog on the UI thread. The OK button speaks the message before
     * dismissing. A pending auto-dismiss from an earlier dialog is cancelled, and a new one closes
     * this dialog after 5000 ms.
     */
    public void createAlertDialog(final Activity activity, final String title, final String msg) {
        try {
            runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(R.drawable.alert);
                builder.setTitle(title);
                builder.setCancelable(true);
                builder.setMessage(msg);
                builder.setPositiveButton(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.okay),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StaticFunctions.normalTextToSpeech(msg);
                                dialog.dismiss();
                            }
                        });
                alertDialog = builder.create();
                alertDialog.show();

                if (TransactionTimerTask != null) {
                    TransactionTimerTask.cancel();
                    TransactionScheduler.purge();
                }
                // Close the dialog automatically after a short delay
                TransactionTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                };
                TransactionScheduler.schedule(TransactionTimerTask, 5000L);
            });
        } catch (Exception e) {
            String error = "[Exception in ReceiptActivity:createAlertDialog] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("ReceiptActivity", error + "\n");
            StaticFunctions.showToast(error, Toast.LENGTH_LONG);
        }
    }

    /**
     * Empty and without a super call, so the back key never leaves this screen; it closes only
     * through submit, auto-send or onUserLeaveHint.
     */
    @Override
    public void onBackPressed() {
    }
}
