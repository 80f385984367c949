/*
 * Checks the static barcode validators. ValidateBarcodesEFISC.validateBarcode takes a type and a
 * string and returns the derived card number or bill amount, or null when it rejects. It leaves
 * the matched card name in a static field. ValidateBarcodesOBP.validateBarcode returns a boolean
 * and also takes a biller name, which is matched regardless of case. Each rejected input breaks a
 * single rule: length, a non-digit, an impossible date, an unknown prefix, biller or type.
 */
package com.renvetro.mobile.pt3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bar code rules the scanners rest on. */
public class ValidateBarcodesTest {

	@Test
	public void efiscCardBarcodeGivesTheCardNumberAndName() {
		// Payment BIN 527 is a "Master c" card with card BIN 291; digits 6-14 are complemented
		// and the last one is the Luhn check digit.
		assertEquals("5291279876543213", ValidateBarcodesEFISC.validateBarcode(1, "0215270123456789"));
		// cardName is static, so this reads what the call just above set.
		assertEquals("Master c", ValidateBarcodesEFISC.cardName);

		assertNull(ValidateBarcodesEFISC.validateBarcode(1, "0210000123456789")); // unknown BIN
		assertNull(ValidateBarcodesEFISC.validateBarcode(1, "9995270123456789")); // no card prefix
		// Letters in place of the last two digits are rejected.
		assertNull(ValidateBarcodesEFISC.validateBarcode(1, "02152701234567AB"));
		// Fifteen digits, one short, are rejected.
		assertNull(ValidateBarcodesEFISC.validateBarcode(1, "021527012345678"));
		// Type 3 is rejected even for a card string type 1 accepts.
		assertNull(ValidateBarcodesEFISC.validateBarcode(3, "0215270123456789"));
	}

	@Test
	public void efiscBillBarcodeChecksTheDueDateAndGivesTheAmount() {
		// The first four digits are month and day (12, 31), and the other eleven are the amount
		// with leading zeros dropped: 00000012345 gives 12345.
		assertEquals("12345", ValidateBarcodesEFISC.validateBarcode(2, "123100000012345"));
		// 29 February passes while 30 February fails below; 00000000020 gives 20.
		assertEquals("20", ValidateBarcodesEFISC.validateBarcode(2, "022900000000020"));

		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "130100000012345")); // month 13
		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "123200000012345")); // day 32
		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "023000000012345")); // 30 February
		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "1231000000123X5"));
		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "1X3100000012345"));
		assertNull(ValidateBarcodesEFISC.validateBarcode(2, "12310000012345"));
	}

	@Test
	public void obpTaipowerBarcodes() {
		// Type 1 is six digits read as year, month, day (25, 01, 31) plus three characters; month
		// 13, 30 February, a letter in the date, or eight characters fail.
		assertTrue(ValidateBarcodesOBP.validateBarcode(1, "250131A9Z", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "251301A9Z", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "250230A9Z", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "2501X1A9Z", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "250131A9", "taipower"));

		// Type 2 is eleven digits then the date; the upper-case biller is still accepted.
		assertTrue(ValidateBarcodesOBP.validateBarcode(2, "12345678901250131", "TAIPOWER"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(2, "1234567890A250131", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(2, "12345678901253231", "taipower"));

		// A letter among the last five characters fails, and type 4 is not a taipower type.
		assertTrue(ValidateBarcodesOBP.validateBarcode(3, "AB34567890C99999", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(3, "AB34567890C9999X", "taipower"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(4, "AB34567890C99999", "taipower"));
	}

	@Test
	public void obpTaipeiWaterBarcodes() {
		assertTrue(ValidateBarcodesOBP.validateBarcode(1, "AB1234567", "taipei_water"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "AB-234567", "taipei_water"));
		assertTrue(ValidateBarcodesOBP.validateBarcode(2, "AB12345678901234", "taipei_water"));
		assertFalse(ValidateBarcodesOBP.validateBarcode(2, "AB1234567890123", "taipei_water"));

		assertTrue(ValidateBarcodesOBP.validateBarcode(3, "AB1234567830000", "taipei_water"));
		// Changing only the last digit turns a pass into a fail, so type 3 checks its digits, not
		// only its form.
		assertFalse(ValidateBarcodesOBP.validateBarcode(3, "AB1234567830001", "taipei_water"));

		// The same string type 1 accepts for taipei_water is rejected for an unknown biller.
		assertFalse(ValidateBarcodesOBP.validateBarcode(1, "AB1234567", "other"));
	}
}
