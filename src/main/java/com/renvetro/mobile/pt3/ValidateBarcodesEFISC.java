/*
 * Checks scanned barcode strings and turns them into a card number or an amount string. A
 * payment-number barcode must be 16 digits. validateCard reads its prefix and records the card
 * type in a static field, and calcCardNumDigits later reads that field to choose the digit layout.
 * The card number is built from the payment digits and a lookup on digits 3 to 5, and it ends with
 * a Luhn-style check digit. A due-date barcode must be 15 characters, with an MMDD date followed
 * by a numeric amount. The last card name and card BIN found are left in public static fields.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

public class ValidateBarcodesEFISC {

	/**
	 * Written by validateCard and read by calcCardNumDigits, so validateCard must run first on the
	 * same barcode; validateBarcode calls them in that order. Being static, the field is shared by
	 * every caller.
	 */
	private static String CARD_TYPE = "";

	private static String TYPE_BANK_CARD = "bank_card";
	private static String TYPE_DINERS_CARD = "diners_card";

	private static final int DUE_DATE_POS_START = 0;
	private static final int DUE_DATE_POS_END = 4;
	/**
	 * Length of a due-date barcode: four MMDD characters at index 0, and an amount running from
	 * index 7 to the end, which is eight characters.
	 */
	private static final int BALANCE_OR_DUE_LENGTH = 15;

	private static final int MONTHS = 12;
	private static final int FEB = 2;
	private static final int DAYS = 31;
	private static final int FEB_DAYS = 29;

	private static final int MM_END = 2;
	private static final int DD_START = 2;

	private static final int AMOUNT_POS_START = 7;

	/**
	 * Set as a side effect of calcCardNumDigits for the most recent barcode with a known BIN.
	 * Unknown BINs leave the previous name in place.
	 */
	public static String cardName = "";
	/**
	 * Set by calcCardNumDigits on every call. It is null when the payment BIN is not in the map.
	 */
	public static String cardBinNumber = "";

	private static final int BANK_CARD_LENGTH = 16;
	private static final String BANK_CARD_PREFIX = "021";
	private static final int BANK_CARD_BIN_START = 3;
	private static final int BANK_CARD_BIN_END = 6;
	private static final String PMNT_BIN_NUM_MASTER_C = "527";
	private static final String PMNT_BIN_NUM_FINANCE_CASH = "451";
	private static final String PMNT_BIN_NUM_MASTER_CLASSIC_1 = "574";
	private static final String PMNT_BIN_NUM_MASTER_CLASSIC_2 = "536";
	private static final String PMNT_BIN_NUM_MASTER_GOLD_1 = "505";
	private static final String PMNT_BIN_NUM_MASTER_GOLD_2 = "595";
	private static final String PMNT_BIN_NUM_MASTER_PLATINUM = "500";
	private static final String PMNT_BIN_NUM_READY_CASH = "569";
	private static final String PMNT_BIN_NUM_VISA_1 = "462";
	private static final String PMNT_BIN_NUM_VISA_2 = "440";
	private static final String PMNT_BIN_NUM_VISA_CLASSIC_1 = "418";
	private static final String PMNT_BIN_NUM_VISA_CLASSIC_2 = "470";
	private static final String PMNT_BIN_NUM_VISA_GOLD_1 = "413";
	private static final String PMNT_BIN_NUM_VISA_GOLD_2 = "469";
	private static final String PMNT_BIN_NUM_VISA_PLATINUM = "478";

	private static final String CARD_BIN_NUM_MASTER_C = "291";
	private static final String CARD_BIN_NUM_FINANCE_CASH = "027";
	private static final String CARD_BIN_NUM_MASTER_CLASSIC_1 = "433";
	private static final String CARD_BIN_NUM_MASTER_CLASSIC_2 = "449";
	private static final String CARD_BIN_NUM_MASTER_GOLD_1 = "408";
	private static final String CARD_BIN_NUM_MASTER_GOLD_2 = "452";
	private static final String CARD_BIN_NUM_MASTER_PLATINUM = "520";
	private static final String CARD_BIN_NUM_READY_CASH = "577";

	private static final String CARD_NAME_MASTER_C = "Master c";
	private static final String CARD_NAME_FINANCE_CASH = "Finance Cash";
	private static final String CARD_NAME_MASTER_CLASSIC_1 = "Master Classic";
	private static final String CARD_NAME_MASTER_CLASSIC_2 = "Master Classic";
	private static final String CARD_NAME_MASTER_GOLD_1 = "Master Gold";
	private static final String CARD_NAME_MASTER_GOLD_2 = "Master Gold";
	private static final String CARD_NAME_MASTER_PLATINUM = "Master Platinum";
	private static final String CARD_NAME_READY_CASH = "Ready Cash";

	private static final int BIN_NUM_SERIES_COUNT = 15;

	private static final String CARD_BIN_NUM_VISA_1 = "147";
	private static final String CARD_BIN_NUM_VISA_2 = "284";
	private static final String CARD_BIN_NUM_VISA_CLASSIC_1 = "563";
	private static final String CARD_BIN_NUM_VISA_CLASSIC_2 = "636";
	private static final String CARD_BIN_NUM_VISA_GOLD_1 = "563";
	private static final String CARD_BIN_NUM_VISA_GOLD_2 = "636";
	private static final String CARD_BIN_NUM_VISA_PLATINUM = "311";

	private static final String CARD_NAME_VISA_1 = "Visa";
	private static final String CARD_NAME_VISA_2 = "Visa";
	private static final String CARD_NAME_VISA_CLASSIC_1 = "Visa Classic";
	private static final String CARD_NAME_VISA_CLASSIC_2 = "Visa Classic";
	private static final String CARD_NAME_VISA_GOLD_1 = "Visa Gold";
	private static final String CARD_NAME_VISA_GOLD_2 = "Visa Gold";
	private static final String CARD_NAME_VISA_PLATINUM = "Visa Platinum";

	private static final int DINERS_CARD_LENGTH = 16;
	private static final String DINERS_CARD_PREFIX = "0001";
	private static final int CARD_BIN_NUM_DIGIT_1_DINERS_CLUB = 3;
	private static final int CARD_BIN_NUM_DIGIT_2_DINERS_CLUB = 6;

	/**
	 * Rebuilt on every call. The map has 15 entries, keyed by the three payment-number digits at
	 * indices 3 to 5, and each value is {card BIN digits, card name}. Several keys share a card
	 * name, and some share card BIN digits.
	 */
	private static Map<String, String[]> buildBankCardBinDigitMap() {
		Map<String, String[]> bankCardBinDigitMap = new HashMap<String, String[]>(
				BIN_NUM_SERIES_COUNT);

		bankCardBinDigitMap.put(PMNT_BIN_NUM_FINANCE_CASH, new String[] {
				CARD_BIN_NUM_FINANCE_CASH, CARD_NAME_FINANCE_CASH });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_C, new String[] {
				CARD_BIN_NUM_MASTER_C, CARD_NAME_MASTER_C });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_CLASSIC_1, new String[] {
				CARD_BIN_NUM_MASTER_CLASSIC_1, CARD_NAME_MASTER_CLASSIC_1 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_CLASSIC_2, new String[] {
				CARD_BIN_NUM_MASTER_CLASSIC_2, CARD_NAME_MASTER_CLASSIC_2 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_GOLD_1, new String[] {
				CARD_BIN_NUM_MASTER_GOLD_1, CARD_NAME_MASTER_GOLD_1 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_GOLD_2, new String[] {
				CARD_BIN_NUM_MASTER_GOLD_2, CARD_NAME_MASTER_GOLD_2 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_MASTER_PLATINUM, new String[] {
				CARD_BIN_NUM_MASTER_PLATINUM, CARD_NAME_MASTER_PLATINUM });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_READY_CASH, new String[] {
				CARD_BIN_NUM_READY_CASH, CARD_NAME_READY_CASH });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_1,
				new String[] { CARD_BIN_NUM_VISA_1, CARD_NAME_VISA_1 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_2,
				new String[] { CARD_BIN_NUM_VISA_2, CARD_NAME_VISA_2 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_CLASSIC_1, new String[] {
				CARD_BIN_NUM_VISA_CLASSIC_1, CARD_NAME_VISA_CLASSIC_1 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_CLASSIC_2, new String[] {
				CARD_BIN_NUM_VISA_CLASSIC_2, CARD_NAME_VISA_CLASSIC_2 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_GOLD_1, new String[] {
				CARD_BIN_NUM_VISA_GOLD_1, CARD_NAME_VISA_GOLD_1 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_GOLD_2, new String[] {
				CARD_BIN_NUM_VISA_GOLD_2, CARD_NAME_VISA_GOLD_2 });
		bankCardBinDigitMap.put(PMNT_BIN_NUM_VISA_PLATINUM, new String[] {
				CARD_BIN_NUM_VISA_PLATINUM, CARD_NAME_VISA_PLATINUM });

		return bankCardBinDigitMap;
	}

	/**
	 * Type 1 gives a card number, or null when the length, digits, prefix or BIN check fails. Type
	 * 2 gives the amount with leading zeros dropped, or null. Any other type gives null.
	 */
	public static String validateBarcode(int barcodeType, String barcode) {
		String barcodeValue = null;
		switch (barcodeType) {
		case 1: // Last Payment Number
			if (barcode.length() == BANK_CARD_LENGTH
					|| barcode.length() == DINERS_CARD_LENGTH) {
				// isDigitOnly runs first, so the later integer parsing in calcPmntNumDigits only
				// sees digits.
				if (isDigitOnly(barcode) && validateCard(barcode)) {
					barcodeValue = getCardNumber(barcode);
				}
			}
			break;
		case 2: // due date barcode
			if (barcode.length() == BALANCE_OR_DUE_LENGTH
					&& validateDate(barcode) && validateAmount(barcode)) {
				barcodeValue = getCardAmountCode(barcode);
			}
			break;

		default:
			break;
		}
		return barcodeValue;
	}

	/**
	 * A "021" prefix selects the bank layout and "0001" the Diners layout. Both branches require
	 * 16 characters. Any other prefix returns false and leaves CARD_TYPE unchanged.
	 */
	public static boolean validateCard(String cardValue) {
		boolean isValid = false;
		if (cardValue.length() == BANK_CARD_LENGTH
				&& cardValue.startsWith(BANK_CARD_PREFIX)) {
			CARD_TYPE = TYPE_BANK_CARD;
			isValid = true;
		} else if (cardValue.length() == BANK_CARD_LENGTH
				&& cardValue.startsWith(DINERS_CARD_PREFIX)) {
			CARD_TYPE = TYPE_DINERS_CARD;
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Reads the first four characters as MMDD; a non-digit there returns false. February allows 29
	 * days in any year, and April, June, September and November 30.
	 */
	@SuppressLint("UseValueOf")
	public static boolean validateDate(String cardValue) {
		boolean isValid = true;
		Integer month;
		Integer day;

		String date = cardValue.substring(DUE_DATE_POS_START, DUE_DATE_POS_END);
		if (!isDigitOnly(date)) {
			return false;
		}

		// The values are two digits each, from 00 to 99. For example, "0230" gives month 2 and day
		// 30, which fails the February check.
		month = new Integer(date.substring(DUE_DATE_POS_START, MM_END));
		day = new Integer(date.substring(DD_START, DUE_DATE_POS_END));

		if (month < 1 || month > MONTHS) {
			isValid = false;
		} else if (day < 1 || day > DAYS) {
			isValid = false;
		} else if (month == FEB && day > FEB_DAYS) {
			isValid = false;
		} else if (day == DAYS && (month == 4 || month == 6 || month == 9 || month == 11)) {
			isValid = false;
		}
		return isValid;
	}

	public static boolean validateAmount(String cardValue) {
		boolean isValid = false;
		// Everything from index 7 to the end must be digits. A string of exactly 7 characters
		// yields "", which fails the digit-only check.
		String amount = cardValue.substring(AMOUNT_POS_START);

		if (isDigitOnly(amount)) {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Each digit from calcCardNumDigits is between 0 and 9, so each one adds one character. A null
	 * from an unknown BIN is passed through.
	 */
	public static String getCardNumber(String pmntNumber) {
		int[] cardNumDigit;
		StringBuilder cardNumber;

		cardNumDigit = calcCardNumDigits(pmntNumber);
		cardNumber = new StringBuilder(pmntNumber.length());

		if (cardNumDigit == null) {
			return null;
		} else {
			for (int i = 0; i < cardNumDigit.length; i++) {
				cardNumber.append(cardNumDigit[i]);
			}
			return cardNumber.toString();
		}
	}

	/**
	 * Converts each character to its digit value. A non-digit would throw NumberFormatException,
	 * which the caller's isDigitOnly check prevents.
	 */
	private static int[] calcPmntNumDigits(String pmntNumber) {
		int pmntNumLength;
		int pmntNumDigit[];

		pmntNumLength = pmntNumber.length();
		pmntNumDigit = new int[pmntNumLength];

		for (int i = 0; i < pmntNumLength; i++) {
			pmntNumDigit[i] = Integer.parseInt(pmntNumber.substring(i, i + 1));
		}
		return pmntNumDigit;
	}

	/**
	 * Worked bank example: for "0214620123456789", digits 3 to 5 are "462", which maps to {"147",
	 * "Visa"}. Index 0 takes payment digit 3 (4), indices 1 to 3 take 1, 4 and 7, and indices 4
	 * and 5 copy 6 and 2. Indices 6 to 14 become 9 minus each payment digit (9,8,7,6,5,4,3,2,1),
	 * and index 15 is the check digit 8. The result is 4147629876543218.
	 */
	private static int[] calcCardNumDigits(String pmntNumber) {
		String pmntBinDigit = pmntNumber.substring(BANK_CARD_BIN_START,
				BANK_CARD_BIN_END);
		int cardNumDigit[];
		String[] cardBinDetails;
		Map<String, String[]> binDigitMap;

		binDigitMap = buildBankCardBinDigitMap();

		cardBinDetails = binDigitMap.get(pmntBinDigit);

		// Unknown BIN: no card details
		cardBinNumber = cardBinDetails == null ? null : cardBinDetails[0];

		if (cardBinNumber == null) {
			return null;
		} else {
			cardName = cardBinDetails[1];

			int pmntNumLength;
			int pmntNumDigit[];

			pmntNumLength = pmntNumber.length();

			pmntNumDigit = calcPmntNumDigits(pmntNumber);

			cardNumDigit = new int[pmntNumLength];
			// Diners barcodes also pass through the BIN lookup above. Their digits 3 to 5 must be
			// a map key, or the result is null.
			if (CARD_TYPE.equalsIgnoreCase(TYPE_BANK_CARD)) {
				for (int iBankCard = 0; iBankCard < BANK_CARD_LENGTH; iBankCard++) {
					switch (iBankCard) {
					case 0:
						cardNumDigit[iBankCard] = pmntNumDigit[3];
						break;
					case 1:
					case 2:
					case 3:
						cardNumDigit[iBankCard] = Integer.parseInt(cardBinNumber.substring((iBankCard - 1),iBankCard));
						break;
					case 4:
					case 5:
						cardNumDigit[iBankCard] = pmntNumDigit[iBankCard];
						break;
					case 15:
						// Index 15 is last, so indices 0 to 14 are all filled when the check digit
						// is computed over them.
						cardNumDigit[iBankCard] = calcCheckDigit(cardNumDigit);
						break;
					default:
						cardNumDigit[iBankCard] = 9 - pmntNumDigit[iBankCard];
						break;
					}
				}
			} else if (CARD_TYPE.equalsIgnoreCase(TYPE_DINERS_CARD)) {
				for (int iDinersCard = 0; iDinersCard < DINERS_CARD_LENGTH; iDinersCard++) {
					switch (iDinersCard) {
					case 0:
						cardNumDigit[iDinersCard] = CARD_BIN_NUM_DIGIT_1_DINERS_CLUB;
						break;
					case 1:
						cardNumDigit[iDinersCard] = CARD_BIN_NUM_DIGIT_2_DINERS_CLUB;
						break;
					case 13:
						// At index 13, the entries at indices 13 and 14 are still 0 while
						// calcCheckDigit reads indices 0 to 14. Indices 14 and 15 are filled after
						// it, as 9 minus the payment digit.
						cardNumDigit[iDinersCard] = calcCheckDigit(cardNumDigit);
						break;
					default:
						cardNumDigit[iDinersCard] = 9 -pmntNumDigit[iDinersCard];
						break;
					}
				}
			}
		}
		return cardNumDigit;
	}

	/**
	 * Doubles entries at even indices among the first length-1 entries and adds the others as they
	 * are. A doubled value above 9 contributes its two digits, so 14 adds 1+4. The check digit is
	 * (10 - sum % 10) % 10, so a sum of 72 gives 8 and a sum of 70 gives 0.
	 */
	private static int calcCheckDigit(int[] cardNumDigit) {
		int[] digitArray;
		int checkDigit;

		int sumOfDigit;
		int calcDigitLength;

		calcDigitLength = cardNumDigit.length - 1;

		digitArray = new int[calcDigitLength];

		for (int i = 0; i < calcDigitLength; i++) {
			if (i % 2 == 0) {
				digitArray[i] = cardNumDigit[i] * 2;
			} else {
				digitArray[i] = cardNumDigit[i];
			}
		}
		sumOfDigit = 0;
		for (int i = 0; i < digitArray.length; i++) {
			if (digitArray[i] > 9) {
				sumOfDigit = sumOfDigit + (digitArray[i] / 10);
				sumOfDigit = sumOfDigit + (digitArray[i] % 10);
			} else {
				sumOfDigit = sumOfDigit + digitArray[i];
			}
		}
		checkDigit = sumOfDigit % 10;

		if (checkDigit != 0) {
			checkDigit = 10 - checkDigit;
		}
		return checkDigit;
	}

	@SuppressLint("UseValueOf")
	public static String getCardAmountCode(String barcode) {
		// Parsing as Integer drops leading zeros, so "00001250" becomes "1250". Eight digits
		// always fit within the int range.
		String temp = barcode.substring(AMOUNT_POS_START);
		Integer amountValue = new Integer(temp);
		return "" + amountValue;
	}

	/**
	 * Returns the raw MMDD characters without checking them. Callers needing a valid date run
	 * validateDate first.
	 */
	public static String getCardDueDate(String barcode) {
		String date = barcode.substring(DUE_DATE_POS_START, DUE_DATE_POS_END);
		return date;
	}

	/**
	 * The + requires at least one character, so an empty string returns false.
	 */
	private static boolean isDigitOnly(String cardValue) {
		return cardValue.matches("[0-9]+");
	}
}
