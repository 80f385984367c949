package unnamed;

import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA512Digest;

/**
 * Generates OATH OCRA compliant OTP values.
 */
public final class Ocra
{

    /**
     * Using an HMAC algorithm compute the HMAC value on the data using the key.
     *
     * @param hmacAlgorithm the type of HMAC algorithm used.
     * @param key the HMAC key.
     * @param data the data to compute the HMAC on.
     * @return the HMAC value.
     */
    private static byte[] hmac(final String hmacAlgorithm, final byte[] key, final byte[] data)
    {
        final byte[] retVal;

        // Names are matched ignoring case. Any other name throws IllegalArgumentException.
        if (hmacAlgorithm.equalsIgnoreCase("HmacSHA1"))
        {
            retVal = ByteOps.computeMac(new SHA1Digest(), key, data);
        }
        else if (hmacAlgorithm.equalsIgnoreCase("HmacSHA256"))
        {
            retVal = ByteOps.hmacSha256(key, data);
        }
        else if (hmacAlgorithm.equalsIgnoreCase("HmacSHA512"))
        {
            retVal = ByteOps.computeMac(new SHA512Digest(), key, data);
        }
        else throw new IllegalArgumentException("Invalid hmac algorithm");

        return retVal;
    }

    /**
     * From the input parameters create an OCRA value.
     *
     * @param ocraCalculator the OCRA calculator instance.
     * @param secret the secret key used.
     * @return the OCRA value.
     */
    public static String computeOcraValue(final OcraCalculator ocraCalculator, final byte[] secret)
    {
    	if(secret==null)
    	{
    		throw new IllegalArgumentException("Missing Secret");
    	}
    	
        //Extract Hmac algorithm
        final String hmacAlgorithm = ocraCalculator.hmacAlgorithm;
        // Layout: suite, one separator byte, counter, question, hash, session info, time.
        // Allocation and copies must keep this order. Every field must be non-null, though it may
        // be empty.
        final byte[] message =
            new byte[ocraCalculator.suiteBytes.length + 1 + ocraCalculator.counter.length + ocraCalculator.question.length +
            ocraCalculator.hash.length + ocraCalculator.sessionInfo.length + ocraCalculator.timeBytes.length];

        int destPos = 0;

        System.arraycopy(ocraCalculator.suiteBytes, 0, message, destPos, ocraCalculator.suiteBytes.length);

        destPos += ocraCalculator.suiteBytes.length;

        // Only the first byte of padding is used.
        System.arraycopy(ocraCalculator.padding, 0, message, destPos, 1);

        destPos++;

        System.arraycopy(ocraCalculator.counter, 0, message, destPos, ocraCalculator.counter.length);

        destPos += ocraCalculator.counter.length;

        System.arraycopy(ocraCalculator.question, 0, message, destPos, ocraCalculator.question.length);

        destPos += ocraCalculator.question.length;

        System.arraycopy(ocraCalculator.hash, 0, message, destPos, ocraCalculator.hash.length);

        destPos += ocraCalculator.hash.length;

        System.arraycopy(ocraCalculator.sessionInfo, 0, message, destPos, ocraCalculator.sessionInfo.length);

        destPos += ocraCalculator.sessionInfo.length;

        System.arraycopy(ocraCalculator.timeBytes, 0, message, destPos, ocraCalculator.timeBytes.length);

        //Compute Hmac
        final byte[] hmac = hmac(hmacAlgorithm, secret, message);

        //put selected bytes into result int
        final int offset = hmac[hmac.length - 1] & 0xf;
        // The low 4 bits of the last HMAC byte pick offset 0..15, so the highest byte read is 18,
        // inside even a 20-byte SHA-1 result. 0x7f clears the sign bit, so binary is non-negative.
        // A last byte of 0x5A reads bytes 10..13.
        final int binary =
            ((hmac[offset] & 0x7f) << 24) |
            ((hmac[offset + 1] & 0xff) << 16) |
            ((hmac[offset + 2] & 0xff) << 8) |
            (hmac[offset + 3] & 0xff);
        // digits must be 0..8 to index powersOfTen. With 6 digits, 1234567 gives 234567.
        final int otp = binary % powersOfTen[ocraCalculator.digits];

        String result = Integer.toString(otp);

        // Left-pads with zeros: 4567 at 6 digits becomes "004567".
        while (result.length() < ocraCalculator.digits)
        {
            result = "0" + result;
        }
        
        return result;
    }

    /**
     * a powers of ten index
     */
    private static final int[] powersOfTen = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000};
}
