package com.alnolix.mpos.sdk.constants;

/**
 * Enumeration of all possible response codes that can be returned by mpos-api.
 */
public final class ResponseCode {
    /**
     * Success.
     */
    public static final int Success                                     = 0;
    /**
     * System Error - Error occurred in the mpos-api system.
     */
    public static final int SystemError                                 = 1000;
    /**
     * Error was encountered while trying to establish connection to the mpos-api
     * system.
     */
    public static final int ConnectionError                             = 1002;
    /**
     * Unknown system error.
     */
    public static final int UnknownSystemError                          = 1001;
    /**
     * Database Error was encountered when trying to access the mpos-api database.
     */
    public static final int DatabaseError                               = 1003;
    /**
     * Request Failure - The client was unable to perform the request.
     */
    public static final int RequestFailure                              = 2001;
    /**
     * Unknown Request Error - The client was unable to make a request.
     */
    public static final int UnknownRequestError                         = 2002;
    /**
     * Too many invalid credentials sent from the same IP address.
     */
    public static final int IPLocked                                    = 2003;
    /**
     * The IP or public key used to make the request does not have permission to
     * perform that request.
     */
    public static final int PermissionError                             = 2004;
    /**
     * The request is missing the API Key, or the request did not set the
     * content-type to application/json, or the body of the request is not valid
     * JSON, or the JSON body of the request is missing a required value.
     */
    public static final int InvalidRequestFormat                        = 2005;
    /**
     * The account was locked for maximum wrong login attempts.
     */
    public static final int AccountLocked                               = 2006;
    /**
     * The request User Session Token was not found or expired.
     */
    public static final int InvalidSessionToken                         = 2012;
    /**
     * The API key used is invalid.
     */
    public static final int InvalidAPIKey                               = 4895;
    /**
     * This JSON message property is required.
     */
    public static final int MissingParameter                            = 2100;
    /**
     * This JSON message property is incorrectly formatted or implemented.
     */
    public static final int ParameterFormatError                        = 2200;
    /**
     * This JSON message property does not have minimum length or supported
     * characters.
     */
    public static final int ValidationError                             = 2300;
    /**
     * The new password is the same as the old password.
     */
    public static final int NewPasswordSameAsOldPassword                = 2302;
    /**
     * The new password does not have minimum length or supported characters.
     */
    public static final int InvalidCharactersOrLengthForNewPassword     = 2303;
    /**
     * The username specified does not have minimum length or supported characters.
     */
    public static final int UserNameValidationError                     = 2305;
    /**
     * An entity of the same type and matching specified criteria already exists.
     */
    public static final int EntityAlreadyExists                         = 2500;
    /**
     * The ordernumber string is not set to a valid value.
     */
    public static final int InvalidOrderNumber                          = 4890;
    /**
     * The base URL is invalid.
     */
    public static final int InvalidBaseURL                              = 4891;
    /**
     * Getting the processor info failed.
     */
    public static final int GetProcessorInfoFailed                      = 4893;
    /**
     * GetTransactionSummary failed to retrieve/generate a valid response.
     */
    public static final int GetTransactionsSummaryFailed                = 4894;
    /**
     * A payment device call was made while the PinPad is disconnected.
     */
    public static final int PaymentDeviceNotAvailable                   = 6001;
    /**
     * The sent command to PinPad timed out while waiting for a response.
     */
    public static final int PaymentDeviceTimeout                        = 6002;
    /**
     * The PinPad does not support the command, thus is not added to the job queue.
     */
    public static final int NotSupportedByPaymentDevice                 = 6003;
    /**
     * General timeout or failure from PinPad job queue.
     */
    public static final int PaymentDeviceError                          = 6004;
    /**
     * Card inserted is a blocked card.
     */
    public static final int CardBlocked                                 = 6005;
    /**
     * Card inserted is not a usable card or PinPad returned a failure
     */
    public static final int CardReaderGeneralError                      = 6006;
    /**
     * Bad card swipe for EMV card.
     */
    public static final int BadCardSwipe                                = 6007;
    /**
     * PinPad has returned an application blocked error.
     */
    public static final int ApplicationBlocked                          = 6008;
    /**
     * PinPad has returned a general card interfacing error. Usually a catch all
     * when the other errors do not exist.
     */
    public static final int CardInterfaceGeneralError                   = 6009;
    /**
     * Battery is too low for PinPad.
     */
    public static final int BatteryTooLowError                          = 6010;
    /**
     * Encrypt error from PinPad.
     */
    public static final int P2PEEncryptError                            = 6011;
    /**
     * User cancelled card application selection.
     */
    public static final int ApplicationSelectionCancelled               = 6012;
    /**
     * PinPad returned a response stating card is not supported.
     */
    public static final int UnsupportedCard                             = 6013;
    /**
     * User cancelled entering tip amount.
     */
    public static final int TipEntryAborted                             = 6014;
    /**
     * PinPad detected that the card was not fully inserted or not present. Usually
     * occurs on MSR errors and Contact/Contactless crossover.
     */
    public static final int CardNotPresentOrNotFullyInserted            = 6015;
    /**
     * User cancelled transaction type selection.
     */
    public static final int TransactionTypeSelectionCancelled           = 6016;
    /**
     * The parameters are invalid.
     */
    public static final int InvalidParameters                           = 6017;
    /**
     * A request was aborted by user or timeout.
     */
    public static final int CustomMenuSelectionAborted                  = 6018;
    /**
     * The stored transaction was declined by the chip.
     */
    public static final int StoreAndForwardChipDecline                  = 6019;
    /**
     * The card of the stored transaction has expired.
     */
    public static final int StoreAndForwardCardExpired                  = 6020;
    /**
     * General transaction error.
     */
    public static final int TransactionError                            = 4000;
    /**
     * The risk manager vetoed the transaction.
     */
    public static final int RiskCheckError                              = 4500;
    /**
     * The transaction has already been refunded.
     */
    public static final int TransactionAlreadyRefunded                  = 4501;
    /**
     * The amount specified for the Refund transaction is larger than the captured
     * amount.
     */
    public static final int RequestedAmountLargerThanRefundableAmount   = 4502;
    /**
     * The value set for the Transaction Type was not a valid type.
     */
    public static final int TransactionTypeInvalid                      = 4503;
    /**
     * The selected Transaction Type is forbidden for the specified payment method.
     */
    public static final int TransactionTypeForbidden                    = 4504;
    /**
     * The original transaction to reference for voids, refunds, and captures has
     * expired.
     */
    public static final int RefundExpired                               = 4505;
    /**
     * The requested Transaction Type operation does not apply to partial
     * authorization transactions.
     */
    public static final int PartialAmountVoidError                      = 4506;
    /**
     * An internal error has occurred in the system.
     */
    public static final int InternalAdministrativeError                 = 3000;
    /**
     * This entity has been deactivated.
     */
    public static final int EntityDeactivated                           = 3010;
    /**
     * This entity has been suspended.
     */
    public static final int EntitySuspended                             = 3020;
    /**
     * This entity has been terminated.
     */
    public static final int EntityTerminated                            = 3030;
    /**
     * This entity has been locked.
     */
    public static final int EntityLocked                                = 3040;
    /**
     * This entity has not been setup.
     */
    public static final int AccountNotSetup                             = 3051;
    /**
     * An entity matching the request cannot be found.
     */
    public static final int EntityNotFound                              = 2400;
    /**
     * The transaction group ID is not valid.
     */
    public static final int InvalidTransactionGroupID                   = 4907;
    /**
     * This Transaction Response Code is invalid.
     */
    public static final int InvalidTransactionResponse                  = 4988;
    /**
     * The transaction was declined.
     */
    public static final int TransactionDeclined                         = 4940;
    /**
     * There has been an error with the transaction database.
     */
    public static final int TransactionDatabaseError                     = 4942;
    /**
     * Cancelling the transaction failed.
     */
    public static final int TransactionCancelFailed                     = 4921;
    /**
     * The transaction was cancelled.
     */
    public static final int TransactionCancelled                        = 4945;
    /**
     * Error in the parameter database.
     */
    public static final int ParameterDatabaseError                      = 4941;
    /**
     * The payment device needs to be initialized.
     */
    public static final int DeviceInitializationRequired                = 4986;
    /**
     * The file size failed validation; it is numbered with the other 23xx validation codes.
     */
    public static final int FileSizeValidationError                     = 2304;
    /**
     * Reversing the pending transaction failed.
     */
    public static final int ReversePendingTransactionFailed             = 4959;
    /**
     * The pending transactions were only partially reversed.
     */
    public static final int ReversePendingTransactionPartiallyDone      = 4960;
    /**
     * There are no pending transactions.
     */
    public static final int NoPendingTransactions                       = 4961;
    /**
     * The transaction has failed.
     */
    public static final int TransactionReversalFailed                   = 4962;
    /**
     * The transaction was reversed.
     */
    public static final int TransactionReversalSuccess                  = 4963;

