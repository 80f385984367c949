package unnamed;

import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.paddings.PaddedBufferedBlockCipher;

/**
 * A block cipher with PKCS#7 padding, done by spongycastle; bad padding (a wrong key) ends in
 * CipherException.
 */
public final class PaddedBufferedCipher extends PaddedBufferedBlockCipher implements BufferedCipher {
	public PaddedBufferedCipher(org.spongycastle.crypto.BlockCipher cipher) {
		super(cipher);
	}

	@Override
	public int doFinal(byte[] out, int outOff) throws CipherException {
		try {
			return super.doFinal(out, outOff);
		} catch (InvalidCipherTextException e) {
			throw new CipherException(e.getMessage());
		}
	}
}
