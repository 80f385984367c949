/*
 * Checks the OCRA value against the time-based vector at both ends of one minute, a one-byte Tlv
 * length limit, and HexEncoder decoding the four characters from offset 2, in either case, into
 * two bytes.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * The OCRA value against RFC 6287's time-based test vector (T = 0x132d0b6 minutes), and the
 * record and hex codings beneath the token.
 */
public class OcraCalculatorTest {
	private static final byte[] KEY64 = "1234567890123456789012345678901234567890123456789012345678901234".getBytes();

	@Test
	public void timeCounterIsTheStepNumber() {
		// Minutes times 60000 gives milliseconds; the step's first and last millisecond must give
		// one value.
		long stepStart = 0x132d0b6L * 60000;
		for (long t : new long[] { stepStart, stepStart + 59999 }) {
			OcraCalculator calculator = new OcraCalculator("OCRA-1:HOTP-SHA512-8:QN08-T1M", 0, "11111111", null, new byte[0], "", t);
			assertEquals("55907591", Ocra.computeOcraValue(calculator, KEY64));
		}
	}

	@Test
	public void aValueItsLengthFieldCannotHoldIsTooLong() {
		Tlv tlv = new Tlv(false, 1);
		// 256 bytes overflow a one-byte length field; 255 fits and reads back whole.
		assertEquals(Tlv.tooLong, tlv.putTag((byte) 'e', new byte[256]));
		assertEquals(0, tlv.putTag((byte) 'e', new byte[255]));
		ByteHolder value = new ByteHolder();
		assertEquals(0, tlv.findTag((byte) 'e', value));
		assertEquals(255, value.value.length);
	}

	@Test
	public void hexDecodesTheSliceAtItsOffset() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(2, new HexEncoder().decode("ff0a1B".getBytes(), 2, 4, out));
		assertArrayEquals(new byte[] { 0x0a, 0x1b }, out.toByteArray());
	}
}
