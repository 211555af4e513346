/*
 * Translates between the Landi library's DeviceCommunicationChannel and this API's
 * CommunicationType, turns an integer index into a channel, and maps the reader's progress code
 * strings to ProgressMessage values. The methods are static and keep no state;
 * getCommunicationType also logs its result. A non-null input that matches no case falls back to a
 * default instead of failing: UNKNOWN for a type, AUDIOJACK for a channel, ProgressMessage.Unknown
 * for a progress code.
 */
package com.valnetia.roamreaderunifiedapi.landi.communicationadapter;

import com.landicorp.emv.comm.api.CommunicationManagerBase;
import com.valnetia.roamreaderunifiedapi.constants.CommunicationType;
import com.valnetia.roamreaderunifiedapi.constants.ProgressMessage;
import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

public class LandiHelper
{
    /**
     * Assigned in the static block at the end of the class and used as the log tag.
     */
    public static final String TAG;

    /**
     * A channel with no case below keeps the UNKNOWN default, and a null channel throws
     * NullPointerException from the switch.
     */
    public static CommunicationType getCommunicationType(final CommunicationManagerBase.DeviceCommunicationChannel channel) {
        CommunicationType type = CommunicationType.UNKNOWN;
        switch (channel) {
            case BLUETOOTH: {
                type = CommunicationType.Bluetooth;
                break;
            }
            case AUDIOJACK: {
                type = CommunicationType.AudioJack;
                break;
            }
            // USB_HID has no CommunicationType of its own, so it reports UNKNOWN; mapping that
            // back with the CommunicationType overload gives AUDIOJACK, not USB_HID.
            case USB_HID: {
                type = CommunicationType.UNKNOWN;
                break;
            }
            // USB_TLV, not USB_HID, is the channel that corresponds to Usb in both directions.
            case USB_TLV: {
                type = CommunicationType.Usb;
                break;
            }
        }
        LogUtils.write(LandiHelper.TAG, "getCommunicationType::" + type);
        return type;
    }

