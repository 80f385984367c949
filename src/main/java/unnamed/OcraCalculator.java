package unnamed;

import java.math.BigInteger;

import org.spongycastle.crypto.digests.SHA512Digest;

/**
 * OCRA- OCRA is a challenge-response authentication algorithm based on event
 * and time-based HOTP.
 * 
 * Summary:
 * 
 * [Desc] Parses an OCRA suite and prepares its data input: counter, challenge
 * question, password hash, session information and time step.
 * 
 */

public class OcraCalculator {
	private static boolean verbose = false;
	final byte[] padding = { 0 };
	byte[] counter = new byte[0];
	byte[] question = new byte[128];
	byte[] hash = new byte[0];
	byte[] sessionInfo = new byte[0];

	/* byte array of 8 bytes */
	byte[] timeBytes = new byte[0];
	public long timeStep;

	byte[] suiteBytes;

	String hmacAlgorithm;

	int digits;

	/**
	 * Create an OCRA generator.
	 * 
	 * @param suiteString
	 *            OCRA suite
	 * @param c
	 *            counter value
	 * @param q
	 *            challenge question
	 * @param p
	 *            optional second challenge question
	 * @param p2
	 *            password data to hash
	 * @param s
	 *            session information
	 * @param t
	 *            a timestamp value
	 */
	public OcraCalculator(String suiteString, long c, String q, String p, byte[] p2, String s, long t) {
		String algorithm, ocraQuestionFormat;
		// The suite must have exactly three colon-separated parts. The second names the algorithm
		// and the third the data input format, and both are matched in lower case.
		suiteBytes = suiteString.getBytes();

		String[] pieces = ByteOps.split(suiteString.toLowerCase(), ':');
		if (pieces.length != 3)
			throw new IllegalArgumentException("Invalid OCRA Suite");
		algorithm = pieces[1];
		ocraQuestionFormat = pieces[2];

		int TOTP = -1;
		int HOTP = -1;
		HOTP = algorithm.indexOf("hotp");
		if (HOTP < 0)
			TOTP = algorithm.indexOf("totp");

		// A position greater than 1 requires a prefix of at least two characters before the hash
		// name, as in "hotp-sha1-6". The first match in the order sha1, sha256, sha512 wins.
		if (algorithm.indexOf("sha1") > 1) // must I support hotp or totp?
		{
			hmacAlgorithm = "HmacSHA1";
		} else if (algorithm.indexOf("sha256") > 1) {
			hmacAlgorithm = "HmacSHA256";
		} else if (algorithm.indexOf("sha512") > 1) {
			hmacAlgorithm = "HmacSHA512";
		} else {
			throw new IllegalArgumentException("Invalid hmac algorithm");
		}

		// Digits are whatever follows the last '-', so "hotp-sha1-6" gives 6. A non-numeric tail
		// throws NumberFormatException.
		digits = Integer.parseInt(algorithm.substring(algorithm.lastIndexOf('-') + 1, algorithm.length()));

		parseDataInput(ocraQuestionFormat, c, q, p, p2, s, t);
	}

