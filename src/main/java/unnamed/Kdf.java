package unnamed;

import org.spongycastle.crypto.CipherParameters;

/**
 * A key derivation from a password, a salt and an iteration count.
 */
public interface Kdf {
	void init(byte[] password, byte[] salt, int iterationCount);

	/** The derived key, as a KeyParameter of keySize bits. */
	CipherParameters generate(int keySize);
}
