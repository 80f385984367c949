package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The OCRA value against RFC 6287's time-based test vector (T = 0x132d0b6 minutes). */
public class OcraCalculatorTest {
	private static final byte[] KEY64 = "1234567890123456789012345678901234567890123456789012345678901234".getBytes();

	@Test
	public void timeCounterIsTheStepNumber() {
		long stepStart = 0x132d0b6L * 60000;
		for (long t : new long[] { stepStart, stepStart + 59999 }) {
			OcraCalculator calculator = new OcraCalculator("OCRA-1:HOTP-SHA512-8:QN08-T1M", 0, "11111111", null, new byte[0], "", t);
			assertEquals("55907591", Ocra.computeOcraValue(calculator, KEY64));
		}
	}
}
