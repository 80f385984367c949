/*
 * Static byte helpers built on the Spongy Castle lightweight API: SHA-1 and SHA-256 digests, HMAC,
 * PBKDF2 key derivation with HMAC-SHA256, AES-CBC with padding, random filling, array comparison
 * and string splitting. The named wrappers build a fresh digest or engine on each call and pass it
 * to the generic digest, computeMac or crypt, so no state is shared between calls. The class also
 * acts as a Logger whose log call does nothing.
 */
package unnamed;

import java.security.SecureRandom;
import java.util.Vector;

import org.spongycastle.crypto.BlockCipher;
import org.spongycastle.crypto.BufferedBlockCipher;
import org.spongycastle.crypto.DataLengthException;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.engines.AESEngine;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.macs.HMac;
import org.spongycastle.crypto.modes.CBCBlockCipher;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;

/**
 * Also serves as the default Logger for Log. Its log() does nothing.
 */
public class ByteOps implements Logger
{
    ByteOps()
    {
        /* NO IMPLEMENTATION */
    }

    public void log(String className, String msg)
    {
        /* NO IMPLEMENTATION */
    }

    public static byte[] hmacSha256(byte[] key, byte[] data)
    {
        return computeMac(new SHA256Digest(), key, data);
    }

    /**
     * Runs PBKDF2 (PKCS#5 scheme 2) over HMAC-SHA256 with the given salt and iteration count.
     */
    public static byte[] deriveKey(byte[] password, byte[] salt, final int iterationCount)
    {
        final PBEParametersGenerator generator = new PKCS5S2ParametersGenerator(new SHA256Digest());
        generator.init(password, salt, iterationCount);
        // Asking for 256 bits gives a 32-byte key, the AES-256 key size that encrypt and decrypt
        // accept.
        return ((KeyParameter) generator.generateDerivedParameters(256)).getKey();
    }

    public static byte[] encrypt(byte[] iv, byte[] key, byte[] data) throws InvalidCipherTextException,
    IllegalStateException, DataLengthException
    {
        return crypt(new AESEngine(), true, iv, key, data);
    }

    public static byte[] decrypt(byte[] iv, byte[] key, byte[] data) throws InvalidCipherTextException,
    IllegalStateException, DataLengthException
    {
        return crypt(new AESEngine(), false, iv, key, data);
    }

    public static void fillRandom(byte[] bytes)
    {
        // A new SecureRandom is created on each call, so nothing is kept between fills.
        final SecureRandom random = new SecureRandom();

        random.nextBytes(bytes);
    }

    public static byte[] crypt(BlockCipher blockCipher, boolean isEncryption, byte[] iv, byte[] key, byte[] data)
    throws InvalidCipherTextException, IllegalStateException, DataLengthException
    {
        final BufferedBlockCipher cipher =
            new PaddedBufferedBlockCipher(new CBCBlockCipher(blockCipher));

        // A null iv sets up the cipher with the key alone, leaving the starting IV to the CBC
        // mode's own default.
        if (iv != null)
        {
            cipher.init(isEncryption, new ParametersWithIV(new KeyParameter(key), iv));
        }
        else
        {
            cipher.init(isEncryption, new KeyParameter(key));
        }

        // getOutputSize is only an upper bound, because on decryption the padding length is
        // unknown until doFinal. For example, encrypting 20 bytes gives 32 bytes with no trim,
        // while decrypting those 32 bytes gives len 20 and a 20-byte copy.
        byte[] buf = new byte[cipher.getOutputSize(data.length)];
        int len = cipher.processBytes(data, 0, data.length, buf, 0);
        // doFinal adds padding when encrypting. When decrypting it checks and strips the padding,
        // and throws InvalidCipherTextException if the padding is bad.
        len += cipher.doFinal(buf, len);

        // remove padding
        if (len != buf.length)
        {
            byte[] tmp = new byte[len];
            System.arraycopy(buf, 0, tmp, 0, len);
            buf = tmp;
        }

        return buf;
    }

    public static byte[] sha256(byte[] data)
    {
        return digest(new SHA256Digest(), data);
    }

    public static byte[] sha1(byte[] data)
    {
        return digest(new SHA1Digest(), data);
    }

    public static byte[] digest(Digest digest, byte[] data)
    {
        // The Digest passed in is used up: doFinal resets it, so a caller can reuse it but keeps
        // no earlier input.
        digest.update(data, 0, data.length);
        byte[] retVal = new byte[digest.getDigestSize()];
        digest.doFinal(retVal, 0);
        return retVal;
    }

    public static byte[] computeMac(Digest digest, byte[] key, byte[] data)
    {
        final HMac hmac = new HMac(digest);
        // The MAC length equals the digest output size, for example 32 bytes for SHA-256.
        final byte[] mac = new byte[hmac.getMacSize()];

        hmac.init(new KeyParameter(key));

        hmac.update(data, 0, data.length);

        hmac.doFinal(mac, 0);

        return mac;
    }

    /**
     * Compares two arrays byte by byte; returns as soon as a difference
     * is found.
     *
     * @param a first array
     * @param b second array
     * @return true if arrays equal, false otherwise.
     */
    public static boolean areEqual(byte[] a, byte[] b)
    {
        // The same reference, including both being null, counts as equal.
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null)
        {
            return false;
        }

        if (a.length != b.length)
        {
            return false;
        }

        for (int i = 0; i != a.length; i++)
        {
            if (a[i] != b[i])
            {
                return false;
            }
        }

        return true;
    }

    public static String[] split(String source, char separator)
    {
        Vector v = new Vector();
        boolean more = true;

        while (more)
        {
            int pos = source.indexOf(separator);
            // Only a separator after index 0 splits. With ',' as the separator, "a,b" gives
            // ["a","b"] and "a," gives ["a",""], but ",a" stays one element, and "a,,b" gives
            // ["a",",b"].
            if (pos > 0)
            {
                v.addElement(source.substring(0, pos));
                source = source.substring(pos + 1);
            }
            else
            {
                more = false;
                v.addElement(source);
            }
        }

        String[] result = new String[v.size()];
        for (int i = 0; i != result.length; i++)
        {
            result[i] = (String) v.elementAt(i);
        }

        return result;
    }
}
