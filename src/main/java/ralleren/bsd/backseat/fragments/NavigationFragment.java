/*
 * Runs the backseat navigation drawer. Its buttons open other fragments through the host
 * MainActivity, start a card balance check, or raise a medical, fire or police emergency, either
 * through the activity's help-request link or by an HTTP post. Each button gets both a click and a
 * long-click handler, and the static accessibility flag decides which of the two performs the
 * action and which only speaks the button's name. Labels come from the shared language context, so
 * updateAppLanguage can relabel them after a language change. Between onStart and onStop the
 * fragment registers itself with the backseat service through the activity's Messenger, and
 * callbackResponseReceived stores hardware addresses from one response type into shared
 * preferences.
 */
package ralleren.bsd.backseat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener in three roles: click and long-click for every drawer and
 * dialog button, and CallbackResponseListener both for its HTTP requests and for the service
 * registration.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, CallbackResponseListener {
    public static String TAG = "Navigation Screen";
    public Button btnMap, btnDriverInfo, btnCheckBalance, btnHome;
    private Button btnPolice, btnMedical, btnFire;
    /**
     * Static, so it refers to the emergency button of the most recently bound view; the emergency
     * handlers disable the button through this field.
     */
    public static Button btnEmergency;
    /**
     * Holds the instance made by getInstance; the public no-arg constructor can still create other
     * instances that are not stored here.
     */
    public static NavigationFragment navigationFragment;
    private TextView mainAppVersion;
    /**
     * Built once per view creation in initializeUXVariables; the medical, fire and police buttons
     * belong to its content view rather than the fragment layout, so they are looked up through
     * the dialog.
     */
    private Dialog emergencyDialogue;
    /**
     * Stays null until initializeUXVariables completes that far; onStart treats a non-null value
     * as the sign that the view was set up and registration can proceed.
     */
    private CallbackResponseListener callbackResponseListener;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call, for as long as the static field is not reassigned.
     */
    public static NavigationFragment getInstance() {
        if (navigationFragment == null) {
            navigationFragment = new NavigationFragment();
        }
        return navigationFragment;
    }

    //default constructor
    public NavigationFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_nav_drawer, container,
                false);
    }


    /**
     * Has the host apply its language before the view is built. The cast means a host that is not
     * a MainActivity throws ClassCastException, which is only written to the log file, with no
     * toast.
     */
    @Override
    public void onAttach(Context context) {

        try {
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:onAttach] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
        }
    }

    /**
     * Any exception from the view setup is logged and shown as a long toast instead of ending the
     * screen.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        try {
            super.onViewCreated(view, savedInstanceState);

            //Method to initialize variables.
            initializeUXVariables(view);
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:onViewCreated] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }


    /**
     * The btnHome check skips all work when the view is not bound yet, for example before
     * onViewCreated or after an orphan setup; the other fields are assigned together with btnHome,
     * so they are assumed non-null as well.
     */
    public void updateAppLanguage() {
        try {
            if (btnHome != null) {
                btnHome.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_home));
                btnMap.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_google_map));
                btnDriverInfo.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_driver_info));
                btnCheckBalance.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_driver_check_balance));
                // The label is the localized version word, a space, then the app version; a word
                // "V" and version "2.0" would give "V 2.0".
                mainAppVersion.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.version) + " " + StaticFunctions.getAppVersion());
                btnEmergency.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_emergency_call));
            }
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:updateAppLanguage] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }


    /**
     * Without an attached activity nothing is bound, so btnHome stays null and updateAppLanguage
     * does nothing, and callbackResponseListener stays null so onStart skips registration.
     */
    private void initializeUXVariables(@NonNull View view) {
        if (getActivity() != null) {


            try {
                // Find all views by id
                btnHome = view.findViewById(R.id.btn_home);
                btnDriverInfo = view.findViewById(R.id.btn_driver_info);
                btnMap = view.findViewById(R.id.btn_google_map);
                btnCheckBalance = view.findViewById(R.id.btn_check_balance);
                mainAppVersion = view.findViewById(R.id.tvAppVersion);
                btnEmergency = view.findViewById(R.id.btn_emergency_call);

                RelativeLayout settingsLayout = view.findViewById(R.id.rlSettingsDialog);
                // The activity cast runs at click time, when the settings area is tapped.
                settingsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).openSettingsDialog();
                    }
                });
                // A Dialog needs an activity context, which the getActivity check above ensures.
                // The dialog is only built here; guiEvents shows it for the emergency action and
                // each emergency type dismisses it.
                emergencyDialogue = new Dialog(getActivity());
                // requestWindowFeature must come before setContentView, or Android throws when the
                // feature is requested after content was added.
                emergencyDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
                emergencyDialogue.setContentView(R.layout.dialog_emergency_type);

                btnMedical = emergencyDialogue.findViewById(R.id.btn_medical_emg);
                btnFire = emergencyDialogue.findViewById(R.id.btn_fire_Emg);
                btnPolice = emergencyDialogue.findViewById(R.id.btn_police_emg);


                // The version text is set here with the version number appended, and
                // updateAppLanguage runs right after and sets it the same way.
                mainAppVersion.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.version) + " " + StaticFunctions.getAppVersion());

                // The listener is captured as this before registering in onStart, so add and
                // remove always send the same object.
                callbackResponseListener = this;

                // Runs after the dialog buttons were looked up, because it registers listeners on
                // them too.
                clickListener(btnHome, btnDriverInfo, btnMap);
                // Called last, once every field is bound, so the btnHome check passes and all
                // labels take the current language.
                updateAppLanguage();

            } catch (Exception e) {
                String ExceptionIs = "[Exception in NavigationFragment:initializeUXVariables] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
                StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);

            }
        } else {
            // In the orphan case the event is logged and toasted, and no view is bound.
            StaticFunctions.WriteinLogFile("NavigationFragment", "Orphan Fragment" + "\n");
            String message = "NavigationFragment Orphan Fragment";
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);

        }
    }

    /**
     * The three parameters shadow the fields of the same names and receive the same objects; the
     * other five buttons are read from the fields. A null button throws here and is caught,
     * leaving the buttons after it without listeners.
     */
    private void clickListener(Button btnHome, Button btnDriverInfo, Button btnMap) {
        try {


            btnHome.setOnClickListener(this);
            btnDriverInfo.setOnClickListener(this);
            btnMap.setOnClickListener(this);
            btnCheckBalance.setOnClickListener(this);
            btnEmergency.setOnClickListener(this);
            btnMedical.setOnClickListener(this);
            btnFire.setOnClickListener(this);
            btnPolice.setOnClickListener(this);

            // Long clicks are wired to the same eight buttons, and onLongClick gives them the
            // opposite role from onClick.
            btnHome.setOnLongClickListener(this);
            btnDriverInfo.setOnLongClickListener(this);
            btnMap.setOnLongClickListener(this);
            btnCheckBalance.setOnLongClickListener(this);
            btnEmergency.setOnLongClickListener(this);
            btnMedical.setOnLongClickListener(this);
            btnFire.setOnLongClickListener(this);
            btnPolice.setOnLongClickListener(this);

        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:clickListener] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }


    /**
     * Registers with the backseat service on every start, paired with the removal in onStop, so an
     * add and a remove message bracket each started period.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (callbackResponseListener != null) {
            addCallbackListener();
        }
    }

    /**
     * Each resume publishes the hosting activity as StaticDeclarations.GLOBAL_CONTEXT, so code
     * reading it gets the activity that is currently in the foreground with this fragment.
     */
    @Override
    public void onResume() {
        try {

            super.onResume();
            if (getActivity() != null) {
                StaticDeclarations.GLOBAL_CONTEXT = getActivity();
            }
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:onResume] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }

    /**
     * The removal and super.onStop share one try, so an exception other than RemoteException from
     * the removal skips super.onStop.
     */
    @Override
    public void onStop() {
        try {

            // The listener is removed before super.onStop(). Registration happens in
            // onStart, so after a stop and restart the listener is registered again.
            removeCallbackListener();
            super.onStop();
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:onStop] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }

    /**
     * The flag is read anew on each click, so switching modes takes effect at once.
     */
    @Override
    public void onClick(View view) {
        //in accessibility mode a click only announces the button; otherwise it performs the action
        guiEvents(view, !StaticDeclarations.IS_ACCESSIBILITY_MODE);
    }

    /**
     * guiEvents runs before the mode switch, with the old flag. With the mode off, the first long
     * press on the emergency button only speaks its name and then announces accessibility_on;
     * later long presses, now in accessibility mode, open the emergency dialog. Returning true
     * consumes the long press so no click follows it. Nothing in this class turns the mode off.
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            //in accessibility mode a long click performs the action; otherwise it announces the button
            guiEvents(view, StaticDeclarations.IS_ACCESSIBILITY_MODE);

            //turn on AccessibilityMode
            if (view.getId() == R.id.btn_emergency_call) {
                //checking for Accesibility Mode
                if (!StaticDeclarations.IS_ACCESSIBILITY_MODE) {
                    StaticDeclarations.IS_ACCESSIBILITY_MODE = true;

                    String message = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.accessibility_on);
                    StaticFunctions.accessibilityTextToSpeech(message);

                }
            }
        } catch (Exception ex) {
            String ExceptionIs = "[Exception in NavigationFragment:onLongClick] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
        return true;
    }

    /**
     * isNormalMode true performs the button's action; false only speaks the button's localized
     * name. Views with ids not listed below do nothing.
     */
    private void guiEvents(View view, boolean isNormalMode) {
        try {
            // A new request helper is created for each event, with this fragment as its response
            // listener; only the three emergency branches use it.
            HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(getActivity(), this);


            switch (view.getId()) {

                case R.id.btn_home: {
                    if (getActivity() != null) {
                        if (isNormalMode) {
                            ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                        } else {
                            String text = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.nav_btn_home);
                            StaticFunctions.accessibilityTextToSpeech(text);
                        }
                    }
                    break;
                }
                case R.id.btn_driver_info: {
                    if (getActivity() != null) {
                        if (isNormalMode) {
                            ((MainActivity) getActivity()).showFragment(DriverInfoFragment.TAG);
                        } else {
                            String text = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.nav_btn_driver_info);
                            StaticFunctions.accessibilityTextToSpeech(text);
                        }
                    }
                    break;
                }
                // In normal mode there are three outcomes: voucher trips go home; when the initial
                // inquiry is still needed and there is no trip, or the trip has pay status "0" and
                // a 0.0 card balance, CardTypeFragment opens; once the inquiry is no longer
                // needed, the trip detail's own check-balance button is hidden. When the inquiry
                // is needed but the trip is paid or has a balance, nothing happens.
                case R.id.btn_check_balance: {

                    if (getActivity() != null) {
                        if (isNormalMode) {
                            // A payment method counts as a voucher when it contains "Voucher", or
                            // ends in "-V" but not "R-V": "CASH-V" matches, "CAR-V" does not. Such
                            // trips get no balance check: the swipe overlay is hidden,
                            // ingenicoSdk.onLoadingFinish is called, and the home fragment is
                            // shown.
                            if ((StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPaymentMethod().contains("Voucher")) || (StaticDeclarations.tripData != null && StaticDeclarations.tripData.getPaymentMethod().endsWith("-V")&& !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V"))) {
                                ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                                StaticDeclarations.ingenicoSdk.onLoadingFinish();
                                //Show the home fragment
                                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                            } else if (MainActivity.getInstance().initialInquiryNeeded && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0.0))) {
                                ((MainActivity) getActivity()).showFragment(CardTypeFragment.TAG);
                            } else if (!MainActivity.getInstance().initialInquiryNeeded) {
                                // Reaches the trip detail through MainActivity.getInstance rather
                                // than getActivity, so tripdetailFragment must already be set
                                // there.
                                MainActivity.getInstance().tripdetailFragment.btnCheckCardBal.setVisibility(View.GONE);

                            }
                        } else {
                            String text = StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.nav_btn_check_balance);
                            StaticFunctions.accessibilityTextToSpeech(text);
                        }
                    }
                    break;
                }

                case R.id.btn_emergency_call: {
                    if (isNormalMode) {
                        // Only the prompt is spoken and the type chooser shown; no alert is sent
                        // until a type button is pressed.
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_emergency));
                        emergencyDialogue.show();
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.nav_btn_emergency));

                    }
                    break;
                }
                // The three type handlers share one shape. The emergency button is disabled first,
                // which stops the dialog from being opened again through it. The alert goes
                // through icabbi.requestHelp when ITC_DIM_ADDRESS is null and the activity's
                // icabbi link exists and is alive; otherwise it is posted to
                // AddEmergencyMsgFromDevice. The confirmation toast and speech follow on either
                // path, built from the button text plus emergency_sent_to_back_office.
                case R.id.btn_medical_emg: {
                    if (isNormalMode) {
                        if (getActivity() != null) {
                            btnEmergency.setEnabled(false);
                            if (AppConstants.ITC_DIM_ADDRESS == null && ((MainActivity) getActivity()).icabbi != null && ((MainActivity) getActivity()).icabbi.isConnectionAlive()) {
                                ((MainActivity) getActivity()).icabbi.requestHelp();
                            } else {
                                // The post body reuses the shared data map: for driver id "42",
                                // "msg" becomes "Passenger in Veh:42 requested MEDICAL Emergency"
                                // and "user" becomes "42".
                                data.put("msg", "Passenger in Veh" + ":" + StaticDeclarations.DRIVER_ID + " requested MEDICAL Emergency");
                                data.put("user", StaticDeclarations.DRIVER_ID);
                                httpVolleyRequests.postHttp(StaticClasses.APIs.AddEmergencyMsgFromDevice, data, false, 3);
                            }
                            ((MainActivity) getActivity()).showCustomToast(btnMedical.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office), -1, false);
                            StaticFunctions.accessibilityTextToSpeech(btnMedical.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office));
                            // Dismissed only after the alert is sent and the confirmation is shown
                            // and spoken.
                            emergencyDialogue.dismiss();
                        }
                    } else StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_medical_emergency));
                    break;
                }
                case R.id.btn_fire_Emg: {
                    if (isNormalMode) {
                        if (getActivity() != null) {
                            btnEmergency.setEnabled(false);
                            if (AppConstants.ITC_DIM_ADDRESS == null && ((MainActivity) getActivity()).icabbi != null && ((MainActivity) getActivity()).icabbi.isConnectionAlive()) {
                                ((MainActivity) getActivity()).icabbi.requestHelp();
                            } else {
                                // Same flow as the medical case, with FIRE in the message.
                                data.put("msg", "Passenger in Veh" + ":" + StaticDeclarations.DRIVER_ID + " requested FIRE Emergency");
                                data.put("user", StaticDeclarations.DRIVER_ID);
                                httpVolleyRequests.postHttp(StaticClasses.APIs.AddEmergencyMsgFromDevice, data, false, 3);
                            }
                            ((MainActivity) getActivity()).showCustomToast(btnFire.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office), -1, false);
                            StaticFunctions.accessibilityTextToSpeech(btnFire.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office));
                            emergencyDialogue.dismiss();
                        }
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_fire_emergency));
                    }
                    break;
                }
                case R.id.btn_police_emg: {
                    if (isNormalMode) {
                        if (getActivity() != null) {
                            btnEmergency.setEnabled(false);
                            if (AppConstants.ITC_DIM_ADDRESS == null && ((MainActivity) getActivity()).icabbi != null && ((MainActivity) getActivity()).icabbi.isConnectionAlive()) {
                                ((MainActivity) getActivity()).icabbi.requestHelp();
                            } else {
                                // Same flow as the medical case, with POLICE in the message.
                                data.put("msg", "Passenger in Veh" + ":" + StaticDeclarations.DRIVER_ID + " requested POLICE Emergency");
                                data.put("user", StaticDeclarations.DRIVER_ID);
                                httpVolleyRequests.postHttp(StaticClasses.APIs.AddEmergencyMsgFromDevice, data, false, 3);
                            }
                            ((MainActivity) getActivity()).showCustomToast(btnPolice.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office), -1, false);
                            StaticFunctions.accessibilityTextToSpeech(btnPolice.getText().toString() + StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.emergency_sent_to_back_office));
                            emergencyDialogue.dismiss();
                        }
                    } else {
                        StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.dialog_police_emergency));
                    }
                    break;
                }
            }
        } catch (Exception ex) {

            // An exception inside a branch skips that branch's later steps, so a failure before
            // dismiss leaves the dialog open and the emergency button disabled; the error is
            // logged and toasted.
            String ExceptionIs = "[Exception in NavigationFragment:guiEvents] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }

    // adds the callback listener to the backseat service
    private void addCallbackListener() {
        // Message.obtain takes a pooled message; what carries the add command and obj carries the
        // listener object itself. If the fragment is detached or the messenger is not yet set,
        // nothing is sent, and nothing here retries the registration later.
        try {
            if (getActivity() != null) {
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message message = Message.obtain();
                    message.what = MsgType.ADD_CALLBACK_LISTENER;
                    message.obj = callbackResponseListener;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(message);
                }
            }
        } catch (RemoteException ex) {
            String ExceptionIs = "[Exception in NavigationFragment:addCallbackListener] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }

    // removes the callback listener
    private void removeCallbackListener() {
        // Sends the same listener object that addCallbackListener sent, under the remove command.
        // It runs even when callbackResponseListener is null, and then obj is null.
        try {
            if (getActivity() != null) {
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message message = Message.obtain();
                    message.what = MsgType.REMOVE_CALLBACK_LISTENER;
                    message.obj = callbackResponseListener;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(message);
                }
            }
        } catch (RemoteException ex) {
            String ExceptionIs = "[Exception in NavigationFragment:removeCallbackListener] \n[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            StaticFunctions.showToast(ExceptionIs, Toast.LENGTH_LONG);
        }
    }

    /**
     * Shared by the three emergency posts and never cleared; each post overwrites "msg" and
     * "user", so the map holds at most those two keys. Like any field initializer, it runs at
     * construction wherever it appears in the class.
     */
    private Map<String, String> data = new HashMap<>();

    /**
     * Only responses of request type 19 with a positive success value and a non-null body are
     * handled; all other responses are ignored.
     */
    @Override
    public void callbackResponseReceived(int requestType, JSONObject response, int isSuccess) {
        if (requestType == 19 && isSuccess > 0 && response != null) {
            try {
                JSONArray hardwareList = response.optJSONArray("HardwareAddressList");
                // The null check in the loop condition turns a missing HardwareAddressList into a
                // no-op. For entries named "domelight" and "Printer", the first is stored, because
                // the match ignores case, and the second is skipped.
                for (int i = 0; hardwareList != null && i < hardwareList.length(); i++) {
                    // get throws JSONException when a key is missing. That stops the loop, entries
                    // already stored stay stored, and the error is only logged.
                    String key = hardwareList.getJSONObject(i).get("HardwareName").toString();
                    String value = hardwareList.getJSONObject(i).get("Address").toString();
                    if (key.equalsIgnoreCase("DomeLight")) {
                        AppSharedPreferences.setDomeLightInfo(getActivity(), key, value);
                    } else if (key.equalsIgnoreCase("Ingenico")) {
                        AppSharedPreferences.setIngenicoInfo(getActivity(), key, value);
                    }

                }
            } catch (Exception e) {
                String ExceptionIs = "[Exception in NavigationFragment:callbackResponseReceived:SDGetHardwareAddresses] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("NavigationFragment", ExceptionIs + "\n");
            }
        }

    }
}
