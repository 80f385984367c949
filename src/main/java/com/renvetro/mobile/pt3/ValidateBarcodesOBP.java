/*
 * Checks a scanned bill barcode string against the layout expected for its position, 1 to 3, and
 * its bill type. validateBarcode picks a rule from the type string, compared without case, and
 * from count. Each rule first requires an exact length and then calls the static field checks
 * below, which share no state. An unknown type or any other count gives false.
 */
package com.renvetro.mobile.pt3;

import android.annotation.SuppressLint;

@SuppressLint("UseValueOf")
public class ValidateBarcodesOBP {

	/**
	 * Lengths of barcodes 1 to 3 for the "taipower" type; barcode 2 is an 11-digit account number
	 * followed by a 6-digit bill date, so 11 + 6 = 17.
	 */
	private static final int TAIPOWER_BARCODE1_LENGTH = 9;
	private static final int TAIPOWER_BARCODE2_LENGTH = 17;
	private static final int TAIPOWER_BARCODE3_LENGTH = 16;

	/**
	 * For the "taipei_water" type, barcodes 1 and 2 are only checked as alphanumeric.
	 */
	private static final int TAIPEI_WATER_BARCODE1_LENGTH = 9;
	private static final int TAIPEI_WATER_BARCODE2_LENGTH = 16;
	private static final int TAIPEI_WATER_BARCODE3_LENGTH = 15;

	private static final int DUE_DATE_POS_START = 0;
	private static final int DUE_DATE_POS_END = 6; // YYMMDD
	private static final int ACC_NUMBER_POS_START = 0;
	private static final int ACC_NUMBER_POS_END = 11;
	private static final int BILL_DATE_POS_START = 11;
	private static final int BILL_DATE_POS_END = 17;

	private static final int MONTHS = 12;
	private static final int DAYS = 31;
	private static final int FEB_DAYS = 29;

	private static final int FEB = 2;

	/**
	 * With both barcode 3 lengths, the amount is the last five characters: 16 - 11 = 5 and 15 - 10
	 * = 5.
	 */
	private static final int TAIPOWER_AMOUNT_POS_START = 11;
	private static final int TAIPEI_WATER_AMOUNT_POS_START = 10;

	private static final String TYPE_TAIPOWER = "taipower";
	private static final String TYPE_TAIPEI_WATER = "taipei_water";

	public static boolean validateBarcode(int count, String input, String type) {
		boolean output = false;

		if (type.equalsIgnoreCase(TYPE_TAIPOWER)) {

			switch (count) {
			case 1:
				// The length test comes first, so the substring calls behind the short-circuit &&
				// never run on a too-short input.
				if (input.length() == TAIPOWER_BARCODE1_LENGTH
						&& validateDateField(input, DUE_DATE_POS_START,
								DUE_DATE_POS_END)) {
					output = true;
				}
				break;
			case 2:
				if (input.length() == TAIPOWER_BARCODE2_LENGTH
						&& validateAccountNumber(input)
						&& validateDateField(input, BILL_DATE_POS_START,
								BILL_DATE_POS_END)) {
					output = true;
				}
				break;
			case 3:
				if (input.length() == TAIPOWER_BARCODE3_LENGTH
						&& validateAmount(input, TAIPOWER_AMOUNT_POS_START,
								TYPE_TAIPOWER)) {
					output = true;
				}
				break;
			}
		} else if (type.equalsIgnoreCase(TYPE_TAIPEI_WATER)) {

			switch (count) {
			case 1:
				if (input.length() == TAIPEI_WATER_BARCODE1_LENGTH
						&& isAlphanumeric(input)) {
					output = true;
				}
				break;
			case 2:
				if (input.length() == TAIPEI_WATER_BARCODE2_LENGTH
						&& isAlphanumeric(input)) {
					output = true;
				}
				break;
			case 3:
				if (input.length() == TAIPEI_WATER_BARCODE3_LENGTH
						&& validateAmount(input,
								TAIPEI_WATER_AMOUNT_POS_START,
								TYPE_TAIPEI_WATER)) {
					output = true;
				}
				break;
			}
		}

		return output;
	}

	@SuppressLint("UseValueOf")
	private static boolean validateDateField(String input,
			int date_start_index, int date_end_index) {
		boolean result;
		result = false;

		// Six digits read as YYMMDD. For example, "250230" fails because February allows at most
		// day 29, and "250431" because April has 30 days.
		String datePart = input.substring(date_start_index, date_end_index);
		if (isDigitOnly(datePart)) {
			Integer year = new Integer(input.substring(date_start_index,
					date_start_index + 2));
			Integer month = new Integer(input.substring(date_start_index + 2,
					date_start_index + 4));
			Integer day = new Integer(input.substring(date_start_index + 4,
					date_end_index));
			// The year is never checked, and February accepts day 29 in every year.
			if (month >= 1 && month <= MONTHS && day >= 1 && day <= DAYS
					&& !(month == FEB && day > FEB_DAYS)
					&& !(day == DAYS && (month == 4 || month == 6 || month == 9 || month == 11))) {
				result = true;
			}
		}
		return result;
	}

	private static boolean validateAccountNumber(String input) {
		return isDigitOnly(input.substring(ACC_NUMBER_POS_START,
				ACC_NUMBER_POS_END));
	}

	public static boolean validateAmount(String input, int amount_start_index,
			String type_barcode) {
		boolean result = false;
		// The part runs to the end of the input, so from validateBarcode it is always five
		// characters.
		String amountPart = input.substring(amount_start_index);
		if (isDigitOnly(amountPart)) {
			Integer amount = new Integer(amountPart);
			if (type_barcode.equalsIgnoreCase(TYPE_TAIPOWER)) {

				result = true;
			} else if (type_barcode.equalsIgnoreCase(TYPE_TAIPEI_WATER)) {
				// Only "taipei_water" caps the amount, at 30000; "taipower" accepts any digit
				// string, and any other type string gives false.
				if (amount <= 30000) {
					result = true;
				}
			}
		}else{
			result = false;
		}
		return result;
	}

	private static boolean isDigitOnly(String input) {
		// Needs at least one character, so an empty part fails.
		return input.matches("[0-9]+");
	}

	private static boolean isAlphanumeric(String input) {
		// The * also matches an empty string, but callers check a non-zero length first.
		String pattern = "^[a-zA-Z0-9]*$";
		return input.matches(pattern);
	}
}
