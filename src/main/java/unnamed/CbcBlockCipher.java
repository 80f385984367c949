package unnamed;

import org.spongycastle.crypto.modes.CBCBlockCipher;

/**
 * CBC mode over a block cipher, done by spongycastle.
 */
public final class CbcBlockCipher extends CBCBlockCipher {
	public CbcBlockCipher(org.spongycastle.crypto.BlockCipher cipher) {
		super(cipher);
	}
}
