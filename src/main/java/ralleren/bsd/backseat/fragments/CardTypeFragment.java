/*
 * Shows the payment-type screen, with up to six icons. The icons are set up from the home
 * fragment's paymentIconInfoList, and a tap either acts or speaks a description, depending on the
 * accessibility mode. Each time the screen is resumed while it is the fragment in view, it speaks
 * a prompt, closes any old passenger dialog and starts a three-minute timeout that returns to the
 * home screen if the trip still has no card type. Choosing cash, card or close sets the shared
 * statusMsg and shows the home fragment. Choosing one of the four other types opens a
 * passenger-count dialog; a count button there stores passengerCount and calls the activity's
 * decryptedTrackDataRequest with the chosen type name. State is shared through statics:
 * isCardFragmentVisible, cardTypeTimerTask, statusMsg, PREPAID_CARD_SALE_ICON_LINK,
 * ALLOW_CHECK_BALANCE and passengerCount.
 */
package ralleren.bsd.backseat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.classes.PaymentIcons;
import ralleren.bsd.backseat.common.StaticFunctions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import static ralleren.bsd.backseat.classes.BackSeatStatus.statusMsg;
import static ralleren.bsd.backseat.common.StaticDeclarations.*;
import static ralleren.bsd.backseat.common.StaticFunctions.*;

/**
 * Implements both listener interfaces so that one dispatcher, guiEvents, handles taps and long
 * presses on every view registered in clickListener.
 */
public class CardTypeFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener
{
    /**
     * Root layout of the screen; a tap or long press on it only hides the activity's language
     * dialog.
     */
    private ConstraintLayout clCardTypeLayout;
    /**
     * Close button, bound in initializeUXVariables; it stays null until onViewCreated has run.
     */
    public ImageView ivClose;
    private TextView tvCardTypeTitle;

    /**
     * One icon view per icon ID "1" to "6" in the home fragment's list; changePaymentMethodIcons
     * hides all six whenever that list is non-empty, then shows only those whose entry has a
     * usable image link.
     */
    private ImageView ivCash;
    private ImageView ivCard;
    private ImageView ivCityRide;
    private ImageView ivWeHo;
    /**
     * Bound to the view with ID ivTorrance, so the guiEvents case for R.id.ivTorrance is the one
     * that handles taps on this icon.
     */
    private ImageView ivCBMC;
    private ImageView ivBellCab;
    /**
     * Set true in onResume when this fragment is in view, and false on close or when the timeout
     * fires; being static, it can be read without a fragment instance.
     */
    public static boolean isCardFragmentVisible;

    /**
     * Rebuilt by every call to showPassengerCountDialog; onResume and the timeout dismiss it if it
     * is still showing.
     */
    public Dialog passengerCountDialog;