	/*
	 * this method parses the OCRASUITE, Challenge question, the counter, the
	 * password, the session information and the timestamp.
	 */
	private void parseDataInput(String ocraQuestionFormat, long c, String q, String p, byte[] p2, String s, long t) {
		String[] pieces = ByteOps.split(ocraQuestionFormat, '-');

		// Each '-'-separated field is recognised by its first letter. Unknown fields are ignored,
		// and a repeated field overwrites the earlier result.
		for (int i = 0; i < pieces.length; ++i) {
			if (pieces[i].startsWith("c")) {
				counter = new byte[8];
				// Big-endian with the lowest byte last: c = 258 gives 00 00 00 00 00 00 01 02.
				for (int j = counter.length - 1; j >= 0; --j) {
					counter[j] = (byte) (0xFF & c);
					c >>= 8;
				}
			} else if (pieces[i].startsWith("q")) {
				// A bare "q" means numeric, 8 characters. Otherwise the first character after 'q'
				// is the type and the rest is the length, e.g. "qa10" gives type 'a' and length
				// 10.
				String qFormat = "n08"; // default
				if (pieces[i].length() != 1) // type-length defaults
					qFormat = pieces[i].substring(1, pieces[i].length());
				char qFormatType = qFormat.charAt(0);
				int qFormatLength = Integer.parseInt(qFormat.substring(1, qFormat.length()));
				StringBuffer questionBuffer = new StringBuffer();
				if (q != null) {
					questionBuffer.append(formatQuestion(qFormatType, qFormatLength, q));
				}
				if (p != null) {
					questionBuffer.append(formatQuestion(qFormatType, qFormatLength, p));
				}
				// add right padding if required
				for (int j = questionBuffer.toString().length(); j < question.length * 2; j++) {
					questionBuffer.append("0");
				}

				question = Hex.decode(questionBuffer.toString().getBytes());
			}
			// ------------------p
			else if (pieces[i].startsWith("p")) {
				if (pieces[i].indexOf("sha1") > 0)
					hash = ByteOps.sha1(p2);
				else if (pieces[i].indexOf("sha256") > 0)
					hash = ByteOps.sha256(p2);
				else if (pieces[i].indexOf("sha512") > 0)
					hash = ByteOps.digest(new SHA512Digest(), p2);
				else
					throw new IllegalArgumentException("Invalid hash algorithm");
			}
			// ------s
			else if (pieces[i].startsWith("s")) {
				String sLength = "064"; // default
				if (pieces[i].length() != 1) // parameter defaults
					sLength = pieces[i].substring(1, pieces[i].length());
				int sl = Integer.parseInt(sLength);
				// s must have exactly sl characters (default 64), and a null s throws. Only the
				// first sl bytes of its platform encoding are kept.
				if (s.length() != sl)
					throw new IllegalArgumentException("Illegal Session Information");
				sessionInfo = new byte[sl];
				System.arraycopy(s.getBytes(), 0, sessionInfo, 0, sl);
			} else if (pieces[i].startsWith("t")) {
				// A bare "t" means a one-minute step.
				if (pieces[i].length() == 1)
					pieces[i] += "1m"; // (defaults)

				char timestampType = pieces[i].charAt(pieces[i].length() - 1);
				int timestepSize = Integer
						.parseInt(pieces[i].substring(1, pieces[i].length() - 1));
				BigInteger stepInMillis = BigInteger.valueOf(timestepSize);
				// Upper limits per unit are 59 seconds, 59 minutes and 48 hours. Any other unit
				// letter skips both the check and the scaling, leaving the raw number.
				switch (timestampType) {
				case 's':
					if (timestepSize <= 0 || timestepSize > 59) // what about
																// more than 59
																// secs? is it
																// legal?
						throw new IllegalArgumentException("Illegal time step");
					stepInMillis = stepInMillis.multiply(BigInteger.valueOf(1000L));
					break;
				case 'm':
					if (timestepSize <= 0 || timestepSize > 59)
						throw new IllegalArgumentException("Illegal time step");
					stepInMillis = stepInMillis.multiply(BigInteger.valueOf(60000L));
					break;
				case 'h':
					if (timestepSize <= 0 || timestepSize > 48)
						throw new IllegalArgumentException("Illegal time step");
					stepInMillis = stepInMillis.multiply(BigInteger.valueOf(3600000L));
					break;
				}
				// Step length in milliseconds, e.g. "t30s" gives 30000.
				timeStep = stepInMillis.longValue();

				timeBytes = new byte[8];
				byte[] val = (BigInteger.valueOf(t).divide(stepInMillis)).toByteArray();

				// right-align the value into 8 bytes
				if (val.length < 8) {
					System
							.arraycopy(val, 0, timeBytes, 8 - val.length, val.length);
				} else if (val.length > 8) {
					System.arraycopy(val, val.length - 8, timeBytes, 0, 8);
				} else {
					System.arraycopy(val, 0, timeBytes, 0, 8);
				}
			}
		}
	}

	/*
	 * helper function checks if question is Hexa decimal, or numeric string,
	 * ot alpha numeric string - OCRA suite dependent
	 */
	private static String formatQuestion(char qFormatType, int qFormatLength, String question) {
		switch (qFormatType) {
		case 'h': {
			// in hex question
			try {
				byte[] tmp = Hex.decode(question);
				// The length error thrown here is also caught below, so both cases surface as
				// "Invalid question type.". A hex question is returned unchanged.
				if (tmp.length != qFormatLength || tmp.length < 4 || tmp.length > 64) {
					throw new IllegalArgumentException("Invalid question length.");
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("Invalid question type.");
			}
			break;
		}

		case 'n': {
			// in number
			if (question.length() != qFormatLength || question.length() < 4 || question.length() > 64) {
				throw new IllegalArgumentException("Invalid question length.");
			}

			try {
				BigInteger n = new BigInteger(question, 10);
				// store number in hex
				String tmp = n.toString(16);

				// One hex digit per 4 bits, rounded up: a 24-bit value needs 6 digits and a 13-bit
				// value needs 4.
				int cRequiredBytes = (int) Math.ceil(n.bitLength() / 4.0); // number
																					// of
																					// hex
																					// digits
																					// required
																					// to
																					// store
																					// the
																					// question

				// adjust the storage size of the hex string
				question = tmp.substring(tmp.length() - cRequiredBytes);
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Invalid question type.");
			}

			break;
		}
		default: {
			// in alphabet [a-z][A-Z]
			if (question.length() != qFormatLength || question.length() < 4 || question.length() > 64)
				throw new IllegalArgumentException("Invalid question length.");
			// Questions that are neither hex nor numeric are returned hex-encoded.
			question = new String(Hex.encode(question.getBytes()));
		}
		}// end of switch
		return question;
	}

}
