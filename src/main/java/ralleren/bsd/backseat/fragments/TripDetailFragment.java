/*
 * Shows the fare summary for the current trip, with fare, extras, tip, total and a minimum or flat
 * fare row, plus the driver's name and photo and buttons for driver info, a card balance check and
 * an email or text receipt dialog. Most values come from static fields in StaticDeclarations.
 * updateTripDetail copies them back and forth with StaticDeclarations.tripData, recomputes
 * TOTAL_FARE and asks the payment fragment to recalculate. Views are bound in onViewCreated.
 * onResume then calls updateAppLanguage, which rewrites every label and calls updateTripDetail,
 * and after that applies the visibility rules. A Spanish/English selector stores the language and
 * refreshes whichever fragment is in view. Text-to-speech announces fare, extras and tip when
 * their text changes. In accessibility mode a tap speaks a description and a long press performs
 * the action.
 */
package ralleren.bsd.backseat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.HeartBeatInfo;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.util.Locale;

//----------------------------------------------------------------------------------
public class TripDetailFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
     /****************************************** Variables *********************************************/
    public static String TAG = "Trip Detail Screen";
    //relative layout
    public RelativeLayout rlDriverLayout, rlTripSummary, rlChangeLanguage,rlPayment;

    //Text views
    public TextView tvDriverName,
                    tvFareVal,
                    tvExtraVal,
                    tvTotalVal,
                    tvTipVal,
                    tvTripDetailAmountPaidVal,
                    tvTripDetailAmountPaidLbl,
                    tvTripDetailBalDueLbl,
                    tvTripDetailBalDueVal,
                    tvTripDetailMinFlatFareVal,
                    tvTripDetailMinFlatFareLbl,
                    tvTripDetailInquiryResponse,
                    tvPayCashAmount,
                    tvPayCreditAmount;

    /**
     * These labels are rewritten from APP_LANGUAGE_CONTEXT on every updateAppLanguage call, so
     * their text follows the selected language rather than the layout's defaults.
     */
    private TextView tvTripSummaryLbl,
                    tvTripDetailFareLbl,
                    tvTripDetailExtrasLbl,
                    tvTripDetailTipLbl,
                    tvTripDetailTotalLbl;

    /**
     * btnCheckCardBal is shown and hidden from onResume, updateTripDetail and guiEvents. Each of
     * those paths makes it INVISIBLE once the trip reports a positive card balance.
     */
    public Button btnSeeMore, btnCheckCardBal,btn_email_text;

    /**
     * Set in changeLanguageClickEvent only when the chosen language differs from the stored one.
     * It is reset to false after the refresh, so the next selection starts from a clean state.
     */
    private boolean restartApp = false;

    //languageChange dialog group
    private RadioGroup radioLanguageGroup;

    //radio buttons
    private RadioButton radioButtonSpanish, radioButtonEnglish;

    /**
     * Holds "es" or "en", derived from the checked radio button's text. Text that matches neither
     * word keeps whatever value was set by an earlier selection.
     */
    private String languageToChange;

    //image views
    private ImageView ivLanguageConverter, iv_driver_snap;

    // UI handler
    private InputMethodManager inputMethodManager;

    //Surcharge Variables
    private float surchargeAmount=0;
    private double calculatedFare = 0;
    /************************************ Fragment Lifecycle Methods ***********************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_tripdetail, container, false);
    }
    //--------------------------------------------------------------------------------------

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Binding happens here rather than in onCreateView. onResume and updateAppLanguage depend
        // on these fields being set, so a failure here leaves them null and later calls end in
        // their own catch blocks.
        try
        {
            super.onViewCreated(view, savedInstanceState);
            // Must run before onResume, because every visibility rule there dereferences the views
            // bound here.
            initializeUXVariables(view);
        }
        catch (Exception e)
        {
            // Every catch in this class builds the same bracketed message, writes it to the log
            // file and in most cases also shows it as a long toast.
            String msg = "[Exception in TripDetailFragment:onViewCreated] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }
    //--------------------------------------------------------------------------------------

    @Override
    public void onResume()
    {
        try
        {
            super.onResume();

            // A null activity means the fragment is not attached. The orphan branch below only
            // logs and toasts, and no view is touched.
            if(getActivity() != null)
            {
                // Runs first so the labels and the values from updateTripDetail are in place
                // before the visibility rules below adjust them.
                updateAppLanguage();
                // The loudspeaker is forced on when no wired headset is detected. It is also
                // forced on with a headset when IS_SWIPER_READY is true and isBatteryCheckCall is
                // false.
                if (!StaticDeclarations.audioManager.isWiredHeadsetOn()||(StaticDeclarations.IS_SWIPER_READY && !StaticDeclarations.isBatteryCheckCall)) {
                    StaticFunctions.setLoudSpeaker(true);
                }

                // Keeps the soft keyboard hidden when this screen comes back into view.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Fetched here and used later by the OK and Cancel buttons of the email dialog, so
                // that dialog relies on onResume having run at least once.
                inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The shared GLOBAL_CONTEXT is pointed at this fragment's host activity each time
                // it resumes.
                StaticDeclarations.GLOBAL_CONTEXT = getActivity();

                if(StaticDeclarations.SDShowLanguageChangeOption)
                {
                    ivLanguageConverter.setVisibility(View.VISIBLE);
                }
                else
                {
                    ivLanguageConverter.setVisibility(View.GONE);
                }

                // When isMeterON is 2, only the inquiry text is hidden. For any other value, the
                // amount-paid and balance-due rows are removed, and GONE collapses their space.
                if(((MainActivity) getActivity()).isMeterON == 2)
                {
                    tvTripDetailInquiryResponse.setVisibility(View.INVISIBLE);
                }
                else
                {
                    tvTripDetailBalDueLbl.setVisibility(View.GONE);
                    tvTripDetailBalDueVal.setVisibility(View.GONE);
                    tvTripDetailAmountPaidLbl.setVisibility(View.GONE);
                    tvTripDetailAmountPaidVal.setVisibility(View.GONE);
                }

                // Outside the payment screen, the driver block is shown and the summary is
                // re-anchored below it. The fresh LayoutParams drop any earlier rule, such as the
                // BELOW select_languages rule set when the language panel opens.
                if(!StaticDeclarations.fragmentInView.equals(TripPaymentFragment.TAG))
                {
                    rlDriverLayout.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.BELOW,R.id.rlTripDetailDriverLayout);
                    rlTripSummary.setLayoutParams(layoutParams);
                }

                if(StaticDeclarations.tripData != null)
                {
                    // TIP is reloaded from the trip before the payment fragment recomputes its
                    // amount below.
                    StaticDeclarations.TIP = StaticDeclarations.tripData.getCurrentTip();
                }

                // A known positive balance hides the check button. INVISIBLE keeps its space in
                // the layout, unlike GONE.
                if(StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getCardBalance() > 0))
                {
                    btnCheckCardBal.setVisibility(View.INVISIBLE);
                }

                // Only called when the host already holds a payment fragment instance.
                if(getActivity() != null && ((MainActivity) getActivity()).tripPaymentFragment != null)
                {
                    ((MainActivity) getActivity()).tripPaymentFragment.setPaymentAmount();
                }

                // The inquiry text is shown only off the payment screen, with isMeterON not 2, a
                // trip present and more than two characters of response. A two-character response
                // leaves it hidden.
                if(!StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG) && ((MainActivity) getActivity()).isMeterON != 2)
                {
                    if(StaticDeclarations.tripData != null && StaticDeclarations.INQUIRY_RESPONSE.length() > 2)
                    {
                        tvTripDetailInquiryResponse.setVisibility(View.VISIBLE);
                        tvTripDetailInquiryResponse.setText(StaticDeclarations.INQUIRY_RESPONSE);
                    }
                    else
                        tvTripDetailInquiryResponse.setVisibility(View.INVISIBLE);
                }
            }
            else
            {
                // The orphan case is reported but not thrown, so the resume completes without
                // touching any view.
                StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
                StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
            }
        }
        catch (Exception e)
        {
            String msg = "[Exception in TripDetailFragment:onResume] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }
    //--------------------------------------------------------------------------------------

    @Override
    public void onStart()
    {
        super.onStart();
    }
    //--------------------------------------------------------------------------------------

    @Override
    public void onAttach(Context context)
    {
        try
        {
            // Calls changeAppLanguage on the host before any view exists. A host that is not a
            // MainActivity throws ClassCastException, which is only logged here, with no toast.
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        }
        catch (Exception e)
        {
            String msg = "[Exception in TripDetailFragment:onAttach] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
        }
    }
    //--------------------------------------------------------------------------------------

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
    //--------------------------------------------------------------------------------------

    /************************************ End Fragment Lifecycle Methods *******************************/

    //----------------------------------------------------------------------------------------------------------
    private void initializeUXVariables(View view)
    {
        // Binds every view and registers all listeners. It is called once, from onViewCreated.
        if(getActivity() != null)
        {
            try
            {
                // Lookups are casts on findViewById results. An id missing from the layout yields
                // null, and the first use below throws into the catch.
                rlDriverLayout = (RelativeLayout) view.findViewById(R.id.rlTripDetailDriverLayout);
                rlTripSummary = (RelativeLayout) view.findViewById(R.id.rltripSummary);
                rlPayment = (RelativeLayout) view.findViewById(R.id.payment_relative);

                tvTripSummaryLbl = (TextView)view.findViewById(R.id.tvTripSummaryLbl);
                tvTripDetailFareLbl = (TextView)view.findViewById(R.id.tvTripDetailFare_lbl);
                tvTripDetailMinFlatFareLbl = (TextView)view.findViewById(R.id.tvTripDetailMinFlatFare_lbl);
                tvTripDetailExtrasLbl = (TextView)view.findViewById(R.id.tvTripDetailExtras_lbl);

                tvPayCashAmount=(TextView)view.findViewById(R.id.tv_pay_cash_amount);
                tvPayCreditAmount=(TextView)view.findViewById(R.id.tv_pay_credit_amount);
                tvTripDetailTipLbl = (TextView)view.findViewById(R.id.tvTripDetailTip_lbl);
                tvTripDetailTotalLbl = (TextView)view.findViewById(R.id.tvTripDetailTotal_lbl);
                tvTripDetailAmountPaidLbl = (TextView)view.findViewById(R.id.tvTripDetailAmountPaid_lbl);
                tvTripDetailInquiryResponse = (TextView)view.findViewById(R.id.tvTripDetailInquiryResponse);
                tvTripDetailBalDueLbl = (TextView)view.findViewById(R.id.tvTripDetailBalDue_lbl);

                rlChangeLanguage = (RelativeLayout) view.findViewById(R.id.select_languages);

                radioLanguageGroup = view.findViewById(R.id.radioGroupLanguage);
                radioButtonSpanish = view.findViewById(R.id.rbSpanish);
                radioButtonEnglish = view.findViewById(R.id.rbEnglish);

                ivLanguageConverter = (ImageView)view.findViewById(R.id.ivLanguageConverter);
                iv_driver_snap = (ImageView) view.findViewById(R.id.iv_driver_snap);

                tvDriverName = (TextView) view.findViewById(R.id.tvTripDetailDriverName);

                btnSeeMore = (Button) view.findViewById(R.id.btnSeeMore);
                btnCheckCardBal = (Button) view.findViewById(R.id.btn_check_card_balance);
                btn_email_text=(Button)view.findViewById(R.id.btn_email_text);

                tvFareVal = (TextView)view.findViewById(R.id.tvTripDetailFare_value);
                tvExtraVal = (TextView)view.findViewById(R.id.tvTripDetailExtras_value);
                tvTipVal = (TextView)view.findViewById(R.id.tvTripDetailTip_value);
                tvTripDetailMinFlatFareVal = (TextView)view.findViewById(R.id.tvTripDetailMinFlatFare_value);
                tvTotalVal = (TextView)view.findViewById(R.id.tvTripDetailTotal_value);
                tvTripDetailAmountPaidVal = (TextView)view.findViewById(R.id.tvTripDetailAmountPaid_value);
                tvTripDetailBalDueVal = (TextView)view.findViewById(R.id.tvTripDetailBalDue_value);

                // Must come after all views are bound, because it registers this fragment as
                // listener on them.
                clickListener();

                // Speaks the fare only when the displayed text actually changes and the trip has
                // announcements on. The spoken amount is parsed from FARE_UPDATE, not from the
                // view text. Watchers run inside setText, so a non-numeric FARE_UPDATE throws into
                // the caller's catch, such as updateTripDetail's.
                tvFareVal.addTextChangedListener(new TextWatcher() {
                    // Each watcher keeps its own copy of the text as it was just before the edit.
                    String beforeChange = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                        beforeChange = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Re-setting identical text, for example "$12.50" again, is skipped, so
                        // periodic refreshes do not repeat the announcement.
                        if (!editable.toString().equals(beforeChange) && StaticDeclarations.tripData != null) {
                            if (StaticDeclarations.tripData.isAnnouncementON()) {
                                // With CURRENCY_SYMBOL "$" and FARE_UPDATE "12.5", the phrase
                                // spoken is "Fare $12.50". Locale.US keeps the decimal point
                                // regardless of device locale.
                                StaticFunctions.normalTextToSpeech("Fare " + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Double.parseDouble(StaticDeclarations.FARE_UPDATE)));
                            }
                        }
                    }
                });
                // Same pattern as the fare watcher, but the amount is taken from EXTRA_UPDATE.
                tvExtraVal.addTextChangedListener(new TextWatcher() {
                    String beforeChange = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                        beforeChange = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (!editable.toString().equals(beforeChange) && StaticDeclarations.tripData != null) {
                            if (StaticDeclarations.tripData.isAnnouncementON()) {
                                StaticFunctions.normalTextToSpeech("Extras " + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, Double.parseDouble(StaticDeclarations.EXTRA_UPDATE)));
                            }
                        }
                    }
                });

                // The tip watcher formats the numeric TIP field directly, so it does no string
                // parsing.
                tvTipVal.addTextChangedListener(new TextWatcher() {
                    String beforeChange = "";

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
                        beforeChange = s.toString();
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (!editable.toString().equals(beforeChange) && StaticDeclarations.tripData != null) {
                            if (StaticDeclarations.tripData.isAnnouncementON()) {
                                StaticFunctions.normalTextToSpeech("Tip " + String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.TIP));
                            }
                        }
                    }
                });
                // Toggles the language panel. When the panel is GONE, it is shown, the summary is
                // anchored below it and the radio group is prepared. Otherwise MainActivity's
                // hideChangeLanguageDialog is asked to close it.
                ivLanguageConverter.setOnClickListener(v -> {
                    try
                    {
                        if (rlChangeLanguage.getVisibility() == View.GONE)
                        {
                            rlChangeLanguage.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutParams.addRule(RelativeLayout.BELOW,R.id.select_languages);
                            rlTripSummary.setLayoutParams(layoutParams);
                            // The current language is checked before the change listener is
                            // attached. On the first opening this preselection does not trigger a
                            // language change.
                            changeLanguageDialog();
                        } else {
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        }
                    } catch (Exception ex) {
                        String msg = "[Exception in TripDetailFragment:initializeUXVariables:setOnClickListener] \n[" + ex.toString() + "]";
                        StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                    }
                });

                // Tapping the panel background or the radio group area closes the panel through
                // the host.
                rlChangeLanguage.setOnClickListener(v -> ((MainActivity)getActivity()).hideChangeLanguageDialog());

                radioLanguageGroup.setOnClickListener(v -> ((MainActivity)getActivity()).hideChangeLanguageDialog());
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:initializeUXVariables] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            // Reached when the fragment has no activity during view creation. Nothing is bound,
            // and later calls find null fields.
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    private void updateAppLanguage()
    {
        try
        {
            // btnSeeMore serves as the marker that views are bound. Before binding, the method
            // does nothing, and that includes skipping updateTripDetail.
            if(btnSeeMore != null)
            {
                // Strings are read through APP_LANGUAGE_CONTEXT rather than the fragment's own
                // resources, so they follow the language stored by the selector.
                btnSeeMore.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_see_driver_detail));
                tvTripSummaryLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.fare_summary));
                tvTripDetailFareLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_fare));
                tvTripDetailExtrasLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_trip_extra));
                tvTripDetailTipLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_receipt_trip_tip));
                tvTripDetailTotalLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.payment_trip_fare_total));
                tvTripDetailAmountPaidLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_amount_paid));
                btn_email_text.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_btn_email_text_receipt));
                btnCheckCardBal.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_btn_check_card_balance));
                // The default max-card-charge text is written here. onResume and updateTripDetail
                // may then replace it with INQUIRY_RESPONSE or hide the view.
                tvTripDetailInquiryResponse.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.max_card_charge));
                tvTripDetailBalDueLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_balance_due));
                // Starts as the minimum-fare label. updateTripDetail switches it to the flat-fare
                // text when a distinct fixed price applies.
                tvTripDetailMinFlatFareLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_minimum_fare));

                // Values are refreshed after the labels, so a language switch redraws both
                // together.
                updateTripDetail();
            }
        }
        catch (Exception e) {
            String msg = "[Exception in TripDetailFragment:updateAppLanguage] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
            StaticFunctions.showToast(msg,Toast.LENGTH_LONG);
        }
    }
    //-------------------------------------------------------------------------------------------

    private void changeLanguageDialog()
    {
        if(getActivity() != null)
        {
            try
            {
                // Preselects the button that matches the stored language code. Any code other than
                // "es" or "en" leaves the group's current check as it is.
                if (AppSharedPreferences.getLanguage(getActivity()).equalsIgnoreCase("es")) {
                    radioButtonSpanish.setChecked(true);
                } else if (AppSharedPreferences.getLanguage(getActivity()).equalsIgnoreCase("en")) {
                    radioButtonEnglish.setChecked(true);
                }
                // Each opening replaces the previous listener, so only one handler reacts to a
                // selection.
                radioLanguageGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    changeLanguageClickEvent(checkedId);
                });
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:changeLanguageDialog] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //-------------------------------------------------------------------------------------------

    private void changeLanguageClickEvent(int checkedId)
    {
        try
        {
            // The panel is closed first, so it disappears even if the rest of the handling fails.
            if(getActivity() != null)
            {
                ((MainActivity) getActivity()).hideChangeLanguageDialog();
            }

            // A checkedId of -1, which RadioGroup reports when the check is cleared, finds no
            // view, and the exception ends in the catch below.
            RadioButton rb = (RadioButton) radioLanguageGroup.findViewById(checkedId);

            // The language is chosen by comparing the button's visible text with "Spanish" and
            // "English", ignoring case.
            if (rb.getText().toString().equalsIgnoreCase("Spanish")) {
                languageToChange = "es";
            }
            else if (rb.getText().toString().equalsIgnoreCase("English")) {
                languageToChange = "en";
            }

            if(getActivity() != null)
            {
                // A change is flagged only when the new code differs from the stored one. For
                // example, stored "en" and chosen "es" gives true, while re-picking "en" gives
                // false.
                restartApp = !languageToChange.equalsIgnoreCase(AppSharedPreferences.getLanguage(getActivity()));

                // The preference is written and pimStatusUpdate is called on every selection, even
                // when the language did not change.
                AppSharedPreferences.setLanguage(getActivity(), languageToChange);
                ((MainActivity) getActivity()).pimStatusUpdate();
            }

            // On a real change, the host switches language first, then this fragment's labels and
            // values are redrawn. After that, exactly one other fragment is refreshed, chosen by
            // fragmentInView, and fragments not in view are left for their own resume logic.
            if(restartApp)
            {
                if(getActivity() != null)
                {
                    ((MainActivity) getActivity()).changeAppLanguage();
                }

                updateAppLanguage();

                if(StaticDeclarations.fragmentInView.equalsIgnoreCase(DriverInfoFragment.TAG))
                {
                    ((MainActivity) getActivity()).driverInfoFragment.updateAppLanguage();
                }
                else if(StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG))
                {
                    ((MainActivity) getActivity()).cardTypeFragment.updateAppLanguage();
                }
                else if(StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG))
                {
                    ((MainActivity) getActivity()).tripPaymentFragment.updateAppLanguage();
                }
                else if(StaticDeclarations.fragmentInView.equalsIgnoreCase(NavigationFragment.TAG))
                {
                    // NavigationFragment is reached through its static navigationFragment field
                    // rather than through MainActivity.
                    NavigationFragment.navigationFragment.updateAppLanguage();
                }

                // Cleared so the flag never carries over to the next selection.
                restartApp = false;
            }
        }
        catch (Exception e) {
            String msg = "[Exception in TripDetailFragment:changeLanguageClickEvent] \n[" + e.toString() + "]";
            StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
            StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------------
    private void clickListener()
    {
        if(getActivity() != null)
        {
            try
            {
                // Every listed view gets this fragment as its click listener. guiEvents decides
                // what each id does, and ids without a case there do nothing.
                iv_driver_snap.setOnClickListener(this);
                rlTripSummary.setOnClickListener(this);
                iv_driver_snap.setOnClickListener(this);
                tvDriverName.setOnClickListener(this);
                btnSeeMore.setOnClickListener(this);
                btnCheckCardBal.setOnClickListener(this);
                btn_email_text.setOnClickListener(this);
                tvFareVal.setOnClickListener(this);
                tvExtraVal.setOnClickListener(this);
                tvTipVal.setOnClickListener(this);
                tvTotalVal.setOnClickListener(this);

                // The same views also get long-click handling, so each view can be acted on or
                // described depending on accessibility mode.
                iv_driver_snap.setOnLongClickListener(this);
                rlTripSummary.setOnLongClickListener(this);
                iv_driver_snap.setOnLongClickListener(this);
                tvDriverName.setOnLongClickListener(this);
                btnSeeMore.setOnLongClickListener(this);
                btnCheckCardBal.setOnLongClickListener(this);
                btn_email_text.setOnLongClickListener(this);
                tvFareVal.setOnLongClickListener(this);
                tvExtraVal.setOnLongClickListener(this);
                tvTipVal.setOnLongClickListener(this);
                tvTotalVal.setOnLongClickListener(this);
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:clickListener] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v)
    {
        if(getActivity() != null)
        {
            try
            {
                // A tap acts normally when accessibility mode is off. With IS_ACCESSIBILITY_MODE
                // true, performAction is false and the tap only speaks the view's description.
                guiEvents(v, !StaticDeclarations.IS_ACCESSIBILITY_MODE);
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:onClick] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //-------------------------------------------------------------------------------------------

    @Override
    public boolean onLongClick(View view)
    {
        if (getActivity() != null) {
            // The inverse of onClick: with accessibility mode on, a long press performs the action
            // that a tap only describes.
            guiEvents(view, StaticDeclarations.IS_ACCESSIBILITY_MODE);
        } else {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
        // Returns true, so the long press is consumed and the normal click does not follow.
        return true;
    }

    //-------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------------
    // performAction false: only the button's description is spoken
    private void guiEvents(View view, boolean performAction)
    {
        if(getActivity() != null)
        {
            try
            {
                // Views such as rlTripSummary, tvDriverName and the fare values have no case, so
                // the switch ignores them.
                switch (view.getId())
                {
                    // The driver area and photo only close the language panel, in both modes, with
                    // no speech.
                    case R.id.rlTripDetailDriverLayout:
                    case R.id.iv_driver_snap:
                        if (getActivity() != null) {
                            ((MainActivity)getActivity()).hideChangeLanguageDialog();
                        }
                        break;

                    case R.id.btnSeeMore:
                        if(!performAction)
                        {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_btn_driver_info));
                        }
                        else
                        {
                            // Before navigating, the balance button reappears when there is no
                            // trip, or when pay status is "0", card balance is 0 and
                            // ALLOW_CHECK_BALANCE is set. With no trip, ALLOW_CHECK_BALANCE is not
                            // consulted.
                            if (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0 && StaticDeclarations.ALLOW_CHECK_BALANCE)) {
                                btnCheckCardBal.setVisibility(View.VISIBLE);
                            }

                            // Acts as a toggle: from DriverInfoFragment it returns to
                            // HomeFragment, and from any other screen it opens DriverInfoFragment.
                            if(StaticDeclarations.fragmentInView.equalsIgnoreCase(DriverInfoFragment.TAG))
                            {
                                ((MainActivity)getActivity()).showFragment(HomeFragment.TAG);
                            }
                            else
                            {
                                ((MainActivity)getActivity()).showFragment(DriverInfoFragment.TAG);
                            }

                            if (getActivity() != null) {
                                ((MainActivity)getActivity()).hideChangeLanguageDialog();
                            }
                        }

                        break;
                    case R.id.btn_check_card_balance:
                        if(!performAction)
                        {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.nav_btn_check_balance));
                        }
                        else
                        {
                            // Outside the card-type screen, the button is first made INVISIBLE and
                            // one of three branches may follow.
                            if(!StaticDeclarations.fragmentInView.equalsIgnoreCase(CardTypeFragment.TAG))
                            {
                                btnCheckCardBal.setVisibility(View.INVISIBLE);

                                // A payment method counts here when it contains "Voucher", or ends
                                // in "-V" without ending in "R-V". For example, "ABC-V" matches
                                // and "ABR-V" does not. This branch goes home instead of opening
                                // the card screen.
                                if(StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getPaymentMethod().contains("Voucher") || (StaticDeclarations.tripData.getPaymentMethod().endsWith("-V") && !StaticDeclarations.tripData.getPaymentMethod().endsWith("R-V"))))
                                {
                                    ((MainActivity) getActivity()).swipeOverlay.setVisibility(View.GONE);
                                    // onLoadingFinish is called on the shared SDK field after the
                                    // swipe overlay is hidden and before navigation.
                                    StaticDeclarations.ingenicoSdk.onLoadingFinish();
                                    ((MainActivity)getActivity()).showFragment(HomeFragment.TAG);
                                }
                                else if(MainActivity.getInstance().initialInquiryNeeded && (StaticDeclarations.tripData == null || (StaticDeclarations.tripData.getTripPayStatus().equals("0") && StaticDeclarations.tripData.getCardBalance() == 0)))
                                {
                                    ((MainActivity) getActivity()).showFragment(CardTypeFragment.TAG);
                                }
                                else if(!MainActivity.getInstance().initialInquiryNeeded)
                                {
                                    // When no initial inquiry is needed, the button is removed
                                    // with GONE. With an inquiry needed but the trip already paid
                                    // or holding a balance, it stays INVISIBLE from above.
                                    btnCheckCardBal.setVisibility(View.GONE);
                                }
                            }
                            else
                            {
                                // Pressing again while the card-type screen is showing restores
                                // the button and returns to HomeFragment.
                                btnCheckCardBal.setVisibility(View.VISIBLE);

                                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                            }

                            if (getActivity() != null) {
                                ((MainActivity)getActivity()).hideChangeLanguageDialog();
                            }
                        }
                        break;
                    case R.id.btn_email_text:
                        if(!performAction)
                        {
                            StaticFunctions.accessibilityTextToSpeech(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_btn_email_text_btn));
                        }
                        else
                        {
                            if (getActivity() != null) {
                                ((MainActivity)getActivity()).hideChangeLanguageDialog();
                            }
                            // The receipt dialog opens only after the language panel is closed.
                            showEmailTextDialog();
                        }
                        break;
                }
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:guiEvents] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    private void getDriverSnap(String snapUrl, ImageView imageView)
    {
        if(getActivity() != null)
        {
            try
            {
                // Glide.with(this) ties the request to the fragment's lifecycle, so a pending load
                // is cleared with the fragment. DiskCacheStrategy.ALL caches both the original and
                // the resized image.
                Glide.with(this).load(snapUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }
            catch (Exception e)
            {
                String msg = "[Exception in TripDetailFragment:getDriverSnap] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    public void updateTripDetail()
    {
        // Public entry point for refreshing the summary. runOnUiThread runs the body at once when
        // already on the UI thread, and otherwise posts it, so the views are touched only on that
        // thread.
        if(getActivity() != null)
        {
            getActivity().runOnUiThread(() -> {
                try
                {
                    // A name or picture is applied only when the stored info has one. An empty
                    // name leaves the previously shown name in place.
                    HeartBeatInfo heartBeatInfo = AppSharedPreferences.getHeartBeatInfo(getActivity());

                    if(heartBeatInfo != null)
                    {
                        if(!heartBeatInfo.getDriverName().isEmpty())
                        {
                            tvDriverName.setText(heartBeatInfo.getDriverName());
                        }
                        // The photo is loaded only for addresses ending in .png or .jpg, ignoring
                        // case. For example, "x.JPG" is loaded and "x.jpeg" is not.
                        if(!heartBeatInfo.getDriverPicture().isEmpty() && (heartBeatInfo.getDriverPicture().toLowerCase().endsWith(".png") || heartBeatInfo.getDriverPicture().toLowerCase().endsWith(".jpg")))
                        {
                            getDriverSnap(heartBeatInfo.getDriverPicture(),iv_driver_snap);
                        }
                    }

                    // Both strings must parse as numbers here. An empty or non-numeric value stops
                    // the whole refresh in the catch below.
                    double fare = Double.parseDouble(StaticDeclarations.FARE_UPDATE);
                    double extra = Double.parseDouble(StaticDeclarations.EXTRA_UPDATE);

                    if(StaticDeclarations.tripData != null)
                    {
                        // A zero fare means the globals are seeded from the trip, so FARE_UPDATE
                        // "0" with a trip fare of 15.0 becomes "15.0". Any other fare is written
                        // into the trip together with extras, paid amount and tip.
                        if(fare == 0)
                        {
                            fare = StaticDeclarations.tripData.getCurrentFare();
                            extra = StaticDeclarations.tripData.getCurrentExtra();
                            StaticDeclarations.FARE_UPDATE = String.valueOf(fare);
                            StaticDeclarations.EXTRA_UPDATE = String.valueOf(extra);
                            // The paid amount is rounded to two decimals by formatting and
                            // re-parsing. For example, 7.456 becomes 7.46.
                            StaticDeclarations.PAID_AMOUNT = Double.parseDouble(String.format(Locale.US, "%.2f", StaticDeclarations.tripData.getPaidAmount()));
                            StaticDeclarations.TIP = StaticDeclarations.tripData.getCurrentTip();
                        }
                        else
                        {
                            StaticDeclarations.tripData.setCurrentFare(fare);
                            StaticDeclarations.tripData.setCurrentExtra(extra);
                            StaticDeclarations.tripData.setPaidAmount(StaticDeclarations.PAID_AMOUNT);
                            StaticDeclarations.tripData.setCurrentTip(StaticDeclarations.TIP);
                        }
                    }
                    // When icabbiData or ITC_DIM_ADDRESS is set, the total comes from the trip's
                    // own total plus TIP, and it keeps its old value if there is no trip.
                    // Otherwise it is fare plus extras plus tip, with empty strings counted as 0.
                    // For example, "12.5", "2" and tip 3 give 17.5.
                    if(StaticDeclarations.icabbiData!=null||AppConstants.ITC_DIM_ADDRESS!=null)
                    {
                        if(StaticDeclarations.tripData != null)
                        {
                            StaticDeclarations.TOTAL_FARE = StaticDeclarations.tripData.getTotal() + StaticDeclarations.TIP;
                        }
                    }
                    else
                    {
                        StaticDeclarations.TOTAL_FARE = (!StaticDeclarations.FARE_UPDATE.isEmpty()?Double.parseDouble(StaticDeclarations.FARE_UPDATE):0.0)+ (!StaticDeclarations.EXTRA_UPDATE.isEmpty()?Double.parseDouble(StaticDeclarations.EXTRA_UPDATE):0.0) + StaticDeclarations.TIP;
                    }

                    // Rounds the total to cents, so a sum such as 17.4999999 is stored as 17.50.
                    StaticDeclarations.TOTAL_FARE = Double.parseDouble(String.format(Locale.US,"%.2f", StaticDeclarations.TOTAL_FARE));

                    // Runs after TOTAL_FARE has its final rounded value, so whatever the payment
                    // fragment reads from the globals reflects this refresh.
                    if(getActivity() != null && ((MainActivity) getActivity()).tripPaymentFragment != null)
                    {
                        ((MainActivity) getActivity()).tripPaymentFragment.setPaymentAmount();
                        ((MainActivity) getActivity()).tripPaymentFragment.calculateTip();
                    }

                    // Setting these texts fires the watchers registered in initializeUXVariables,
                    // which may speak the new amounts.
                    String total = String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.TOTAL_FARE);

                    // Shows the local fare and extras. When seeded from the trip, these match the
                    // updated globals.
                    tvFareVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, fare));
                    tvExtraVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, extra));
                    tvTipVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.TIP));
                    tvTotalVal.setText(total);
                    if(StaticDeclarations.tripData!=null)
                    {
                        // The surcharge row appears only while the payment screen is in view and
                        // the trip has a positive surcharge. Without a trip, its visibility is
                        // left unchanged.
                        if (StaticDeclarations.tripData.getPaymentSurcharge() > 0 && StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG))
                        {
                            rlPayment.setVisibility(View.VISIBLE);
                        }
                        else {
                            rlPayment.setVisibility(View.GONE);
                        }
                    }

                    // The tip rows are hidden only for an existing trip that disallows tips. With
                    // no trip they are shown.
                    if(StaticDeclarations.tripData != null && !StaticDeclarations.tripData.isTipApplicable())
                    {
                        tvTripDetailTipLbl.setVisibility(View.GONE);
                        tvTipVal.setVisibility(View.GONE);
                    }
                    else
                    {
                        tvTripDetailTipLbl.setVisibility(View.VISIBLE);
                        tvTipVal.setVisibility(View.VISIBLE);
                    }

                    // A flat fare is shown when the fixed price is positive and differs from the
                    // minimum. Otherwise the minimum is shown while the fare does not exceed it.
                    // For example, with minimum 10 and fare 12 the row hides, and with fare 8 it
                    // shows $10.00. A fixed price equal to the minimum falls through to the
                    // minimum branch.
                    if(StaticDeclarations.tripData != null && (StaticDeclarations.tripData.getMinPrice() > 0 || StaticDeclarations.tripData.getFixedPrice() > 0))
                    {
                        tvTripDetailMinFlatFareLbl.setVisibility(View.VISIBLE);
                        tvTripDetailMinFlatFareVal.setVisibility(View.VISIBLE);

                        if(StaticDeclarations.tripData.getFixedPrice() > 0 && StaticDeclarations.tripData.getFixedPrice() != StaticDeclarations.tripData.getMinPrice())
                        {
                            tvTripDetailMinFlatFareLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_flat_fare));
                            tvTripDetailMinFlatFareVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.tripData.getFixedPrice()));
                        }
                        else if(StaticDeclarations.tripData.getMinPrice() > 0)
                        {
                            if(fare > StaticDeclarations.tripData.getMinPrice())
                            {
                                tvTripDetailMinFlatFareLbl.setVisibility(View.GONE);
                                tvTripDetailMinFlatFareVal.setVisibility(View.GONE);
                            }
                            else
                            {
                                tvTripDetailMinFlatFareLbl.setText(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.trip_detail_fragment_minimum_fare));
                                tvTripDetailMinFlatFareVal.setText(String.format(Locale.US, "%s%.2f", StaticDeclarations.CURRENCY_SYMBOL, StaticDeclarations.tripData.getMinPrice()));
                            }
                        }
                    }
                    else
                    {
                        tvTripDetailMinFlatFareLbl.setVisibility(View.GONE);
                        tvTripDetailMinFlatFareVal.setVisibility(View.GONE);
                    }

                    if(StaticDeclarations.tripData != null)
                    {
                        // Only a positive balance changes the button. A zero balance leaves
                        // whatever visibility it already had.
                        if(StaticDeclarations.tripData.getCardBalance() > 0)
                        {
                            btnCheckCardBal.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Repeats onResume's inquiry rule, so a refresh triggered from elsewhere keeps
                    // the same visibility.
                    if(!StaticDeclarations.fragmentInView.equalsIgnoreCase(TripPaymentFragment.TAG) && ((MainActivity) getActivity()).isMeterON != 2)
                    {
                        if(StaticDeclarations.tripData != null && StaticDeclarations.INQUIRY_RESPONSE.length() > 2)
                        {
                            tvTripDetailInquiryResponse.setVisibility(View.VISIBLE);
                            tvTripDetailInquiryResponse.setText(StaticDeclarations.INQUIRY_RESPONSE);
                        }
                        else
                            tvTripDetailInquiryResponse.setVisibility(View.INVISIBLE);
                    }
                    // Debug trace of which trip was just synchronised, identified by its
                    // confirmation number.
                    Log.d("Backseat:", "updateTripDetail:saveTripData: "+((StaticDeclarations.tripData==null)?"trip data null":StaticDeclarations.tripData.getConfirmationNumber()));
                }
                catch (Exception e) {
                    String msg = "[Exception in TripDetailFragment:updateTripDetail] \n[" + e.toString() + "]";
                    StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                    StaticFunctions.showToast(msg,Toast.LENGTH_LONG);
                }
            });
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------------------
    private void showEmailTextDialog()
    {
        if(getActivity() != null)
        {
            try
            {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A null root is passed because the Dialog provides the window that hosts this
                // view.
                View dialogView = inflater.inflate(R.layout.dialog_email_text, null);
                // A new dialog is built on every tap, and its listeners are closures over these
                // local views.
                final Dialog emailTxtDialog = new Dialog(getActivity());

                // The Android framework requires requestWindowFeature to be called before
                // setContentView.
                emailTxtDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                emailTxtDialog.setContentView(dialogView);

                final EditText etEmail = (EditText) dialogView.findViewById(R.id.etEmail);
                final EditText etPhoneNumber=(EditText) dialogView.findViewById(R.id.etPhoneNumber);

                Button btnOk = (Button) dialogView.findViewById(R.id.btnOk);
                Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

                // Pre-filled with the values from the last OK press, which the static fields keep
                // between openings.
                etEmail.setText(StaticDeclarations.emailVal);
                etPhoneNumber.setText(StaticDeclarations.cellNumberVal);

                // The masking transformation affects only what is drawn. getText still returns the
                // real characters, which the OK handler reads.
                etPhoneNumber.setTransformationMethod(null);
                etPhoneNumber.setTransformationMethod(new ChangePhoneTransformation());

                etEmail.setTransformationMethod(new ChangeEmailTransformation());

                // All three callbacks are overridden without calling super, so the platform
                // watcher's own formatting never runs and only the dash insertion below applies.
                etPhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
                    private boolean backspacingFlag = false;
                    private boolean editedFlag = false;
                    private int cursorComplement;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {
                        // Records how many characters follow the cursor, so the cursor can be put
                        // back at the same distance from the end after reformatting.
                        cursorComplement = s.length() - etPhoneNumber.getSelectionStart();
                        // A replacement shorter than the removed text is treated as backspacing,
                        // and reformatting is skipped so deletion is not undone.
                        backspacingFlag = after < count;
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The digits are extracted first, so any dashes already typed are rebuilt
                        // from scratch.
                        String phone = s.toString().replaceAll("[^\\d]", "");

                        // setText below re-enters this callback synchronously. The flag makes that
                        // nested call only reset itself instead of formatting again.
                        if (!editedFlag) {
                            // Six or more digits produce two dashes. For example, "5551234"
                            // becomes "555-123-4", and exactly three digits "555" become "555-".
                            if (phone.length() >= 6 && !backspacingFlag) {
                                editedFlag = true;
                                String ans = phone.substring(0, 3) + "-" + phone.substring(3, 6) + "-" + phone.substring(6);
                                etPhoneNumber.setText(ans);
                                // Typing at the end leaves a complement of 0, so the cursor lands
                                // after the last character.
                                etPhoneNumber.setSelection(etPhoneNumber.getText().length() - cursorComplement);
                            } else if (phone.length() >= 3 && !backspacingFlag) {
                                editedFlag = true;
                                String ans = phone.substring(0, 3) + "-" + phone.substring(3);
                                etPhoneNumber.setText(ans);
                                etPhoneNumber.setSelection(etPhoneNumber.getText().length() - cursorComplement);
                            }
                        } else {
                            editedFlag = false;
                        }
                    }
                });

                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entries are saved to the static fields before validation, so
                        // rejected input is still pre-filled next time.
                        StaticDeclarations.emailVal = etEmail.getText().toString();
                        StaticDeclarations.cellNumberVal = etPhoneNumber.getText().toString();

                        // At least one field is required. A non-empty email is checked first and
                        // then a non-empty phone, and the first failure shows its message and
                        // keeps the dialog open.
                        if (StaticDeclarations.emailVal.isEmpty() && StaticDeclarations.cellNumberVal.isEmpty()) {
                            if (getActivity() != null) {
                                ((MainActivity)getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.enter_email_or_phone_number), -1, true);
                            }
                        } else if (!StaticDeclarations.emailVal.isEmpty() && !StaticFunctions.isEmailValid(StaticDeclarations.emailVal)) {
                                if (getActivity() != null) {
                                    ((MainActivity) getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_enter_valid_email), -1, true);
                                }
                        } else if (!StaticDeclarations.cellNumberVal.isEmpty() && !StaticFunctions.isCellNumberValid(StaticDeclarations.cellNumberVal)) {
                            if (getActivity() != null) {
                                ((MainActivity)getActivity()).showCustomToast(StaticDeclarations.APP_LANGUAGE_CONTEXT.getResources().getString(R.string.please_enter_valid_phone_number), -1, true);
                            }
                        } else {
                            // Uses the manager fetched in onResume to close the keyboard before
                            // dismissing.
                            inputMethodManager.hideSoftInputFromWindow(btnOk.getWindowToken(), 0);

                            // Only the fields are cleared. The static fields keep the accepted
                            // values, and clearing the phone field triggers its watcher with no
                            // digits, which formats nothing.
                            etEmail.setText("");
                            etPhoneNumber.setText("");

                            emailTxtDialog.dismiss();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // Cancel closes without saving, so the static fields keep their previous
                        // values.
                        inputMethodManager.hideSoftInputFromWindow(btnCancel.getWindowToken(), 0);
                        emailTxtDialog.dismiss();
                    }
                });

                // The dialog is shown only after every listener is attached.
                emailTxtDialog.show();
            }
            catch (Exception e) {
                String msg = "[Exception in TripDetailFragment:showEmailTextDialog] \n[" + e.toString() + "]";
                StaticFunctions.WriteinLogFile("TripDetailFragment", msg + "\n");
                StaticFunctions.showToast(msg,Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("TripDetailFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("TripDetailFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
    //----------------------------------------------------------------------------------------------------------

    public class ChangeEmailTransformation extends PasswordTransformationMethod {

        /**
         * Wraps the source in a view that computes each character on demand, so masking follows
         * every edit without copying text.
         */
        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new ChangeEmailTransformation.PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {

            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            // Masks the address except the first letter, the '@' and the letter after it, dots and the top-level domain
            public char charAt(int index) {

                if (index == 0)
                    return mSource.charAt(index);

                // With no '@', indexOf gives -1, and the +1 case points at index 0, which is
                // already shown.
                if (index == (mSource.toString().indexOf("@")) || index == (mSource.toString().indexOf('@') + 1))
                    return mSource.charAt(index);

                if (index == (mSource.toString().indexOf("."))  || mSource.charAt(index) == '.')
                    return mSource.charAt(index);

                // The tail from the last dot is revealed only when that dot comes after the last
                // '@', so a dot in the local part alone reveals nothing more.
                if (mSource.toString().contains("@") && mSource.toString().contains(".") && mSource.toString().lastIndexOf(".") > mSource.toString().lastIndexOf("@") && index >= mSource.toString().lastIndexOf("."))
                    return mSource.charAt(index);

                return '*';
            }


            /**
             * The length matches the source, so cursor and selection positions map one-to-one onto
             * the masked text.
             */
            public int length() {
                return mSource.length(); // Return default
            }

            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

    public class ChangePhoneTransformation extends PasswordTransformationMethod{

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Builds a fresh masking view per call, in the same way as the email transformation.
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;
            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }
            // Shows the dashes and the last two digits, masks the rest
            public char charAt(int index) {
                // Positions 3 and 7 are drawn as dashes whatever the source holds there. A
                // formatted "555-123-4567" is drawn as "***-***-**67".
                if (index == 3)
                    return '-';
                if (index == 7)
                    return '-';
                if (index == mSource.length() - 1)
                    return mSource.charAt(index);
                if (index == mSource.length() - 2)
                    return mSource.charAt(index);

                return '*';
            }
            /**
             * The length is left unchanged so the EditText's cursor arithmetic matches the real
             * text.
             */
            public int length() {
                return mSource.length(); // Return default
            }
            public CharSequence subSequence(int start, int end) {
                return mSource.subSequence(start, end); // Return default
            }
        }
    }
}