    /**
     * Compared case-insensitively with the shared fragmentInView to decide whether this fragment
     * is the one currently on screen.
     */
    public static String TAG = "Select Card Type";
    /**
     * One Timer per fragment instance, cancelled in onDestroy; a cancelled java.util.Timer rejects
     * further schedule calls with IllegalStateException.
     */
    public Timer cardTypeScheduler = new Timer();
    /**
     * Static, so the pending timeout is reachable from any instance; onResume cancels the stored
     * task before it stores a new one.
     */
    public static TimerTask cardTypeTimerTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
        }
        catch (Exception ex)
        {
            // A failure is written to the app log file and shown as a long toast instead of being
            // rethrown; most methods below follow the same pattern.
            String message = "[Exception in CardTypeFragment:onCreate] \n" + "[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself; container is passed only so the root's layout params resolve.
        return inflater.inflate(R.layout.fragment_card_type, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        try
        {
            super.onViewCreated(view, savedInstanceState);
            // Binds views, registers listeners and sets the title text; onResume depends on these
            // views being bound before it touches the icons.
            initializeUXVariables(view);
        }
        catch (Exception ex)
        {
            String message = "[Exception in CardTypeFragment:onViewCreated] \n" + "[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A null activity means the fragment is detached, so nothing below runs and only the
        // orphan message is logged.
        if (getActivity() != null)
        {
            // Refreshes the title on every resume, so a language change made while the fragment
            // was hidden appears on return.
            updateAppLanguage();
            // Everything below runs only when MainActivity's current fragment name matches TAG; a
            // resume while another screen is in view only updates the title.
            if (fragmentInView.equalsIgnoreCase(TAG))
            {
                isCardFragmentVisible = true;
                // With a wired headset plugged in, the speaker is forced on only when
                // IS_SWIPER_READY is true and no battery check is running; without a headset it is
                // always forced on.
                if (audioManager.isWiredHeadsetOn())
                {
                    if (IS_SWIPER_READY && !isBatteryCheckCall)
                        setLoudSpeaker(true);
                }
                else
                    setLoudSpeaker(true);

                try
                {
                    // Points the shared GLOBAL_CONTEXT at the hosting activity before the icon and
                    // speech calls below run.
                    GLOBAL_CONTEXT = getActivity();

                    // Called on every resume so that changes made to paymentIconInfoList since the
                    // last visit show up.
                    changePaymentMethodIcons();

                    if (fragmentInView.equalsIgnoreCase(TAG))
                    {
                        // The prompt is read from APP_LANGUAGE_CONTEXT resources, the same source
                        // updateAppLanguage uses, so the spoken and shown texts match.
                        normalTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_payment_options));
                        // A passenger dialog left open from an earlier visit is closed, so the
                        // screen starts with only the icons.
                        if (passengerCountDialog != null)
                        {
                            if (passengerCountDialog.isShowing())
                                passengerCountDialog.dismiss();
                        }

                        // Cancels the previous timeout, and purge removes cancelled tasks from the
                        // timer's queue, so repeated resumes do not pile up tasks or fire an old
                        // timeout early.
                        if (cardTypeTimerTask != null)
                        {
                            cardTypeTimerTask.cancel();
                            cardTypeScheduler.purge();
                        }
                        // Return to the home screen if no payment type has been chosen after three minutes
                        cardTypeTimerTask = new TimerTask()
                        {
                            @Override
                            public void run()
                            {
                                // run executes on the Timer's background thread, so the UI work is
                                // posted with runOnUiThread; getActivity is checked again inside
                                // because the fragment can detach between posting and running.
                                if (getActivity() != null)
                                {
                                    getActivity().runOnUiThread(() ->
                                    {
                                        if (getActivity() != null)
                                        {
                                            // The task cancels itself after firing; cancel on a
                                            // TimerTask that has already run does nothing harmful,
                                            // and purge clears it from the queue.
                                            isCardFragmentVisible = false;
                                            if (cardTypeTimerTask != null)
                                            {
                                                cardTypeTimerTask.cancel();
                                                cardTypeScheduler.purge();
                                            }
                                            // Acts only if this fragment is still in view and the
                                            // trip's card type is still empty. For example, if
                                            // nothing is chosen for 180000 ms, card type "" leads
                                            // to the dialog being closed and the home fragment
                                            // shown; a non-empty card type leaves the screen as it
                                            // is.
                                            if (fragmentInView.equalsIgnoreCase(TAG))
                                            {
                                                if(tripData != null)
                                                {
                                                    if(tripData.getCardType().isEmpty())
                                                    {
                                                        if (passengerCountDialog != null)
                                                        {
                                                            if (passengerCountDialog.isShowing())
                                                                passengerCountDialog.dismiss();
                                                        }
                                                        ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
                                                        if (tripData != null)
                                                        {
                                                            // The check-balance button is made visible only when
                                                            // the pay status is "0", the card balance is exactly
                                                            // 0.00 and ALLOW_CHECK_BALANCE is true.
                                                            if (tripData.getTripPayStatus().equals("0") && tripData.getCardBalance() == 0.00 && ALLOW_CHECK_BALANCE)
                                                                ((MainActivity) getActivity()).tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);
                                                        }
                                                        else
                                                        {
                                                            ((MainActivity) getActivity()).tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // A one-shot schedule with no period: 180000 ms is the three-minute
                        // timeout, and it runs at most once unless onResume schedules it again.
                        cardTypeScheduler.schedule(cardTypeTimerTask, 180000);
                    }
                }
                catch (Exception ex)
                {
                    String message = "[Exception in CardTypeFragment:onResume] \n" + "[" + ex.toString() + "]";
                    StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                    StaticFunctions.showToast(message, Toast.LENGTH_LONG);
                }
            }
        }
        else
        {
            // When detached, the fragment only logs and toasts; no timer is scheduled.
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onStop()
    {
        // Nothing is cancelled here, so a pending timeout stays scheduled after the fragment
        // stops; only onDestroy or the task itself cancels it.
        super.onStop();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        try
        {
            // The host must be a MainActivity; any other context throws ClassCastException, which
            // is only logged, with no toast.
            super.onAttach(context);
            ((MainActivity) context).changeAppLanguage();
        }
        catch (Exception ex)
        {
            String message = "[Exception in CardTypeFragment:onAttach] \n" + "[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
        }
    }

    /**
     * Shows or hides the six icons from the home fragment's paymentIconInfoList. If the activity,
     * homeFragment or the list is null, the resulting exception is caught, logged and toasted.
     */
    private void changePaymentMethodIcons()
    {
        if (getActivity() != null)
        {
            try
            {
                ArrayList<PaymentIcons> paymentIcons = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList;
                // With an empty list the icons keep whatever visibility the layout or an earlier
                // call gave them; they are not hidden.
                if (paymentIcons.size() > 0)
                {
                    // All six are hidden first, so an ID that is missing from the list, or that
                    // has an unusable link, leaves its icon hidden.
                    ivCash.setVisibility(View.GONE);
                    ivCard.setVisibility(View.GONE);
                    ivCityRide.setVisibility(View.GONE);
                    ivWeHo.setVisibility(View.GONE);
                    ivCBMC.setVisibility(View.GONE);
                    ivBellCab.setVisibility(View.GONE);

                    for (int i = 0; i <= paymentIcons.size() - 1; i++)
                    {
                        String cardImageLink = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(i).getIconLink();
                        String cardID = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(i).getIconID();

                        // A link counts as usable only if it is non-empty and ends in png, jpg or
                        // jpeg, and the check is case-sensitive; for example "icons/cash.png"
                        // passes, while "icons/cash.PNG" and "icons/cash.gif" fail.
                        boolean isValidURL = (!cardImageLink.isEmpty() && (cardImageLink.endsWith("png") || cardImageLink.endsWith("jpg") || cardImageLink.endsWith("jpeg")));

                        // IDs are matched as strings; an entry with an ID outside "1" to "6" is
                        // ignored, and if two entries share an ID the later one's image wins,
                        // because Glide replaces an earlier request on the same view.
                        if (cardID.equalsIgnoreCase("1"))
                        {
                            if (isValidURL)
                            {
                                ivCash.setVisibility(View.VISIBLE);
                                // Glide.with(this) ties the load to this fragment's lifecycle, so
                                // it stops when the fragment is destroyed;
                                // DiskCacheStrategy.AUTOMATIC lets Glide choose what to keep on
                                // disk.
                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivCash);
                            }
                        }
                        else if (cardID.equalsIgnoreCase("2"))
                        {
                            if (isValidURL)
                            {
                                ivCard.setVisibility(View.VISIBLE);

                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivCard);
                            }
                        }
                        else if (cardID.equalsIgnoreCase("3"))
                        {
                            if (isValidURL)
                            {
                                ivCityRide.setVisibility(View.VISIBLE);
                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivCityRide);
                            }
                        }
                        else if (cardID.equalsIgnoreCase("4"))
                        {
                            if (isValidURL)
                            {
                                ivCityRide.setScaleType(ImageView.ScaleType.FIT_XY);
                                ivWeHo.setVisibility(View.VISIBLE);
                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivWeHo);
                            }
                            else
                                ivCityRide.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                        else if (cardID.equalsIgnoreCase("5"))
                        {
                            if (isValidURL)
                            {
                                ivCBMC.setVisibility(View.VISIBLE);
                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivCBMC);
                            }
                        }
                        else if (cardID.equalsIgnoreCase("6"))
                        {
                            if (isValidURL)
                            {
                                ivBellCab.setVisibility(View.VISIBLE);
                                Glide.with(this).load(cardImageLink).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(ivBellCab);
                            }
                        }
                    }
                }
            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:changePaymentMethodIcons] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroy()
    {
        try
        {
            // The pending timeout is cancelled first, then the Timer itself, which ends its
            // background thread; the static task field still holds the cancelled task, and a later
            // cancel on it does nothing.
            if (cardTypeTimerTask != null)
            {
                cardTypeTimerTask.cancel();
                cardTypeScheduler.purge();
            }
            cardTypeScheduler.cancel();
        }
        catch (Exception ex)
        {
            String message = "[Exception in CardTypeFragment:onDestroy] \n" + "[" + ex.toString() + "]";
            StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
            StaticFunctions.showToast(message, Toast.LENGTH_LONG);
        }
        // Called after the try block so the superclass teardown still runs if cancelling throws.
        super.onDestroy();
    }

    /**
     * Also called from onResume. The null check makes a call made before initializeUXVariables has
     * bound the title do nothing.
     */
    public void updateAppLanguage()
    {
        try
        {
            if (tvCardTypeTitle != null)
                tvCardTypeTitle.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_payment_options));
        }
        catch (Exception ex)
        {
            // Only a fixed message is logged here; the exception text is not included.
            StaticFunctions.WriteinLogFile("CardTypeFragment", "CardTypeFragment:updateAppLanguage\n");
            StaticFunctions.showToast("CardTypeFragment updateAppLanguage", Toast.LENGTH_LONG);
        }
    }

    /**
     * Views must be bound before clickListener runs; a null view there throws, the exception is
     * caught, and the title update after it is skipped.
     */
    private void initializeUXVariables(View view)
    {
        if (getActivity() != null)
        {
            try
            {
                clCardTypeLayout = view.findViewById(R.id.clCardTypeLayout);

                tvCardTypeTitle = view.findViewById(R.id.tvCardTypeTitle);

                ivClose = view.findViewById(R.id.iv_close);
                ivCash = view.findViewById(R.id.ivCash);
                ivCard = view.findViewById(R.id.ivCard);
                ivCityRide = view.findViewById(R.id.ivCityRide);
                ivWeHo = view.findViewById(R.id.ivWeHo);
                ivCBMC = view.findViewById(R.id.ivTorrance);
                ivBellCab = view.findViewById(R.id.ivBellCab);

                clickListener();
                updateAppLanguage();
            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:initializeUXVariables] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    private void clickListener()
    {
        if (getActivity() != null)
        {
            try
            {
                // Every view gets both listeners, so the same view can act or speak depending on
                // which gesture matches the current accessibility mode.
                clCardTypeLayout.setOnClickListener(this);
                ivClose.setOnClickListener(this);
                ivCash.setOnClickListener(this);
                ivCard.setOnClickListener(this);
                ivCityRide.setOnClickListener(this);
                ivWeHo.setOnClickListener(this);
                ivCBMC.setOnClickListener(this);
                ivBellCab.setOnClickListener(this);

                clCardTypeLayout.setOnLongClickListener(this);
                ivClose.setOnLongClickListener(this);
                ivCash.setOnLongClickListener(this);
                ivCard.setOnLongClickListener(this);
                ivCityRide.setOnLongClickListener(this);
                ivWeHo.setOnLongClickListener(this);
                ivCBMC.setOnLongClickListener(this);
                ivBellCab.setOnLongClickListener(this);
            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:clickListener] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Passes !IS_ACCESSIBILITY_MODE as isClickAction: in normal mode a tap gives true (perform
        // the action), while in accessibility mode a tap gives false (speak the description).
        if (getActivity() != null)
            guiEvents(view, !IS_ACCESSIBILITY_MODE);
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // The reverse of onClick: with IS_ACCESSIBILITY_MODE false a long press gives false and
        // speaks the description; with it true a long press performs the action.
        if (getActivity() != null)
            guiEvents(v, IS_ACCESSIBILITY_MODE);
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
        // Returning true consumes the long press, so the platform does not treat it as a click
        // afterwards.
        return true;
    }

    /**
     * Dispatches on the view ID: isClickAction true performs the option, and false only speaks its
     * localized description through accessibilityTextToSpeech. The root layout case ignores the
     * flag.
     */
    private void guiEvents(View view, boolean isClickAction)
    {
        if (getActivity() != null)
        {
            try
            {
                String payTypeValue;
                switch (view.getId())
                {
                    case R.id.clCardTypeLayout:
                        if (getActivity() != null)
                            ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        break;

                    // Close sets ALLOW_CHECK_BALANCE to true before calling
                    // showHomeScreenAndCardBalanceButton, so that helper's balance check can pass;
                    // it then clicks either ivMaxDisplay or ivFareSummary on the home fragment,
                    // depending on PIMShowMediaFullScreen.
                    case R.id.iv_close:
                        if (isClickAction)
                        {
                            isCardFragmentVisible = false;
                            ALLOW_CHECK_BALANCE = true;
                            if (PIMShowMediaFullScreen)
                                ((MainActivity) getActivity()).homeFragment.ivMaxDisplay.performClick();
                            else
                                ((MainActivity) getActivity()).homeFragment.ivFareSummary.performClick();

                            showHomeScreenAndCardBalanceButton();
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_close));
                        break;

                    case R.id.ivCash:
                        if (isClickAction)
                        {
                            // Cash uses a fixed status text and needs no passenger dialog;
                            // statusMsg is set only after the home fragment has been shown.
                            payTypeValue = "Cash/Credit Card Payment";
                            showHomeScreenAndCardBalanceButton();
                            statusMsg = payTypeValue;
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_cash));
                        break;

                    case R.id.ivCard:
                        if (isClickAction)
                        {
                            showHomeScreenAndCardBalanceButton();
                            // Reads the entry at list position 1, not the entry whose ID is "2",
                            // so this relies on the list being ordered by ID; a name such as
                            // "Card" gives "Card Payment". The cases below also pick entries by
                            // position (2 to 5).
                            payTypeValue = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(1).getIconName() + " Payment";
                            statusMsg = payTypeValue;
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_credit));
                        break;

                    case R.id.ivCityRide:
                        if (isClickAction)
                        {
                            // Uses the entry at position 2 when the list has more than two
                            // entries, and fixed texts otherwise. For example, with size 2 the
                            // status is "City Ride - Ask PAX to Swipe Card", the dialog gets "City
                            // Ride" and the link becomes "". show does not block, so
                            // PREPAID_CARD_SALE_ICON_LINK is set before any dialog button can be
                            // tapped.
                            payTypeValue = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 2 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(2).getIconName() : "City Ride - Ask PAX to Swipe Card";
                            statusMsg = payTypeValue;
                            showPassengerCountDialog(((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 2 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(2).getIconName() : "City Ride");
                            PREPAID_CARD_SALE_ICON_LINK = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 2 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(2).getIconLink() : "";
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_city_ride));
                        break;

                    case R.id.ivWeHo:
                        if (isClickAction)
                        {
                            // Same pattern as the previous case, using list position 3 when the
                            // list has more than three entries.
                            payTypeValue = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 3 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(3).getIconName() : "WeHo - Ask PAX to Swipe Card";
                            statusMsg = payTypeValue;
                            showPassengerCountDialog(((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 3 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(3).getIconName() : "WeHo");
                            PREPAID_CARD_SALE_ICON_LINK = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 3 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(3).getIconLink() : "";
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_weho));
                        break;

                    // This case handles taps on ivCBMC, which is bound to this view ID.
                    case R.id.ivTorrance:
                        if (isClickAction)
                        {
                            // Same pattern, using list position 4 when the list has more than four
                            // entries.
                            payTypeValue = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 4 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(4).getIconName() : "TCTP dial a Taxi - Ask PAX to Swipe Card";
                            statusMsg = payTypeValue;
                            showPassengerCountDialog(((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 4 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(4).getIconName() : "TCTP dial a Taxi");
                            PREPAID_CARD_SALE_ICON_LINK = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 4 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(4).getIconLink() : "";
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_beverly_hills));
                        break;

                    case R.id.ivBellCab:
                        if (isClickAction)
                        {
                            // Same pattern, using list position 5 when the list has more than five
                            // entries.
                            payTypeValue = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 5 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(5).getIconName() : "TCTP Senior Taxi - Ask PAX to Swipe Card";
                            statusMsg = payTypeValue;
                            showPassengerCountDialog(((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 5 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(5).getIconName() : "TCTP Senior Taxi");
                            PREPAID_CARD_SALE_ICON_LINK = ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.size() > 5 ? ((MainActivity) getActivity()).homeFragment.paymentIconInfoList.get(5).getIconLink() : "";
                            if (getActivity() != null)
                                ((MainActivity) getActivity()).hideChangeLanguageDialog();
                        }
                        else
                            accessibilityTextToSpeech(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.card_type_fragment_bell_cab));
                        break;
                }

            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:guiEvents] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    /**
     * Sets the check-balance button through MainActivity.getInstance() rather than the attached
     * activity, then shows the home fragment. When tripData is null the button is shown
     * unconditionally; this method never hides it.
     */
    private void showHomeScreenAndCardBalanceButton()
    {
        if (getActivity() != null)
        {
            try
            {
                if(tripData != null)
                {
                    // The balance test is an exact double comparison: 0.0 passes, 0.001 does not.
                    if (tripData.getTripPayStatus().equals("0") && tripData.getCardBalance() == 0.00 && ALLOW_CHECK_BALANCE)
                        MainActivity.getInstance().tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);
                }
                else
                    MainActivity.getInstance().tripdetailFragment.btnCheckCardBal.setVisibility(View.VISIBLE);
                ((MainActivity) getActivity()).showFragment(HomeFragment.TAG);
            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:showHomeScreenAndCardBalanceButton] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }

    private void showPassengerCountDialog(String cardType)
    {
        // When the activity's swipe overlay is visible, no dialog is built and the else branch
        // below logs and toasts.
        if (getActivity() != null && ((MainActivity) getActivity()).swipeOverlay.getVisibility() == View.GONE)
        {
            try
            {
                // Any earlier dialog is dismissed before the field is replaced, so two dialogs
                // never stack.
                if (passengerCountDialog != null)
                    passengerCountDialog.dismiss();
                passengerCountDialog = new Dialog(getActivity());

                // Android requires window features to be requested before setContentView adds
                // content, so this call must stay above it.
                passengerCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                // The dialog is sized to 90 percent of the display in each direction; for example,
                // 1280 x 800 pixels gives 1152 x 720.
                int targetWidth = (int) (displayMetrics.widthPixels * 0.9);
                int targetHeight = (int) (displayMetrics.heightPixels * 0.9);
                passengerCountDialog.getWindow().setLayout(targetWidth, targetHeight);

                passengerCountDialog.setContentView(R.layout.dialog_passenger_count);

                TextView passengerTitle = passengerCountDialog.findViewById(R.id.tvPassengerTitle);

                Button btnPassenger1 = passengerCountDialog.findViewById(R.id.btnPassenger1);
                Button btnPassenger2 = passengerCountDialog.findViewById(R.id.btnPassenger2);
                Button btnPassenger3 = passengerCountDialog.findViewById(R.id.btnPassenger3);
                Button btnPassenger4 = passengerCountDialog.findViewById(R.id.btnPassenger4);
                Button btnPassengerDialogCancel = passengerCountDialog.findViewById(R.id.btnPassengerDialogCancel);

                // Only the title and cancel texts are localized here; the count buttons keep their
                // labels from the layout.
                passengerTitle.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.select_passengers));
                btnPassengerDialogCancel.setText(APP_LANGUAGE_CONTEXT.getResources().getString(R.string.btn_cancel));

                passengerCountDialog.show();
                isSessionRenewed = false;

                // Each count button dismisses the dialog and stores its own label as
                // passengerCount before calling decryptedTrackDataRequest, so the count is already
                // updated when the request runs; cardType is the name captured from the caller.
                btnPassenger1.setOnClickListener(v ->
                {
                    passengerCountDialog.dismiss();
                    passengerCount = btnPassenger1.getText().toString();
                    ((MainActivity) getActivity()).decryptedTrackDataRequest(cardType);
                });
                btnPassenger2.setOnClickListener(v ->
                {
                    passengerCountDialog.dismiss();
                    passengerCount = btnPassenger2.getText().toString();
                    ((MainActivity) getActivity()).decryptedTrackDataRequest(cardType);
                });
                btnPassenger3.setOnClickListener(v ->
                {
                    passengerCountDialog.dismiss();
                    passengerCount = btnPassenger3.getText().toString();
                    ((MainActivity) getActivity()).decryptedTrackDataRequest(cardType);
                });
                btnPassenger4.setOnClickListener(v ->
                {
                    passengerCountDialog.dismiss();
                    passengerCount = btnPassenger4.getText().toString();
                    ((MainActivity) getActivity()).decryptedTrackDataRequest(cardType);
                });
                // Cancel only dismisses the dialog: statusMsg and PREPAID_CARD_SALE_ICON_LINK keep
                // the values guiEvents set, and no request is made.
                btnPassengerDialogCancel.setOnClickListener(v -> passengerCountDialog.dismiss());
            }
            catch (Exception ex)
            {
                String message = "[Exception in CardTypeFragment:showPassengerCountDialog] \n" + "[" + ex.toString() + "]";
                StaticFunctions.WriteinLogFile("CardTypeFragment", message + "\n");
                StaticFunctions.showToast(message, Toast.LENGTH_LONG);
            }
        }
        else
        {
            StaticFunctions.WriteinLogFile("CardTypeFragment", "Orphan Fragment\n");
            StaticFunctions.showToast("CardTypeFragment Orphan Fragment", Toast.LENGTH_LONG);
        }
    }
}
