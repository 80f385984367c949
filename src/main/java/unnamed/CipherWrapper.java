package unnamed;

import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.InvalidCipherTextException;

/**
 * A cipher that processes one whole message at a time.
 */
public interface CipherWrapper {
	void init(boolean forEncryption, CipherParameters params);

	byte[] doFinal(byte[] in, int inOff, int len) throws InvalidCipherTextException;
}