    /**
     * Index 0 is audio jack, 1 Bluetooth, 2 USB HID and 3 USB TLV; any other value, such as -1 or
     * 4, falls to the default.
     */
    public static CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel(final int index) {
        CommunicationManagerBase.DeviceCommunicationChannel channel;
        switch (index) {
            // Listing default first does not change Java matching; it is taken only when no case
            // equals the index.
            default: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
                break;
            }
            case 0: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
                break;
            }
            case 1: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;
                break;
            }
            case 2: {
                // USB_HID can be produced only by this index overload.
                channel = CommunicationManagerBase.DeviceCommunicationChannel.USB_HID;
                break;
            }
            case 3: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV;
                break;
            }
        }
        return channel;
    }

    /**
     * Example: Bluetooth gives BLUETOOTH and Usb gives USB_TLV, so this overload never returns
     * USB_HID.
     */
    public static CommunicationManagerBase.DeviceCommunicationChannel getDeviceCommunicationChannel(final CommunicationType type) {
        CommunicationManagerBase.DeviceCommunicationChannel channel;
        switch (type) {
            // UNKNOWN and any other CommunicationType without a case map to AUDIOJACK, the same
            // channel as AudioJack.
            default: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
                break;
            }
            case AudioJack: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.AUDIOJACK;
                break;
            }
            case Bluetooth: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;
                break;
            }
            case Usb: {
                channel = CommunicationManagerBase.DeviceCommunicationChannel.USB_TLV;
                break;
            }
        }
        return channel;
    }

    /**
     * Compares the code against each literal with equalsIgnoreCase, so case is ignored: C00A and
     * c00a both give ICCErrorSwipeCard. The first matching branch wins, and a code that matches
     * none, such as c0d3 or c0b0, returns Unknown. progressCode must not be null, because the
     * comparison is called on it.
     */
    public static ProgressMessage getProgressMessage(final String progressCode) {
        ProgressMessage progressMessage = ProgressMessage.Unknown;
        // c000 through c017 are checked in sequence, each mapping to its own message.
        if (progressCode.equalsIgnoreCase("c000")) {
            progressMessage = ProgressMessage.CardInserted;
        }
        else if (progressCode.equalsIgnoreCase("c001")) {
            progressMessage = ProgressMessage.ApplicationSelectionStarted;
        }
        else if (progressCode.equalsIgnoreCase("c002")) {
            progressMessage = ProgressMessage.ApplicationSelectionCompleted;
        }
        else if (progressCode.equalsIgnoreCase("c003")) {
            progressMessage = ProgressMessage.FirstPinEntryPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c004")) {
            progressMessage = ProgressMessage.RetrytPinEntryPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c005")) {
            progressMessage = ProgressMessage.LasttPinEntryPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c006")) {
            progressMessage = ProgressMessage.PinEntryInProgress;
        }
        else if (progressCode.equalsIgnoreCase("c007")) {
            progressMessage = ProgressMessage.PinEntrySuccessful;
        }
        else if (progressCode.equalsIgnoreCase("c008")) {
            progressMessage = ProgressMessage.PinEntryFailed;
        }
        else if (progressCode.equalsIgnoreCase("c009")) {
            progressMessage = ProgressMessage.ReinsertCard;
        }
        else if (progressCode.equalsIgnoreCase("c00a")) {
            progressMessage = ProgressMessage.ICCErrorSwipeCard;
        }
        else if (progressCode.equalsIgnoreCase("c00b")) {
            progressMessage = ProgressMessage.SwipeErrorReswipeMagStripe;
        }
        else if (progressCode.equalsIgnoreCase("c00c")) {
            progressMessage = ProgressMessage.PleaseInsertCard;
        }
        else if (progressCode.equalsIgnoreCase("c00d")) {
            progressMessage = ProgressMessage.ContactlessTransactionRevertedToContact;
        }
        else if (progressCode.equalsIgnoreCase("c00e")) {
            progressMessage = ProgressMessage.MultipleContactlessCardsDetected;
        }
        else if (progressCode.equalsIgnoreCase("c00f")) {
            progressMessage = ProgressMessage.CardHolderPressedCancelKey;
        }
        else if (progressCode.equalsIgnoreCase("c010")) {
            progressMessage = ProgressMessage.ErrorReadingContactlessCard;
        }
        else if (progressCode.equalsIgnoreCase("c011")) {
            progressMessage = ProgressMessage.ContactlessCardStillInField;
        }
        else if (progressCode.equalsIgnoreCase("c012")) {
            progressMessage = ProgressMessage.FirstEnterNewPINPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c013")) {
            progressMessage = ProgressMessage.ValidateNewPINPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c014")) {
            progressMessage = ProgressMessage.RetryEnterNewPINPrompt;
        }
        else if (progressCode.equalsIgnoreCase("c015")) {
            progressMessage = ProgressMessage.PINChangeFailed;
        }
        else if (progressCode.equalsIgnoreCase("c016")) {
            progressMessage = ProgressMessage.PINChangeEnded;
        }
        else if (progressCode.equalsIgnoreCase("c017")) {
            progressMessage = ProgressMessage.ContactlessInterfaceFailedTryContact;
        }
        else if (progressCode.equalsIgnoreCase("c019")) {
            progressMessage = ProgressMessage.CardHolderLanguageChoice;
        }
        else if (progressCode.equalsIgnoreCase("c01a")) {
            progressMessage = ProgressMessage.PleaseSeePhone;
        }
        else if (progressCode.equalsIgnoreCase("c01b")) {
            progressMessage = ProgressMessage.PresentCardAgain;
        }
        else if (progressCode.equalsIgnoreCase("c018") || progressCode.equalsIgnoreCase("c0fb")) {
            progressMessage = ProgressMessage.CardRemoved;
        }
        else if (progressCode.equalsIgnoreCase("c0fc")) {
            progressMessage = ProgressMessage.CardBlocked;
        }
        else if (progressCode.equalsIgnoreCase("c0fd")) {
            progressMessage = ProgressMessage.NotAuthorized;
        }
        else if (progressCode.equalsIgnoreCase("c0fe")) {
            progressMessage = ProgressMessage.CompleteCardRemove;
        }
        else if (progressCode.equalsIgnoreCase("c0ff")) {
            progressMessage = ProgressMessage.PleaseRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0fa")) {
            progressMessage = ProgressMessage.InsertOrSwipeCard;
        }
        else if (progressCode.equalsIgnoreCase("c0e0")) {
            progressMessage = ProgressMessage.TransactionVoid;
        }
        else if (progressCode.equalsIgnoreCase("c0e1")) {
            progressMessage = ProgressMessage.CardReadOkRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0f8")) {
            // c0f8 sits between the c0e codes; its position has no effect, because every code is
            // compared for equality.
            progressMessage = ProgressMessage.ProcessingTransaction;
        }
        else if (progressCode.equalsIgnoreCase("c0e2")) {
            progressMessage = ProgressMessage.CardHolderBypassedPIN;
        }
        else if (progressCode.equalsIgnoreCase("c0e3") || progressCode.equalsIgnoreCase("c0e6")) {
            progressMessage = ProgressMessage.NotAccepted;
        }
        else if (progressCode.equalsIgnoreCase("c0e4")) {
            progressMessage = ProgressMessage.ProcessingDoNotRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0e5")) {
            progressMessage = ProgressMessage.Authorizing;
        }
        else if (progressCode.equalsIgnoreCase("c0e7") || progressCode.equalsIgnoreCase("c0ea")) {
            progressMessage = ProgressMessage.NotAcceptedRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0e8")) {
            progressMessage = ProgressMessage.CardError;
        }
        else if (progressCode.equalsIgnoreCase("c0e9")) {
            progressMessage = ProgressMessage.CardErrorRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0eb")) {
            progressMessage = ProgressMessage.Cancelled;
        }
        else if (progressCode.equalsIgnoreCase("c0ec")) {
            progressMessage = ProgressMessage.CancelledRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0ed")) {
            progressMessage = ProgressMessage.TransactionVoid;
        }
        else if (progressCode.equalsIgnoreCase("c0ee")) {
            progressMessage = ProgressMessage.TransactionVoidRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0ef")) {
            progressMessage = ProgressMessage.UnknownAID;
        }
        else if (progressCode.equalsIgnoreCase("c0d0")) {
            progressMessage = ProgressMessage.Approved;
        }
        else if (progressCode.equalsIgnoreCase("c0d1")) {
            progressMessage = ProgressMessage.CompleteRemoveCard;
        }
        else if (progressCode.equalsIgnoreCase("c0d2")) {
            progressMessage = ProgressMessage.Complete;
        }
        else if (progressCode.equalsIgnoreCase("c0b1")) {
            progressMessage = ProgressMessage.WaitChipCard;
        }
        else if (progressCode.equalsIgnoreCase("c0b2")) {
            progressMessage = ProgressMessage.WaitSwipeCard;
        }
        else if (progressCode.equalsIgnoreCase("c0b3")) {
            progressMessage = ProgressMessage.WaitChipAndSwipe;
        }
        else if (progressCode.equalsIgnoreCase("c0b4")) {
            progressMessage = ProgressMessage.WaitTapCard;
        }
        else if (progressCode.equalsIgnoreCase("c0b5")) {
            progressMessage = ProgressMessage.WaitChipAndTap;
        }
        else if (progressCode.equalsIgnoreCase("c0b6")) {
            progressMessage = ProgressMessage.WaitSwipeAndTap;
        }
        else if (progressCode.equalsIgnoreCase("c0b7")) {
            progressMessage = ProgressMessage.WaitChipSwipeAndTap;
        }
        else if (progressCode.equalsIgnoreCase("c0c0")) {
            progressMessage = ProgressMessage.WaitFallbackSwipe;
        }
        else if (progressCode.equalsIgnoreCase("c0c1")) {
            progressMessage = ProgressMessage.WaitReinsertChip;
        }
        else if (progressCode.equalsIgnoreCase("c0c2")) {
            progressMessage = ProgressMessage.WaitReinsertAll;
        }
        else if (progressCode.equalsIgnoreCase("c0c3")) {
            progressMessage = ProgressMessage.WaitSwipeError;
        }
        else if (progressCode.equalsIgnoreCase("c0c4")) {
            progressMessage = ProgressMessage.WaitTapCardCollision;
        }
        else if (progressCode.equalsIgnoreCase("c0c5")) {
            progressMessage = ProgressMessage.WaitCardFullRemoval;
        }
        else if (progressCode.equalsIgnoreCase("c0c6")) {
            progressMessage = ProgressMessage.WaitFallbackChip;
        }
        else if (progressCode.equalsIgnoreCase("c0c7")) {
            progressMessage = ProgressMessage.WaitPleaseSeePhone;
        }
        else if (progressCode.equalsIgnoreCase("c0c8")) {
            progressMessage = ProgressMessage.WaitTapAgain;
        }
        else if (progressCode.equalsIgnoreCase("c0d4")) {
            progressMessage = ProgressMessage.WaitTapOther;
        }
        else if (progressCode.equalsIgnoreCase("c0d5")) {
            progressMessage = ProgressMessage.WaitChipAndTapOther;
        }
        else if (progressCode.equalsIgnoreCase("c0d6")) {
            progressMessage = ProgressMessage.WaitSwipeChipAndTapOther;
        }
        else if (progressCode.equalsIgnoreCase("c0d7")) {
            progressMessage = ProgressMessage.WaitChipAndSwipeOther;
        }
        return progressMessage;
    }

    static {
        // Static initializer that assigns TAG once, when the class loads.
        TAG = "LandiHelper";
    }
}
