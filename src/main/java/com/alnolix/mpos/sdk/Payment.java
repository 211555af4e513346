package com.alnolix.mpos.sdk;

import android.util.Log;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.GetPendingTransactionsCallback;
import com.alnolix.mpos.sdk.callbacks.ReversePendingTransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionTypeSelectionCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.request.AVSOnlyTransactionRequest;
import com.alnolix.mpos.sdk.request.BalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.CashRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CashSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthAdjustTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthCompleteTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditBalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditReauthTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditResaleTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleAdjustTransactionRequest;
import com.alnolix.mpos.sdk.request.CreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitBalanceInquiryTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitCardRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.DebitSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCardSaleTransactionWithCardReaderRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedCreditForceSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.KeyedTokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.PartialVoidTransactionRequest;
import com.alnolix.mpos.sdk.request.RefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.SCETransactionRequest;
import com.alnolix.mpos.sdk.request.SaleTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenEnrollmentTransactionRequest;
import com.alnolix.mpos.sdk.request.TokenSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.VoidTransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.alnolix.mpos.sdk.utils.InputParameterValidation;
import com.alnolix.mpos.sdk.utils.Runner;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Payment {

  /**
   * This ID is set by storeCallback. ResponseCallback uses it to route progress messages and final
   * responses to the right callback.
   */
  public volatile String currentTransactionId;
  /**
   * Maps each transaction ID to the callback given to storeCallback. An entry is removed once its
   * final response has been delivered.
   */
  public final Map<String, TransactionCallback> callbacks= new HashMap<>();
  /**
   * Maps each transaction ID to a response that arrived before a callback was stored for it. Each
   * value is the map built in saveTransactionResponse.
   */
  public final Map<String, Object> savedResponses = new HashMap<>();

  /**
   * Processes a secure card entry transaction. The response is delivered to the
   * callback stored for the current transaction ID.
   *
   * @param transactionRequest represents a secure card entry transaction request
   */
  public void processSecureCardEntry(final SCETransactionRequest transactionRequest,
                                     final String data1,
                                     final String data2,
                                     final String data3) {
    // The request and data strings are passed through unchecked. Results go to the callback that
    // storeCallback stored for currentTransactionId, or are saved if no callback has been stored
    // yet.
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processSecureCardEntryTransaction(transactionRequest,
                data1,
                data2,
                data3,
                new ResponseCallback());
      }
    });
  }

  /**
   * Aborts the current transaction.
   */
  public void abortTransaction() {
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.abortTransaction();
      }
    });
  }

  /**
   * Retrieves the list of pending mPOS transactions.
   *
   * @param callback receives the list of pending transactions
   */
  public void getPendingTransactions(final GetPendingTransactionsCallback callback)
      throws IllegalArgumentException {
    // Arguments are checked on the calling thread, so a null throws IllegalArgumentException here,
    // before any work is queued.
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.getPendingTransactions(callback);
      }
    });
  }

  /**
   * Determines whether or not the SDK has any pending transactions.
   *
   * @return true = has pending transactions waiting on processing; false = Don't have pending transactions.
   */
  public boolean hasPendingTransactions() {
    // Unlike the other calls, this runs straight away on the calling thread, because its result
    // has to be returned.
    return NativeHelper.hasPendingTransactions();
  }

  /**
   * Remove pending reversal transactions before the next transaction is processed.
   */
  public void ignorePendingReversalsBeforeNextTransaction() {
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.ignorePendingReversalsBeforeNextTransaction();
      }
    });
  }

  /**
   * Ignores a pending mPOS transaction in the SDK.
   *
   * @param transactionId ID of the pending transaction
   */
  public void ignorePendingTransaction(final String transactionId) throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionId, "transactionID cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.ignorePendingTransaction(transactionId);
      }
    });
  }

  /**
   * This method processes address verification card transaction
   *
   * @param transactionRequest represents a AVSOnlyTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processAVSOnlyTransactionWithCardReader(final AVSOnlyTransactionRequest transactionRequest,
                                                      final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processAVSOnlyTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Balance Inquiry card transaction.
   *
   * @param transactionRequest represents a BalanceInquiryTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processBalanceInquiryWithCardReader(final BalanceInquiryTransactionRequest transactionRequest,
                                                  final TransactionCallback callback,
                                                  final TransactionTypeSelectionCallback typeSelectionCallback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    // The same message is used for both callbacks, so the exception text alone cannot tell you
    // which of the two was null.
    InputParameterValidation.requiresNonNull(typeSelectionCallback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processBalanceInquiryWithCardReader(transactionRequest, callback, typeSelectionCallback);
      }
    });
  }

  /**
   * This method processes Cash Refund transaction
   *
   * @param transactionRequest represents a CashRefundTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCashRefundTransaction(final CashRefundTransactionRequest transactionRequest,
                                           final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCashRefundTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Cash Sale transaction
   *
   * @param transactionRequest represents a CashSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCashTransaction(final CashSaleTransactionRequest transactionRequest,
                                     final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCashTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card authorization adjustment transaction
   *
   * @param transactionRequest represents a CreditAuthAdjustTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditAuthAdjustTransaction(final CreditAuthAdjustTransactionRequest transactionRequest,
                                                 final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditAuthAdjustTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card authorization complete transaction
   *
   * @param transactionRequest represents a CreditAuthCompleteTransactionRequest transaction request
   * @param callback   return back the TransactionResponse
   */
  public void processCreditAuthCompleteTransaction(final CreditAuthCompleteTransactionRequest transactionRequest,
                                                   final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditAuthCompleteTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes authorization card transaction.
   *
   * @param transactionRequest represents a CreditAuthTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditAuthTransactionWithCardReader(final CreditAuthTransactionRequest transactionRequest,
                                                         final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processAuthTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Credit Balance Inquiry card transaction.
   *
   * @param transactionRequest represents a CreditBalanceInquiryTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditBalanceInquiryWithCardReader(final CreditBalanceInquiryTransactionRequest transactionRequest,
                                                        final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditBalanceInquiryWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card force sale transaction
   *
   * @param transactionRequest represents a CreditForceSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditForceSaleTransactionWithCardReader(final CreditForceSaleTransactionRequest transactionRequest,
                                                              final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditForceTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card re-authorization transaction.
   *
   * @param transactionRequest represents a CreditReauthTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditReauthTransaction(final CreditReauthTransactionRequest transactionRequest,
                                             final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditReauthTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit refund transaction
   *
   * @param transactionRequest represents a CreditRefundTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditRefundTransaction(final CreditRefundTransactionRequest transactionRequest,
                                             final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditRefundTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card refund transaction
   *
   * @param transactionRequest represents a CreditCardRefundTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditRefundWithCardReader(final CreditCardRefundTransactionRequest transactionRequest,
                                                final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditRefundWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes credit card resale transaction
   *
   * @param transactionRequest represents a CreditResaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditResaleTransaction(final CreditResaleTransactionRequest transactionRequest,
                                             final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditResaleTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes  credit card sale adjustment transaction
   *
   * @param transactionRequest represents a CreditSaleAdjustTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditSaleAdjustTransaction(final CreditSaleAdjustTransactionRequest transactionRequest,
                                                 final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditSaleAdjustTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Credit Sale transaction with a card reader.
   *
   * @param transactionRequest represents a CreditSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processCreditSaleTransactionWithCardReader(final CreditSaleTransactionRequest transactionRequest,
                                                         final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processCreditSaleTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Debit Balance Inquiry card transaction.
   *
   * @param transactionRequest represents a DebitBalanceInquiryTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processDebitBalanceInquiryWithCardReader(final DebitBalanceInquiryTransactionRequest transactionRequest,
                                                       final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processDebitBalanceInquiryWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Debit Refund transaction
   *
   * @param transactionRequest represents a DebitCardRefundTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processDebitRefundWithCardReader(final DebitCardRefundTransactionRequest transactionRequest,
                                               final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processDebitRefundWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Debit Sale transaction.
   *
   * @param transactionRequest represents a DebitSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processDebitSaleTransactionWithCardReader(final DebitSaleTransactionRequest transactionRequest,
                                                        final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processDebitSaleTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes keyed credit authorization transactions
   *
   * @param transactionRequest represents a KeyedCreditAuthTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processKeyedCreditAuthTransaction(final KeyedCreditAuthTransactionRequest transactionRequest,
                                                final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processKeyedCreditAuthTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes keyed credit force sale transaction
   *
   * @param transactionRequest represents a KeyedCreditForceSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processKeyedCreditForceSaleTransaction(final KeyedCreditForceSaleTransactionRequest transactionRequest,
                                                     final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processKeyedCreditForceTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes keyed token enrollment transactions
   *
   * @param transactionRequest represents a KeyedTokenEnrollmentTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processKeyedTokenEnrollment(final KeyedTokenEnrollmentTransactionRequest transactionRequest,
                                          final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processKeyedTokenEnrollment(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes keyed transaction
   *
   * @param transactionRequest represents a KeyedCardSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processKeyedTransaction(final KeyedCardSaleTransactionRequest transactionRequest,
                                      final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processKeyedTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes keyed transaction with a card reader.
   *
   * @param transactionRequest represents a KeyedCardSaleTransactionWithCardReaderRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processKeyedTransactionWithCardReader(final KeyedCardSaleTransactionWithCardReaderRequest transactionRequest,
                                                    final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processKeyedTransactionWithCardReader(transactionRequest, callback);
      }
    });
  }

  /**
   * This method processes a partial void transaction.
   *
   * @param voidTransactionRequest represents a PartialVoidTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processPartialVoidTransaction(final PartialVoidTransactionRequest voidTransactionRequest,
                                            final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(voidTransactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processPartialVoidTransaction(voidTransactionRequest, callback);
      }
    });
  }

  /**
   * This method processes Refund transaction with a card reader.
   *
   * @param transactionRequest represents a RefundTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processRefundWithCardReader(final RefundTransactionRequest transactionRequest,
                                          final TransactionCallback callback,
                                          final TransactionTypeSelectionCallback transactionTypeSelectionCallback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    // The same message is used for both callbacks, so the exception text alone cannot tell you
    // which of the two was null.
    InputParameterValidation.requiresNonNull(transactionTypeSelectionCallback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processRefundWithCardReader(transactionRequest, callback, transactionTypeSelectionCallback);
      }
    });
  }

  /**
   * This method processes Sale transaction with a card reader.
   *
   * @param transactionRequest represents a SaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processSaleTransactionWithCardReader(final SaleTransactionRequest transactionRequest,
                                                   final TransactionCallback callback,
                                                   final TransactionTypeSelectionCallback transactionTypeSelectionCallback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    InputParameterValidation.requiresNonNull(transactionTypeSelectionCallback, "TransactionTypeSelectionCallback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processSaleTransactionWithCardReader(transactionRequest, callback, transactionTypeSelectionCallback);
      }
    });
  }

  /**
   * This method processes token enrollment card transaction
   *
   * @param tokenEnrollmentTransactionRequest represents a TokenEnrollmentTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processTokenEnrollmentWithCardReader(final TokenEnrollmentTransactionRequest tokenEnrollmentTransactionRequest,
                                                   final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(tokenEnrollmentTransactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processTokenEnrollmentWithCardReader(tokenEnrollmentTransactionRequest, callback);
      }
    });
  }

  /**
   * This method processes token sale transaction
   *
   * @param tokenSaleTransactionRequest represents a TokenSaleTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processTokenSaleTransaction(final TokenSaleTransactionRequest tokenSaleTransactionRequest,
                                          final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(tokenSaleTransactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processTokenSaleTransaction(tokenSaleTransactionRequest, callback);
      }
    });
  }

  /**
   * This method processes a void transaction.
   *
   * @param transactionRequest represents a VoidTransactionRequest transaction request
   * @param callback return back the TransactionResponse
   */
  public void processVoidTransaction(final VoidTransactionRequest transactionRequest,
                                     final TransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(transactionRequest, "transactionRequest cannot be null");
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processVoidTransaction(transactionRequest, callback);
      }
    });
  }

  /**
   * This method reverses all pending mPOS transactions in the SDK.
   *
   * @param callback return back the ReversePendingTransactionCallback
   */
  public void reverseAllPendingTransactions(final ReversePendingTransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    // Uses a timeout of 10 seconds. The callback is checked again in the overload this calls.
    reverseAllPendingTransactions(10, callback);
  }

  /**
   * Only validates that the transaction ID is not null.
   */
  @Deprecated
  public void signatureCapturedElseWhere(final String transactionID) {
    // Apart from this null check, the call does nothing.
    InputParameterValidation.requiresNonNull(transactionID, "transactionID cannot be null");
  }

  /**
   * Processes a secure card entry Credit Sale transaction. The response is delivered to the
   * callback stored for the current transaction ID.
   *
   * @param transactionRequest represents a secure card entry credit sale transaction request
   */
  public void processSecureCardEntryCreditSale(final SCECreditSaleTransactionRequest transactionRequest,
                                               final String data1,
                                               final String data2,
                                               final String data3) {
    // Same flow as processSecureCardEntry. The request and data strings are not checked.
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processSecureCardEntryCreditSaleTransaction(transactionRequest,
                data1,
                data2,
                data3,
                new ResponseCallback());
      }
    });
  }

  /**
   * Processes a secure card entry Credit Auth transaction. The response is delivered to the
   * callback stored for the current transaction ID.
   *
   * @param transactionRequest SCECreditAuthTransactionRequest
   */
  public void processSecureCardEntryCreditAuth(final SCECreditAuthTransactionRequest transactionRequest,
                                               final String data1,
                                               final String data2,
                                               final String data3) {
    // Same flow as processSecureCardEntry. The request and data strings are not checked.
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processSecureCardEntryCreditAuthTransaction(transactionRequest,
                data1,
                data2,
                data3,
                new ResponseCallback());
      }
    });
  }

  /**
   * @return always true
   */
  @Deprecated
  public boolean supportsDebitTransactionWithEMV() {
    return true;
  }

  /**
   * This method reverses all pending mPOS transactions in the SDK.
   *
   * @param timeoutSecond  timeout in seconds
   * @param callback 	   return back the ReversePendingTransactionCallback
   */
  public void reverseAllPendingTransactions(final int timeoutSecond,
                                            final ReversePendingTransactionCallback callback)
      throws IllegalArgumentException {
    InputParameterValidation.requiresNonNull(callback, "Callback cannot be null");
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        // timeoutSecond is passed on unchecked, so zero and negative values reach the native call
        // as given.
        NativeHelper.reverseAllPendingTransactions(timeoutSecond, callback);
      }
    });
  }

  /**
   * @return always an empty string
   */
  @Deprecated
  public String getReferenceForTransactionWithPendingSignature() {
    return "";
  }

  /**
   * Processes a secure card entry Credit Refund transaction. The response is delivered to the
   * callback stored for the current transaction ID.
   *
   * @param transactionRequest represents a secure card entry credit refund transaction request
   */
  public void processSecureCardEntryCreditRefund(final SCECreditRefundTransactionRequest transactionRequest,
                                                 final String data1,
                                                 final String data2,
                                                 final String data3) {
    // Same flow as processSecureCardEntry. The request and data strings are not checked.
    Runner.getInstance().run(new Runnable() {
      @Override
      public void run() {
        NativeHelper.processSecureCardEntryCreditRefundTransaction(transactionRequest,
                data1,
                data2,
                data3,
                new ResponseCallback());
      }
    });
  }

  /**
   * Links a caller's callback to a secure card entry transaction and makes that ID the one
   * ResponseCallback reports to. Callers may do this before or after the response arrives. If the
   * response came first, it was kept in savedResponses and is delivered from here right away.
   * Storing a second callback under the same ID replaces the first one.
   */
  public void storeCallback(String transactionId, TransactionCallback callback) {
    // This is set before the callback goes into the map and outside any lock. Progress and done
    // events that arrive after this point are sent to this ID, even if an earlier transaction has
    // not finished.
    currentTransactionId = transactionId;
    synchronized (callbacks) {
      Log.i("SecureCardEntry", "Saving callback");
      callbacks.put(transactionId, callback);
    }
    // Checked outside the savedResponses lock. A response saved between this check and the end of
    // this method is not posted here; it stays saved until another callback is stored for this ID.
    if (savedResponses.containsKey(transactionId)) {
      Log.i("SecureCardEntry", "Saved response found");
      postSavedResponse(transactionId);
    } else {
      Log.i("SecureCardEntry", "No saved response found");
    }
  }

  /**
   * Keeps a response that arrived before any callback was stored for the current transaction ID.
   * The entry holds the code under "PAYMENT_RESPONSE_CODE" and the response under
   * "PAYMENT_RESPONSE", and postSavedResponse reads it back with those same keys.
   */
  public final void saveTransactionResponse(Integer paymentResponseCode, TransactionResponse paymentResponse) {
    Log.i("SecureCardEntry", "Saving transaction response");
    synchronized (savedResponses) {
      Map<String, Object> savedResponse = new HashMap<>();
      savedResponse.put("PAYMENT_RESPONSE_CODE", paymentResponseCode);
      savedResponse.put("PAYMENT_RESPONSE", paymentResponse);
      // The entry is stored under currentTransactionId as it is at save time. If storeCallback has
      // not run yet, that is the previous ID, or null before the first call, and the entry is only
      // delivered to a callback later stored under that same key. A second response saved under
      // the same ID replaces the first.
      savedResponses.put(currentTransactionId, savedResponse);
    }
  }

  /**
   * Delivers a response that arrived before its callback, then removes both the callback and the
   * saved entry so it is posted only once. It is only called after storeCallback has put a
   * callback under transactionId and a saved response has been found for that same ID. Without
   * either entry, the lookup returns null and the call throws. The lock on savedResponses is taken
   * first and the lock on callbacks second.
   */
  public final void postSavedResponse(String transactionId) {
    Log.i("SecureCardEntry", "Posting saved response");
    synchronized (savedResponses) {
      // Every saved entry is the HashMap built in saveTransactionResponse, so this cast holds for
      // anything this class stores.
      HashMap<String, Object> paymentResponse = (HashMap<String, Object>)savedResponses.get(transactionId);
      synchronized (callbacks) {
        // The callback's done runs while both locks are held. A done that stores another callback
        // or saves another response on a different thread will wait until this returns.
        callbacks.get(transactionId).done((Integer) paymentResponse.get("PAYMENT_RESPONSE_CODE"),
                (TransactionResponse) paymentResponse.get("PAYMENT_RESPONSE"));
        // The callback is removed only after done returns. If done throws, the callback and the
        // saved response both stay in their maps.
        callbacks.remove(transactionId);
      }
      savedResponses.remove(transactionId);
    }
  }

  /**
   * Forwards responses to the callback stored for the current transaction ID,
   * or saves them until such a callback is stored.
   */
  public class ResponseCallback implements TransactionCallback {

    @Override
    public void updateProgress(Integer statusReportCode, String statusReportMessage) {
      // The lookup is synchronized on callbacks, like done; the progress message is posted after
      // the lock is released.
      TransactionCallback callback;
      synchronized (callbacks) {
        callback = callbacks.get(currentTransactionId);
      }
      if (callback != null) {
        Log.i("SecureCardEntry", "Callback found");
        // When no matching callback is stored, progress messages are only logged and then dropped;
        // they are never saved for later.
        callback.updateProgress(statusReportCode, statusReportMessage);
      } else {
        Log.i("SecureCardEntry", "No callback available to post progress message");
      }
    }

    @Override
    public void done(Integer paymentResponseCode, TransactionResponse paymentResponse) {
      // These locks cover both the lookup and the removal, so a response is either delivered to a
      // stored callback or saved, never both. They are taken in the same order as in
      // postSavedResponse.
      synchronized (savedResponses) {
      synchronized (callbacks) {
        if (callbacks.size() > 0 && callbacks.containsKey(currentTransactionId)) {
          Log.i("SecureCardEntry", "Callback found");
          // The callback is removed after delivery, so a later done for the same ID goes to
          // saveTransactionResponse instead.
          callbacks.get(currentTransactionId).done(paymentResponseCode, paymentResponse);
          callbacks.remove(currentTransactionId);
        } else {
          Log.i("SecureCardEntry", "No callback available to post response");
          // This runs while both locks are held, taken in the same order as in postSavedResponse.
          saveTransactionResponse(paymentResponseCode, paymentResponse);
        }
      }
      }
    }

    /**
     * Application selection requests from the native layer are ignored here. The selection
     * callback is never invoked.
     */
    @Override
    public void applicationSelection(List<ApplicationIdentifier> applicationIdentifiers,
                                     ApplicationSelectionCallback applicationSelectionCallback){

    }
  }

}
