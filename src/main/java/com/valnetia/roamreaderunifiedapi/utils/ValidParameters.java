/*
 * Holds, for four EMV commands, the set of parameters each accepts and whether each is mandatory,
 * and checks a parameter map against those sets. The static block fills the map once when the
 * class loads. check reads the command from the map, looks up its set through getList, and reports
 * a mandatory parameter that is absent. For commands not in the map, only the presence of the
 * command itself is checked.
 */
package com.valnetia.roamreaderunifiedapi.utils;

import com.valnetia.roamreaderunifiedapi.constants.Command;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.data.EMVTag;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ValidParameters {
	
	/**
	 * Public and mutable: entries are keyed by command, and each value holds both the mandatory
	 * and the optional tags for that command.
	 */
	public static final Map<Command, Set<EMVTag>> tagsByCommand = new HashMap<>();

	static {
		// Runs when the class is first loaded, so check and getList see filled sets before any
		// call.
		initTags();
	}

	/**
	 * Each call builds new sets and puts them under the same four commands, replacing earlier
	 * entries.
	 */
	public static void initTags() {
		//Start Transaction
		Set<EMVTag> tagsForCommand = new HashSet<>();
		// Start transaction requires the command, currency code, transaction type and date; every
		// other parameter in this set is optional.
		tagsForCommand.add(new EMVTag(Parameter.Command, true));
		tagsForCommand.add(new EMVTag(Parameter.TransactionCurrencyCode, true));
		tagsForCommand.add(new EMVTag(Parameter.TransactionType, true));
		// Amounts may come in numeric or binary form; neither is required, so a start with no
		// amount still passes check.
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedNumeric, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedBinary, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountOtherNumeric, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountOtherBinary, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionCurrencyExponent, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionDate, true));
		tagsForCommand.add(new EMVTag(Parameter.AcquirerIdentifier, false));
		tagsForCommand.add(new EMVTag(Parameter.MerchantCategoryCode, false));
		tagsForCommand.add(new EMVTag(Parameter.MerchantIdentifier, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalCountryCode, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalIdentification, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalRiskManagementData, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionTime, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalCapabilities, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalType, false));
		tagsForCommand.add(new EMVTag(Parameter.POSEntryMode, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountReferenceCurrency, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionReferenceCurrency, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionReferenceCurrencyExponent, false));
		tagsForCommand.add(new EMVTag(Parameter.AdditionalTerminalCapabilities, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionSequenceCounter, false));
		tagsForCommand.add(new EMVTag(Parameter.DefaultValueForDDOL, false));
		tagsForCommand.add(new EMVTag(Parameter.DefaultValueForTDOL, false));
		tagsForCommand.add(new EMVTag(Parameter.AuthorizationResponseCodeList, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalConfiguration, false));
		tagsForCommand.add(new EMVTag(Parameter.OverallContactlessTransactionLimit, false));
		tagsForCommand.add(new EMVTag(Parameter.PINEntryDisplayPromptString, false));
		tagsForCommand.add(new EMVTag(Parameter.ExtraProgressMessageFlag, false));
		tagsForCommand.add(new EMVTag(Parameter.RetryConfigurationFlag, false));
		tagsForCommand.add(new EMVTag(Parameter.AcquirerExclusionList, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionClass, false));
		tagsForCommand.add(new EMVTag(Parameter.KSN, false));
		tagsForCommand.add(new EMVTag(Parameter.EncryptedTrack, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINBlockKeyLocator, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINBlockFormat, false));
		tagsForCommand.add(new EMVTag(Parameter.P2Field, false));
		tagsForCommand.add(new EMVTag(Parameter.GenerateACControl, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalApplicationVersionNumber, false));
		tagsForCommand.add(new EMVTag(Parameter.ForceOnlinePIN, false));
		tagsForCommand.add(new EMVTag(Parameter.EnableContactlessPINBypass, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionCategoryCode, false));
		tagsForCommand.add(new EMVTag(Parameter.EnableUSQuickChipMode, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINKeyLocator, false));
		tagsForCommand.add(new EMVTag(Parameter.EnablePinOnGlass, false));
		tagsForCommand.add(new EMVTag(Parameter.PinByPassCFG, false));
		tagsForCommand.add(new EMVTag(Parameter.EnableUSDebitCreditMenu, false));
		tagsForCommand.add(new EMVTag(Parameter.USDebitCreditMenuFilter, false));
		tagsForCommand.add(new EMVTag(Parameter.MagStripeFallbackRules, false));
		tagsForCommand.add(new EMVTag(Parameter.MinBatteryLevel, false));
		// The same variable is then pointed at a new set, so each command keeps its own set rather
		// than sharing one.
		tagsByCommand.put(Command.EMVStartTransaction, tagsForCommand);
		
		//Card Data Response
		tagsForCommand = new HashSet<>();
		// Transaction data requires the command, the floor limit, the threshold value, both target
		// percentages and the three terminal action codes.
		tagsForCommand.add(new EMVTag(Parameter.Command, true));
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedBinary, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedNumeric, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountOtherBinary, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountOtherNumeric, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountOfLasttransactionWithSameCard, false));
		tagsForCommand.add(new EMVTag(Parameter.CardIsInTheHotlist, false));
		tagsForCommand.add(new EMVTag(Parameter.TransactionForcedOnline, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalCountryCode, false));
		tagsForCommand.add(new EMVTag(Parameter.TerminalFloorLimit, true));
		tagsForCommand.add(new EMVTag(Parameter.TerminalCapabilities, false));
		tagsForCommand.add(new EMVTag(Parameter.ThresholdValue, true));
		tagsForCommand.add(new EMVTag(Parameter.TargetPercentage, true));
		tagsForCommand.add(new EMVTag(Parameter.Maximumtargetpercentage, true));
		tagsForCommand.add(new EMVTag(Parameter.TerminalActionCodeDefault, true));
		tagsForCommand.add(new EMVTag(Parameter.TerminalActionCodeDenial, true));
		tagsForCommand.add(new EMVTag(Parameter.TerminalActionCodeOnline, true));
		tagsForCommand.add(new EMVTag(Parameter.DefaultValueForDDOL, false));
		tagsForCommand.add(new EMVTag(Parameter.DefaultValueForTDOL, false));
		tagsForCommand.add(new EMVTag(Parameter.PINEntryDisplayPromptString, false));
		tagsForCommand.add(new EMVTag(Parameter.VerificationonlyTransactionFlag, false));
		tagsForCommand.add(new EMVTag(Parameter.MasterSessionKeyLocator, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINBlockKeyLocator, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINBlockFormat, false));
		tagsForCommand.add(new EMVTag(Parameter.KSN, false));
		tagsForCommand.add(new EMVTag(Parameter.EncryptedTrack, false));
		tagsForCommand.add(new EMVTag(Parameter.OnlinePINKeyLocator, false));
		tagsForCommand.add(new EMVTag(Parameter.PinByPassCFG, false));
		tagsByCommand.put(Command.EMVTransactionData, tagsForCommand);
		
		//Complete Transaction
		tagsForCommand = new HashSet<>();
		tagsForCommand.add(new EMVTag(Parameter.Command, true));
		// Completion requires only the command and the result of the online process.
		tagsForCommand.add(new EMVTag(Parameter.ResultofOnlineProcess, true));
		tagsForCommand.add(new EMVTag(Parameter.IssuerScript1, false));
		tagsForCommand.add(new EMVTag(Parameter.IssuerScript2, false));
		tagsForCommand.add(new EMVTag(Parameter.WrapperforIssuerScriptTagWithIncorrectLength, false));
		tagsForCommand.add(new EMVTag(Parameter.AuthorizationCode, false));
		tagsForCommand.add(new EMVTag(Parameter.AuthorizationResponseCode, false));
		tagsForCommand.add(new EMVTag(Parameter.IssuerAuthenticationData, false));
		tagsForCommand.add(new EMVTag(Parameter.AuthorizationResponseCodeList, false));
		tagsForCommand.add(new EMVTag(Parameter.KSN, false));
		tagsForCommand.add(new EMVTag(Parameter.EncryptedTrack, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedBinary, false));
		tagsForCommand.add(new EMVTag(Parameter.AmountAuthorizedNumeric, false));
		tagsForCommand.add(new EMVTag(Parameter.GenerateACControl, false));
	
		tagsByCommand.put(Command.EMVCompleteTransaction, tagsForCommand);
		
		//Stop Transaction
		tagsForCommand = new HashSet<>();
		// Stop requires only the command, which check already tests before looking at any set, so
		// a stop map that carries a command passes.
		tagsForCommand.add(new EMVTag(Parameter.Command, true));
		tagsForCommand.add(new EMVTag(Parameter.AlternateMessageForRemoveCardPrompt, false));
		tagsForCommand.add(new EMVTag(Parameter.ContactlessSignatureCheckResult, false));

		tagsByCommand.put(Command.EMVTransactionStop, tagsForCommand);
	}
	
	/**
	 * Returns the parameter that makes the map invalid, or null when none is missing. Example: a
	 * map with Command set to EMVStartTransaction plus currency code and transaction type but no
	 * date returns TransactionDate.
	 */
	public static Parameter check(Map<Parameter, Object> parameters) {
		
		// A value under Command that is not a Command throws ClassCastException here; a key
		// present with a null value counts as missing.
		Command command = (Command) parameters.get(Parameter.Command);
		if(command == null) {
			return Parameter.Command;
		}
		
		Set<EMVTag> list = getList(command);
		if(list != null) {
			// Set iteration order is not fixed, so when several mandatory parameters are missing,
			// which one is returned can vary.
			for(EMVTag tag : list) {
				// Only the presence of the key is tested; the value's type and content are not
				// examined.
				if(tag.isMandatory() && !parameters.containsKey(tag.getParam())) {
					return tag.getParam();
				}
			}
		}
		// Also reached for a command with no entry, since a null set skips the loop.
		return null;
	}
	
	/**
	 * Returns the live set from the map, or null for a command with no entry.
	 */
	public static Set<EMVTag> getList(Command command) {
		return tagsByCommand.get(command);
	}
}
