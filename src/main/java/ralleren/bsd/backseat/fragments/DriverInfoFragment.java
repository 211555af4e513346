/*
 * Shows the driver's identity card screen: company name and phone, driver name, face card ID and
 * expiry, and either the face card image or a driver picture. Driver data flows from the
 * GetDriverInfo HTTP request into callbackResponseReceived, which merges it into the HeartBeatInfo
 * kept in AppSharedPreferences. updateDriverInfo then reads that stored record back to fill the
 * views, so the screen renders persisted data rather than the raw response. updateAppLanguage
 * first resets every label from APP_LANGUAGE_CONTEXT and then calls updateDriverInfo; it runs both
 * when the view is built and on each resume. While this screen is the one named in
 * StaticDeclarations.fragmentInView, onResume registers the fragment with the activity's service
 * messenger and arms a one-shot task that returns to the home screen after 60 seconds, and onStop
 * unregisters it.
 */
package ralleren.bsd.backseat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.classes.MsgType;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.LocalExceptions;
import ralleren.bsd.backseat.common.StaticClasses;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;
import ralleren.bsd.backseat.interfaces.CallbackResponseListener;
import ralleren.bsd.backseat.interfaces.ExceptionListener;
import ralleren.bsd.backseat.network.HttpVolleyRequests;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class DriverInfoFragment extends Fragment implements CallbackResponseListener, View.OnClickListener, ExceptionListener {
    /**
     * Doubles as the screen's identity: onResume and the timer task compare it, ignoring case,
     * with StaticDeclarations.fragmentInView to decide whether this screen is the one showing.
     */
    public static String TAG = "Driver Info Screen";
    /**
     * Created in initializeUXVariables with its title bar removed; it is public so other classes
     * can reach it, and it stays null until the view has been built.
     */
    public Dialog appUpdateDialog;
    /**
     * Looked up in initializeUXVariables and handed to LocalExceptions when a response cannot be
     * processed; findViewById returns null if the layout has no view with that ID.
     */
    private CoordinatorLayout mCoordinatorLayout;

    private RelativeLayout relativeLayoutDriverAlternateRecord, rlDriverLayout;
    private ImageView driverFaceCard, driverImg;
    private TextView tvDriverName, tvDriverFaceCardID, tvCompanyName, tvCompanyNumber, tvDriverCardExpiry,
            tvPassengerNotify, tvDriverRules, tvDriverInfoCardTitle;
    /**
     * One Timer per fragment instance, created in onCreate and cancelled in onDestroy; it runs its
     * tasks on its own background thread. The inactivity task it runs is held in a static field,
     * so that task is shared by every instance of this class.
     */
    private Timer driverInfoFragmentScheduler;

    // 1 min timer that returns to the home screen when this screen stays inactive
    private static TimerTask driverInfoFragmentTimerTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onResume, so repeated resumes reuse one timer thread; a new
        // one is made only when the fragment itself is recreated.
        driverInfoFragmentScheduler = new Timer();
    }

    @Override
    public void onDestroy() {
        // Stops the timer thread and discards any task still queued on it, including a pending
        // return to the home screen.
        driverInfoFragmentScheduler.cancel();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_driver_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        try {
            super.onViewCreated(view, savedInstanceState);
            // An exception while binding views is written to the app log file and shown as a long
            // toast instead of crashing the screen.
            initializeUXVariables(view);
        } catch (Exception ev) {
            String filename = "DriverInfoFragment";
            String exceptionMessage = "[Exception in DriverInfoFragment:onViewCreated]" + " \n[" + ev.toString() + "]";
            StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
            StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
        }
    }

    private void initializeUXVariables(View view) {
        // Everything here needs an activity, since the Dialog is built on it. With no activity
        // nothing is bound and the fields stay null, so the null check in updateAppLanguage turns
        // later calls into no-ops.
        if (getActivity() != null) {
            try {
                rlDriverLayout = view.findViewById(R.id.rlDriverLayout);
                tvCompanyNumber = view.findViewById(R.id.tvCompanyNumberVal);
                tvCompanyName = view.findViewById(R.id.tvCompanyName);
                tvDriverRules = view.findViewById(R.id.tvDriverRule);
                tvDriverInfoCardTitle = view.findViewById(R.id.tvDriverIdCard);
                tvDriverName = view.findViewById(R.id.tvDriverName);
                tvDriverCardExpiry = view.findViewById(R.id.tvDriverCardExpiry);
                tvDriverFaceCardID = view.findViewById(R.id.tvDriverIDNumber);
                tvPassengerNotify = view.findViewById(R.id.tvPassengerNotify);
                relativeLayoutDriverAlternateRecord = view.findViewById(R.id.rldriverAlternateRecord);
                driverFaceCard = view.findViewById(R.id.driverFaceCard);
                driverImg = view.findViewById(R.id.driverImg);
                // Must come after every findViewById above, because it sets listeners on these
                // fields. It has its own try block, so if it fails midway, the listeners already
                // set stay and the rest are skipped.
                clickListener();
                mCoordinatorLayout = view.findViewById(R.id.MAIN_VIEW_COORDINATOR_LAYOUT);
                appUpdateDialog = new Dialog(getActivity());
                appUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Runs last, so the labels are set and the stored driver data is drawn as soon as
                // the views exist, before the first onResume repeats the same work.
                updateAppLanguage();
            } catch (Exception e) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:initializeUXVariables]" + " \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    public void updateAppLanguage() {
        try {
            // tvCompanyName stands in for all the views: it is null until initializeUXVariables
            // has bound them, so calls made before that do nothing. The other views are assumed to
            // be bound whenever this one is.
            if (tvCompanyName != null) {
                // Labels come from APP_LANGUAGE_CONTEXT rather than the fragment's own resources,
                // so they follow the app's chosen language. Company name and number get default
                // strings here and are replaced by updateDriverInfo when stored values exist.
                tvCompanyName.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_company_name));
                tvCompanyNumber.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_company_number_val));
                tvDriverRules.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_vehicle_driving_rule_violation));
                tvDriverInfoCardTitle.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_driverIdCard));
                tvDriverName.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_driver_name));
                tvDriverFaceCardID.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_driver_id_number));
                tvDriverCardExpiry.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_driver_card_expiry));
                tvPassengerNotify.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_vehicle_passenger_notification));
                // Must follow the label resets: updateDriverInfo splits each label at its first
                // colon and keeps the part before it, so it relies on fresh label text.
                updateDriverInfo();
            }
        } catch (Exception ev) {
            // Unlike the other handlers, this one leaves the exception text out of both the log
            // entry and the toast.
            StaticFunctions.WriteinLogFile("DriverInfoFragment", "DriverInfoFragment:updateAppLanguage" + "\n");
            StaticFunctions.showToast("DriverInfoFragment updateAppLanguage", Toast.LENGTH_LONG);
        }
    }

    /**
     * assign click listeners so that tapped items are announced by text to speech
     */
    private void clickListener() {
        // Every view here gets this fragment as its listener, and onClick tells them apart by view
        // ID. driverImg gets no listener here.
        if (getActivity() != null) {
            try {
                relativeLayoutDriverAlternateRecord.setOnClickListener(this);
                rlDriverLayout.setOnClickListener(this);
                tvCompanyName.setOnClickListener(this);
                tvCompanyNumber.setOnClickListener(this);
                tvDriverRules.setOnClickListener(this);
                tvDriverInfoCardTitle.setOnClickListener(this);
                tvDriverName.setOnClickListener(this);
                tvDriverCardExpiry.setOnClickListener(this);
                tvDriverFaceCardID.setOnClickListener(this);
                tvPassengerNotify.setOnClickListener(this);
                driverFaceCard.setOnClickListener(this);
            } catch (Exception e) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:clickListener]" + " \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    private void addCallbackListener() {
        if (getActivity() != null) {
            try {
                // With no messenger yet, nothing is sent and no error is raised, so the fragment
                // stays unregistered until the next resume finds a messenger.
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.ADD_CALLBACK_LISTENER;
                    // The fragment itself is the payload, so the handler for ADD_CALLBACK_LISTENER
                    // receives this instance. removeCallbackListener sends the same instance,
                    // which lets the two messages be matched.
                    msg.obj = this;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:AddCallBackListener]" + " \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }

    }

    private void removeCallbackListener() {
        if (getActivity() != null) {
            try {
                // Sent on every stop, including when onResume skipped registration because another
                // screen was recorded as in view.
                if (((MainActivity) getActivity()).backseatServiceMessenger != null) {
                    Message msg = Message.obtain();
                    msg.what = MsgType.REMOVE_CALLBACK_LISTENER;
                    msg.obj = this;
                    ((MainActivity) getActivity()).backseatServiceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:RemoveCallBackListener]" + " \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        updateAppLanguage();

        if (getActivity() != null) {

            // Registration and the inactivity timer are set up only when this screen is the one
            // recorded in fragmentInView. A resume while another screen is marked does only the
            // label refresh above.
            if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {

                // Without a wired headset the loudspeaker is switched on. With one, it is switched
                // on only when IS_SWIPER_READY is true and isBatteryCheckCall is false; otherwise
                // the speaker setting is left as it was.
                if (!StaticDeclarations.audioManager.isWiredHeadsetOn()) {
                    StaticFunctions.setLoudSpeaker(true);
                } else if (StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.isBatteryCheckCall) {
                    StaticFunctions.setLoudSpeaker(true);
                }

                try {
                    addCallbackListener();
                    // Publishes the current activity as the app-wide context held in
                    // StaticDeclarations.
                    StaticDeclarations.GLOBAL_CONTEXT = getActivity();

                    // The task field is static, so a task left by an earlier resume, or by another
                    // instance, is cancelled before a new one is made. purge then drops cancelled
                    // tasks from this instance's timer queue. Without this step an old task could
                    // still fire and switch screens.
                    if (DriverInfoFragment.driverInfoFragmentTimerTask != null) {
                        DriverInfoFragment.driverInfoFragmentTimerTask.cancel();
                        DriverInfoFragment.driverInfoFragmentTimerTask = null;
                        driverInfoFragmentScheduler.purge();
                    }

                    // run() executes on the Timer thread and re-checks both the activity and
                    // fragmentInView when it fires, so nothing happens if the user has moved to
                    // another screen within the minute.
                    DriverInfoFragment.driverInfoFragmentTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                if (StaticDeclarations.fragmentInView.equalsIgnoreCase(TAG)) {
                                    ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                                }
                            }
                        }
                    };

                    // A one-shot delay of 60000 ms, which is 60 seconds; each qualifying resume
                    // restarts the countdown from zero.
                    driverInfoFragmentScheduler.schedule(driverInfoFragmentTimerTask, 60000L);

                } catch (Exception e) {
                    String filename = "DriverInfoFragment";
                    String exceptionMessage = "[Exception in DriverInfoFragment:onResume]" + " \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                    StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
                }
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }


    }

    @Override
    public void onAttach(Context context) {
        try {
            // The context is cast to MainActivity, so attaching to any other activity raises
            // ClassCastException. That exception is only written to the log file, with no toast.
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        } catch (Exception ev) {
            String filename = "DriverInfoFragment";
            String exceptionMessage = "[Exception in DriverInfoFragment:onAttach]" + " \n[" + ev.toString() + "]";
            StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
            // The task is cancelled but the static reference is kept. The next onResume cancels it
            // again, which has no effect, and then replaces it.
            if (DriverInfoFragment.driverInfoFragmentTimerTask != null) {
                DriverInfoFragment.driverInfoFragmentTimerTask.cancel();
                driverInfoFragmentScheduler.purge();
            }
        } catch (Exception ev) {
            String filename = "DriverInfoFragment";
            String exceptionMessage = "[Exception in DriverInfoFragment:onAttach]" + " \n[" + ev.toString() + "]";
            StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
            StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onStop() {

        try {
            // Unregistering comes before super.onStop, so the service messenger is told to drop
            // this listener before the fragment finishes stopping.
            removeCallbackListener();
            super.onStop();
        } catch (Exception ev) {
            String filename = "DriverInfoFragment";
            String exceptionMessage = "[Exception in DriverInfoFragment:onStop]" + "\n[" + ev.toString() + "]";
            StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
            StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
        }
    }

    /**
     * get driver info API which give driver info company info details
     */

    public void getDriverINFO() {
        // The request carries one field, driverno, taken from StaticDeclarations.DRIVER_ID.
        // callbackResponseReceived handles replies whose request code is GetDriverInfo, the same
        // value passed to postHttp here.
        if (getActivity() != null) {
            try {
                HttpVolleyRequests httpVolleyRequests = new HttpVolleyRequests(getActivity(), this);
                Map<String, String> mapNameVal = new HashMap<>();
                mapNameVal.put("driverno", StaticDeclarations.DRIVER_ID);
                httpVolleyRequests.postHttp(StaticClasses.APIs.GetDriverInfo, mapNameVal, false, 3);
            } catch (Exception exp) {
                String fileName = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:getDriverINFO]" + " \n[" + exp.toString() + "]";
                StaticFunctions.WriteinLogFile(fileName, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    private void getDriverSnap(String filePath, ImageView imageView) {
        if (getActivity() != null) {
            try {
                // Glide ties the load to this fragment's lifecycle, so a pending load is dropped
                // when the fragment is destroyed. AUTOMATIC lets Glide choose what to cache on
                // disk based on the source.
                Glide.with(this)
                        .load(filePath)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .into(imageView);
            } catch (Exception e) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:getDriverSnap]" + " \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Overriding the call API by setting the Driver details, card details and company info
     * driver data will be stored in shared preferences
     */

    @Override
    public void callbackResponseReceived(int requestCode, JSONObject response, int serviceCode) {
        // Only a GetDriverInfo reply with service code 1 is handled. Any other request code or
        // service code, and a null response, are ignored without a message.
        if (getActivity() != null) {
            if (requestCode == StaticClasses.APIs.GetDriverInfo && serviceCode == 1) {
                if (response != null) {
                    try {
                        // Each optional key falls back to an empty string, and updateDriverInfo
                        // skips empty values. A reply missing a key therefore clears that value in
                        // storage, while the old text stays on screen until the labels are next
                        // reset.
                        String companyName = response.has("DriverCompanyName") ? response.getString("DriverCompanyName") : "";
                        String companyNumber = response.has("DriverCompanyPhone") ? response.getString("DriverCompanyPhone") : "";
                        String driverName = response.has("DriverName") ? response.getString("DriverName") : "";
                        String driverExpiryDate = response.has("FaceCardExpiry") ? response.getString("FaceCardExpiry") : "";
                        String faceCardId = response.has("FaceCardID") ? response.getString("FaceCardID") : "";
                        String driverPicture = response.has("DriverPicture") ? response.getString("DriverPicture") : "";
                        // Read with getString and no has() check, so a reply without
                        // DriverFaceCardImage raises JSONException; the catch below then reports
                        // it and nothing is saved.
                        String driverCardFront = response.getString("DriverFaceCardImage");

                        // The stored record is updated in place rather than replaced, so
                        // HeartBeatInfo fields not set here keep their saved values. A new record
                        // is made only when none is stored yet.
                        HeartBeatInfo _info = AppSharedPreferences.getHeartBeatInfo(getActivity());
                        _info = (_info != null) ? _info : new HeartBeatInfo();

                        _info.setClientName(companyName);
                        _info.setClientPhoneNumber(companyNumber);
                        _info.setDriverName(driverName);
                        _info.setDriverFaceCardImage(driverCardFront);
                        _info.setDriverCardExpiry(driverExpiryDate);
                        _info.setDriverFaceCardID(faceCardId);
                        _info.setDriverPicture(driverPicture);
                        AppSharedPreferences.saveHeartBeatInfo(getActivity(), _info);

                        // The views are refreshed from the record just saved, not from these local
                        // variables. runOnUiThread runs the update at once when already on the UI
                        // thread and posts it otherwise.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDriverInfo();
                            }
                        });
                    } catch (Exception exp) {
                        String filename = "DriverInfoFragment";
                        String exceptionMessage = "[Exception in DriverInfoFragment:callbackResponseReceived:GetDriverInfo]" + " \n[" + exp.toString() + "]";
                        StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                        // Parse and save failures are routed through callBackExceptionListener to
                        // LocalExceptions, instead of the plain toast used elsewhere.
                        callBackExceptionListener(exceptionMessage);
                    }
                }
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }


    }

    private void updateDriverInfo() {

        if (getActivity() != null) {
            try {
                // The stored expiry is read in the form HHmmss ddMMyyyy, meaning six time digits,
                // a space, then day, month and four-digit year. It is displayed as dd/MM/yyyy with
                // the time dropped. A value in any other form makes parse throw before any view is
                // touched, so nothing on screen is updated.
                SimpleDateFormat sdf = new SimpleDateFormat("HHmmss ddMMyyyy", Locale.US);
                SimpleDateFormat sf = new SimpleDateFormat("dd/MM/yyyy");
                HeartBeatInfo _info = AppSharedPreferences.getHeartBeatInfo(getActivity());
                if (_info != null) {
                    Date d = null;
                    // An empty expiry leaves d null; the expiry label is then skipped below as
                    // well.
                    if (!_info.getDriverCardExpiry().isEmpty()) {
                        d = sdf.parse(_info.getDriverCardExpiry());
                    }

                    if (!_info.getClientName().isEmpty()) {
                        tvCompanyName.setText(_info.getClientName());
                    }

                    if (!_info.getClientPhoneNumber().isEmpty()) {
                        tvCompanyNumber.setText(_info.getClientPhoneNumber());
                    }

                    // Names of two characters or fewer are treated as absent and leave the label
                    // as it is.
                    if (!_info.getDriverName().isEmpty() && _info.getDriverName().length() > 2) {
                        // Only the text before the first colon is kept as the label, so repeated
                        // refreshes replace the value instead of appending to it. For example, the
                        // text Driver Name : X splits into Driver Name and X, and is rebuilt as a
                        // bold Driver Name, a colon and the new stored name. A label with no colon
                        // is kept whole.
                        String[] driverName = tvDriverName.getText().toString().split(":");
                        tvDriverName.setText(Html.fromHtml("<font><b>" + driverName[0] + "</b></font> : " + _info.getDriverName()));
                    }

                    if (!_info.getDriverCardExpiry().isEmpty()) {
                        String[] expiryDate = tvDriverCardExpiry.getText().toString().split(":");
                        tvDriverCardExpiry.setText(Html.fromHtml("<font><b>" + expiryDate[0] + "</b></font> : " + ((d != null) ? sf.format(d) : "")));
                    }
                    // Same label-and-value rewrite as for the name, with the stored face card ID
                    // as the value.
                    if (!_info.getDriverFaceCardID().isEmpty()) {
                        String[] driverFaceCardID = tvDriverFaceCardID.getText().toString().split(":");
                        tvDriverFaceCardID.setText(Html.fromHtml("<font><b>" + driverFaceCardID[0] + "</b></font> : " + _info.getDriverFaceCardID()));
                    }

                    // No usable face card image: show the alternate record with the driver picture
                    if (_info.getDriverFaceCardImage().isEmpty() || !(_info.getDriverFaceCardImage().toLowerCase().endsWith(".png") || _info.getDriverFaceCardImage().toLowerCase().endsWith(".jpg"))) {
                        // A path counts as an image only if it ends in .png or .jpg, ignoring
                        // case. For example, card.JPG is loaded, while card.jpeg or a path with no
                        // suffix leads here and hides the card.
                        driverFaceCard.setVisibility(View.GONE);
                        relativeLayoutDriverAlternateRecord.setVisibility(View.VISIBLE);

                        // The driver picture must pass the same suffix test; if it fails, the
                        // bundled ic_driver drawable is shown and nothing is loaded.
                        if (!_info.getDriverPicture().isEmpty() && (_info.getDriverPicture().toLowerCase().endsWith(".png") || _info.getDriverPicture().toLowerCase().endsWith(".jpg"))) {
                            getDriverSnap(_info.getDriverPicture(), driverImg);
                        } else {
                            driverImg.setImageResource(R.drawable.ic_driver);
                        }

                    } else {

                        // Both branches set the two layouts as a pair, so after a refresh that
                        // completes, exactly one of the card image and the alternate record is
                        // visible.
                        driverFaceCard.setVisibility(View.VISIBLE);
                        relativeLayoutDriverAlternateRecord.setVisibility(View.GONE);
                        getDriverSnap(_info.getDriverFaceCardImage(), driverFaceCard);
                    }
                } else {
                    // With no record saved yet, the views keep their labels and a localized
                    // message is shown.
                    StaticFunctions.showToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getString(R.string.no_driver_info), Toast.LENGTH_LONG);
                }
            } catch (Exception exp) {
                String filename = "DriverInfoFragment";
                String exceptionMessage = "[Exception in DriverInfoFragment:updateDriverInfo]" + " \n[" + exp.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void callBackExceptionListener(String exceptionMessage) {
        // LocalExceptions receives the activity and the coordinator layout along with the message,
        // and decides how to present them.
        if (getActivity() != null) {
            try {
                LocalExceptions localExceptions = new LocalExceptions();
                localExceptions.LogException(getActivity(), mCoordinatorLayout, exceptionMessage);
            } catch (Exception exp) {
                String filename = "DriverInfoFragment";
                exceptionMessage = "[Exception in DriverInfoFragment:callBackExceptionListener]" + " \n[" + exp.toString() + "]";
                StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
                StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
            }
        } else {
            String filename = "DriverInfoFragment";
            StaticFunctions.WriteinLogFile(filename, "Orphan Fragment" + "\n");
            StaticFunctions.showToast("DriverInfoFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }


    /************************************************** Applied Accessibility *********************************************
     * Text to speech functionality to announce the Message for Accessibility
     **********************************************************************************************************************/
    @Override
    public void onClick(View view) {
        try {
            // Most branches speak the tapped view's current text, so they read the label together
            // with any value filled in by updateDriverInfo. Each handled tap also hides the
            // activity's change-language dialog, and IDs not listed here are ignored.
            switch (view.getId()) {
                // The rule text is spoken from a separate _to_speak string rather than from what
                // the view shows.
                case R.id.tvDriverRule:
                    StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.driver_fragment_vehicle_driving_rule_violation_to_speak));
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvDriverIdCard:
                    StaticFunctions.accessibilityTextToSpeech(tvDriverInfoCardTitle.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvDriverName:
                    StaticFunctions.accessibilityTextToSpeech(tvDriverName.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvDriverCardExpiry:
                    StaticFunctions.accessibilityTextToSpeech(tvDriverCardExpiry.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvDriverIDNumber:
                    StaticFunctions.accessibilityTextToSpeech(tvDriverFaceCardID.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvPassengerNotify:
                    StaticFunctions.accessibilityTextToSpeech(tvPassengerNotify.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvCompanyName:
                    StaticFunctions.accessibilityTextToSpeech(tvCompanyName.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                case R.id.tvCompanyNumberVal:
                    StaticFunctions.accessibilityTextToSpeech(tvCompanyNumber.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;
                // The two card layouts and the card image are not text views, so a tap on any of
                // them reads the card title instead.
                case R.id.rldriverAlternateRecord:
                case R.id.rlDriverLayout:
                case R.id.driverFaceCard:
                    StaticFunctions.accessibilityTextToSpeech(tvDriverInfoCardTitle.getText().toString());
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideChangeLanguageDialog();
                    }
                    break;

            }
        } catch (Exception exp) {
            // Text-to-speech and dialog failures are logged and shown as a toast; apart from that
            // the tap has no effect.
            String filename = "DriverInfoFragment";
            String exceptionMessage = "[Exception in DriverInfoFragment:onClick]" + " \n[" + exp.toString() + "]";
            StaticFunctions.WriteinLogFile(filename, exceptionMessage + "\n");
            StaticFunctions.showToast(exceptionMessage, Toast.LENGTH_LONG);
        }
    }
}
