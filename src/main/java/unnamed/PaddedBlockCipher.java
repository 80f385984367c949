package unnamed;

import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.InvalidCipherTextException;
import org.spongycastle.crypto.encodings.PKCS1Encoding;

/**
 * PKCS#1 v1.5 padding over an asymmetric engine (RSA), done by spongycastle.
 */
public final class PaddedBlockCipher extends PKCS1Encoding implements CipherWrapper {
	public PaddedBlockCipher(AsymmetricBlockCipher cipher) {
		super(cipher);
	}

	public byte[] doFinal(byte[] in, int inOff, int len) throws InvalidCipherTextException {
		return processBlock(in, inOff, len);
	}
}