    /**
     * Getting the transaction details failed.
     */
    public static final int GetTransactionDetailsFailed                 = 4964;
    /**
     * Updating the transaction failed.
     */
    public static final int UpdateTransactionFailed                     = 4965;
    /**
     * Sending the email receipt failed.
     */
    public static final int SendEmailReceiptFailed                      = 4966;
    /**
     * The transaction ID is missing.
     */
    public static final int MissingTransactionID                        = 4967;
    /**
     * Getting the security questions failed.
     */
    public static final int GetSecurityQuestionsFailed                  = 4968;
    /**
     * Setting the merchant receipt info failed.
     */
    public static final int SetMerchantReceiptInfoFailed                = 4969;
    /**
     * Getting the merchant receipt info failed.
     */
    public static final int GetMerchantReceiptInfoFailed                = 4970;
    /**
     * The merchant receipt info is invalid.
     */
    public static final int InvalidMerchantReceiptInfo                  = 4971;
    /**
     * Answers to the security questions are missing.
     */
    public static final int MissingAnswersToSecurityQuestions           = 4972;
    /**
     * Setting the security questions failed.
     */
    public static final int SetSecurityQuestionsFailed                  = 4973;
    /**
     * The SDK version is not supported.
     */
    public static final int UnsupportedSDKVersion                       = 4050;
    /**
     * The firmware version is not supported.
     */
    public static final int UnsupportedFirmwareVersion                  = 4051;
    /**
     * Account has not completed the boarding process.
     */
    public static final int BoardingError                               = 3050;
    /**
     * Accepting the terms and conditions failed.
     */
    public static final int AcceptedTermsAndConditionsFailed            = 4974;
    /**
     * The new password is missing.
     */
    public static final int MissingNewPassword                          = 4975;
    /**
     * The old password is missing.
     */
    public static final int MissingOldPassword                          = 4976;
    /**
     * Setting the user email failed.
     */
    public static final int SetUserEmailFailed                          = 4977;
    /**
     * The email address is missing.
     */
    public static final int MissingEmailAddress                         = 4978;
    /**
     * Changing the password failed.
     */
    public static final int ChangePasswordFailed                        = 4979;
    /**
     * The forgot-password request failed.
     */
    public static final int ForgotPasswordFailed                        = 4980;
    /**
     * Initialize is required at least one time for this mobile app.
     */
    public static final int InitializationRequired                      = 4981;
    /**
     * The credentials are invalid. This is declared after 4981 but numbered in the 2010 to 2013
     * block next to InvalidSessionToken.
     */
    public static final int InvalidCredentials                          = 2013;
    /**
     * The API version is invalid.
     */
    public static final int InvalidApiVersion                           = 2010;
    /**
     * The app token is invalid.
     */
    public static final int InvalidAppToken                             = 2011;
    /**
     * Reversal after a network timeout failed.
     */
    public static final int TransactionReversalNetworkTimeoutFailed     = 4934;
    /**
     * Login failed.
     */
    public static final int LoginFailed                                 = 4944;
    /**
     * Log off failed.
     */
    public static final int LogOffFailed                                = 4943;
    /**
     * Reversal after the card was removed failed.
     */
    public static final int TransactionReversalCardRemovedFailed        = 4932;
    /**
     * Refreshing the user session failed.
     */
    public static final int RefreshUserSessionFailed                    = 4925;
    /**
     * The session is invalid. This is a separate value from InvalidSessionToken (2012), so a check
     * for one does not match the other.
     */
    public static final int InvalidSession                              = 4995;
    /**
     * The original transaction is invalid.
     */
    public static final int InvalidOriginalTransaction                  = 4987;
    /**
     * Checking for device setup failed.
     */
    public static final int CheckForDeviceSetupFailed                   = 4920;
    /**
     * Checking for a firmware update failed.
     */
    public static final int CheckForFirmwareUpdateFailed                = 4922;
    /**
     * The transaction request is invalid.
     */
    public static final int InvalidTransactionRequest                   = 4993;
    /**
     * The transaction was refused because another transaction is pending a
     * signature.
     */
    public static final int TransactionRefusedBecauseOfTransactionWithPendingSignature = 4926;
    /**
     * Reversal after an update failure failed.
     */
    public static final int TransactionReversalUpdateFailureFailed      = 4928;
    /**
     * The clerk ID is invalid.
     */
    public static final int InvalidClerkID                              = 4927;
    /**
     * Reversal after an update failure succeeded.
     */
    public static final int TransactionReversalUpdateFailureSuccess     = 4929;
    /**
     * Reversal after a PinPad error failed.
     */
    public static final int TransactionReversalPinPadErrorFailed        = 4930;
    /**
     * Reversal after a PinPad error succeeded.
     */
    public static final int TransactionReversalPinPadErrorSuccess       = 4931;
    /**
     * Reversal after a network timeout succeeded.
     */
    public static final int TransactionReversalNetworkTimeoutSuccess    = 4935;
    /**
     * Reversal after a chip decline failed.
     */
    public static final int TransactionReversalChipDeclineFailed        = 4936;
    /**
     * Reversal after a chip decline succeeded.
     */
    public static final int TransactionReversalChipDeclineSuccess       = 4937;
    /**
     * The signature is invalid.
     */
    public static final int InvalidSignature                            = 4994;
    /**
     * The signature is missing.
     */
    public static final int MissingSignature                            = 4938;
    /**
     * Device setup failed.
     */
    public static final int DeviceSetupError                            = 4939;
    /**
     * Device setup is required.
     */
    public static final int DeviceSetupRequired                         = 4950;
    /**
     * Getting the EMV parameters failed.
     */
    public static final int GetEMVParameterFailed                       = 4951;
    /**
     * Downloading the firmware failed.
     */
    public static final int FirmwareDownloadFailed                      = 4918;
    /**
     * Firmware update failed.
     */
    public static final int FirmwareUpdateError                         = 4919;
    /**
     * Firmware update is not allowed.
     */
    public static final int FirmwareUpdateNotAllowed                    = 4917;
    /**
     * Firmware update was cancelled.
     */
    public static final int FirmwareUpdateCancelled                     = 4892;
    /**
     * Connection error during the firmware update.
     */
    public static final int FirmwareUpdateConnectionError               = 4911;
    /**
     * Firmware update was interrupted.
     */
    public static final int FirmwareUpdateInterrupted                   = 4912;
    /**
     * The custom reference is invalid.
     */
    public static final int InvalidCustomReference                      = 4915;
    /**
     * The date is invalid.
     */
    public static final int InvalidDate                                 = 4953;
    /**
     * Getting the transaction history failed.
     */
    public static final int GetTransactionHistoryFailed                 = 4952;
    /**
     * The card is invalid.
     */
    public static final int InvalidCard                                 = 4991;
    /**
     * The transaction type is invalid. This is a separate value from TransactionTypeInvalid
     * (4503).
     */
    public static final int InvalidTransactionType                      = 4992;
    /**
     * The number of past days is invalid.
     */
    public static final int InvalidPastDays                             = 4954;
    /**
     * The page number is invalid.
     */
    public static final int InvalidPageNumber                           = 4957;
    /**
     * The start date is invalid.
     */
    public static final int InvalidStartDate                            = 4956;
    /**
     * The page size is invalid.
     */
    public static final int InvalidPageSize                             = 4958;
    /**
     * Getting the secure card entry page failed.
     */
    public static final int GetSecureCardEntryPageFailed                = 4905;
    /**
     * The original transaction type is invalid.
     */
    public static final int InvalidOriginalTransactionType              = 4900;
    /**
     * Reading the magnetic card data failed.
     */
    public static final int ReadMagneticCardDataFailed                  = 4903;
    /**
     * Reversal after the card was removed succeeded.
     */
    public static final int TransactionReversalCardRemovedSuccess       = 4933;
    /**
     * The host rejected the CVV. Every Host-prefixed code lies between 7001 and 7115. Values here
     * are not in numeric order, so look a code up by its value, not by its position.
     */
    public static final int HostCVVFail                                 = 7105;
    /**
     * The host reports that cash is not available.
     */
    public static final int HostCashNotAvailable                        = 7103;
    /**
     * The host revoked the authorization.
     */
    public static final int HostAuthRevoked                             = 7111;
    /**
     * The host reported a CVC error.
     */
    public static final int HostCVCError                                = 7082;
    /**
     * The host reports that the amount limit was exceeded.
     */
    public static final int HostAmountLimitExceeded                     = 7061;
    /**
     * The token reference number is invalid.
     */
    public static final int InvalidTokenReferenceNumber                 = 4913;
    /**
     * The token fee is invalid.
     */
    public static final int InvalidTokenFee                             = 4914;
    /**
     * The host reports that the count limit was exceeded.
     */
    public static final int HostCountLimitExceeded                      = 7065;
    /**
     * The API version is missing. This is a separate value from InvalidApiVersion (2010).
     */
    public static final int MissingAPIVersion                           = 4985;
    /**
     * Decryption failed. This and InvalidKsn (5101) are the only 51xx codes.
     */
    public static final int DecryptionError                             = 5100;
    /**
     * The Ksn value is invalid.
     */
    public static final int InvalidKsn                                  = 5101;
    /**
     * The system trace audit number is invalid.
     */
    public static final int InvalidSystemTraceAuditNumber                = 4923;
    /**
     * The host has no route.
     */
    public static final int HostNoRoute                                 = 7092;
    /**
     * The host reports that the card is blocked. This is a separate value from CardBlocked (6005).
     */
    public static final int HostCardBlocked                             = 7078;
    /**
     * The stored client transaction ID is invalid.
     */
    public static final int InvalidStoredClientTransactionID            = 4909;
    /**
     * The host returned a referral.
     */
    public static final int HostRefer                                   = 7001;
    /**
     * The host asks for the data to be entered again.
     */
    public static final int HostReenter                                 = 7019;
    /**
     * An email error occurred. 5200 stands apart from SendEmailReceiptFailed (4966) and
     * InvalidEmailAddress (4949).
     */
    public static final int EmailError                                  = 5200;
    /**
     * The host forwards the request to the issuer.
     */
    public static final int HostForwardToIssuer                         = 7113;
    /**
     * The host forced STIP.
     */
    public static final int HostForceSTIP                               = 7102;
    /**
     * The host reported a security violation.
     */
    public static final int HostSecurityViolation                       = 7063;
    /**
     * The host reports an unlawful transaction.
     */
    public static final int HostUnlawfullTransaction                    = 7093;
    /**
     * The EMV parameter configuration is invalid.
     */
    public static final int InvalidEMVParameterConfiguration            = 4899;
    /**
     * The host was unable to locate what was requested.
     */
    public static final int HostUnableToLocate                          = 7076;
    /**
     * The client version is missing.
     */
    public static final int MissingClientVersion                        = 4984;
    /**
     * The host reports that the PIN retry limit was exceeded.
     */
    public static final int HostPINRetryExceeded                        = 7075;
    /**
     * The client transaction ID is invalid.
     */
    public static final int InvalidClientTransactionID                  = 4982;
    /**
     * The amount is invalid. This is a separate value from HostInvalidAmount (7013).
     */
    public static final int InvalidAmount                               = 4990;
    /**
     * A network error occurred.
     */
    public static final int NetworkError                                = 4901;
    /**
     * The token identifier is invalid.
     */
    public static final int InvalidTokenIdentifier                      = 4904;
    /**
     * The host reports that the card has expired. This is a separate value from
     * StoreAndForwardCardExpired (6020).
     */
    public static final int HostExpiredCard                             = 7054;
    /**
     * The host reports that the cashback is over the limit.
     */
    public static final int HostCashbackOverLimit                       = 7104;
    /**
     * The host reports no issuer.
     */
    public static final int HostNoIssuer                                = 7015;
    /**
     * The column number is invalid.
     */
    public static final int InvalidColumnNumber                         = 4897;
    /**
     * The row number is invalid.
     */
    public static final int InvalidRowNumber                            = 4898;
    /**
     * The host reported a STIP error.
     */
    public static final int HostSTIPError                               = 7091;
    /**
     * The host reports an invalid biller.
     */
    public static final int HostInvalidBiller                           = 7106;
    /**
     * The display text is invalid.
     */
    public static final int InvalidDisplayText                          = 4896;
    /**
     * The authorization code is invalid.
     */
    public static final int InvalidAuthorizationCode                    = 4924;
    /**
     * The end date is invalid. Its counterpart InvalidStartDate is 4956, one below.
     */
    public static final int InvalidEndDate                              = 4955;
    /**
     * The host reports a restricted card.
     */
    public static final int HostRestrictedCard                          = 7062;
    /**
     * The host revoked all authorizations.
     */
    public static final int HostAllAuthRevoked                          = 7112;
    /**
     * The host reports an invalid merchant. This is a separate value from InvalidMerchantId
     * (4916).
     */
    public static final int HostInvalidMerchant                         = 7003;
    /**
     * The host reports that the issuer is unavailable.
     */
    public static final int HostIssuerUnavailable                       = 7080;
    /**
     * The SSL certificate used for the network call is invalid.
     */
    public static final int NetworkInvalidSSLCertificate                = 4947;
    /**
     * The network URL is malformed. This is a separate value from InvalidBaseURL (4891).
     */
    public static final int NetworkMalformedURL                         = 4946;
    /**
     * The host reports a stop payment order.
     */
    public static final int HostStopPaymentOrder                        = 7110;
    /**
     * The host reports no checking account.
     */
    public static final int HostNoCheckingAccount                       = 7052;
    /**
     * The host reports no savings account.
     */
    public static final int HostNoSavingsAccount                        = 7053;
    /**
     * The host reports an unsafe PIN.
     */
    public static final int HostUnsafePIN                               = 7108;
    /**
     * The host returned NSF.
     */
    public static final int HostNSF                                     = 7051;
    /**
     * The host is offline.
     */
    public static final int HostOffline                                 = 7115;
    /**
     * The host does not permit a surcharge.
     */
    public static final int HostSurchargeNotPermitted                   = 7101;
    /**
     * The host returned a special referral. This is a separate value from HostRefer (7001).
     */
    public static final int HostReferralSpecial                         = 7002;
    /**
     * The host reports a lost card.
     */
    public static final int HostLostCard                                = 7041;
    /**
     * The host reports a stolen card.
     */
    public static final int HostStolenCard                              = 7043;
    /**
     * The host suspects fraud.
     */
    public static final int HostSuspectedFraud                          = 7059;
    /**
     * The host reports that card authentication failed.
     */
    public static final int HostCardAuthenticationFail                  = 7109;
    /**
     * The host returned do not honor.
     */
    public static final int HostDoNotHonor                              = 7005;
    /**
     * The host returned a general error.
     */
    public static final int HostError                                   = 7006;
    /**
     * The host reports that a file is unavailable.
     */
    public static final int HostFileUnavailable                         = 7028;
    /**
     * The host reports inconsistent data.
     */
    public static final int HostInconsistentData                        = 7077;
    /**
     * The host reports an incorrect PIN.
     */
    public static final int HostIncorrectPIN                            = 7055;
    /**
     * The host reports an invalid account.
     */
    public static final int HostInvalidAccount                          = 7014;
    /**
     * The host reports an invalid amount. This is a separate value from InvalidAmount (4990).
     */
    public static final int HostInvalidAmount                           = 7013;
    /**
     * The host reports an invalid transaction.
     */
    public static final int HostInvalidTransaction                      = 7012;
    /**
     * The host took no action.
     */
    public static final int HostNoActionTaken                           = 7021;
    /**
     * The host has no record.
     */
    public static final int HostNoRecord                                = 7025;
    /**
     * The host returned not allowed. This is 7058, one above HostNotPermitted (7057).
     */
    public static final int HostNotAllowed                              = 7058;
    /**
     * The host returned not permitted.
     */
    public static final int HostNotPermitted                            = 7057;
    /**
     * The host declined the PIN change.
     */
    public static final int HostPINChangeDeclined                       = 7107;
    /**
     * The host reports a PIN verification error.
     */
    public static final int HostPINVerificationError                    = 7083;
    /**
     * The host asks for the card to be picked up.
     */
    public static final int HostPickupCard                              = 7004;
    /**
     * The host asks for the card to be picked up in a special case. This is a separate value from
     * HostPickupCard (7004).
     */
    public static final int HostPickupCardSpecial                       = 7007;
    /**
     * The host reports a system malfunction.
     */
    public static final int HostSystemMalfunction                       = 7096;
    /**
     * The host reported a VIC error.
     */
    public static final int HostVICError                                = 7081;
    /**
     * The answer is invalid.
     */
    public static final int InvalidAnswer                               = 4948;
    /**
     * The application is invalid.
     */
    public static final int InvalidApplication                          = 4983;
    /**
     * The email address is invalid.
     */
    public static final int InvalidEmailAddress                         = 4949;
    /**
     * The idle shutdown timeout is invalid.
     */
    public static final int InvalidIdleShutdownTimeout                  = 4902;
    /**
     * The merchant ID is invalid.
     */
    public static final int InvalidMerchantId                           = 4916;
    /**
     * The API key is missing. This is a separate value from InvalidAPIKey (4895).
     */
    public static final int MissingAPIKey                               = 4998;
    /**
     * The password is missing.
     */
    public static final int MissingPassword                             = 4996;
    /**
     * The user name is missing.
     */
    public static final int MissingUserName                             = 4997;
    /**
     * An error occurred in the store and forward database.
     */
    public static final int StoreAndForwardDatabaseError                = 4910;
    /**
     * Store and forward is not enabled.
     */
    public static final int StoreAndForwardNotEnabled                   = 4906;
    /**
     * The stored transaction has already been completed.
     */
    public static final int StoredTransactionAlreadyCompleted           = 4908;
    /**
     * An unknown error occurred. This is a separate value from UnknownSystemError (1001) and
     * UnknownRequestError (2002).
     */
    public static final int UnknownError                                = 4999;

}
