package unnamed;

import org.spongycastle.crypto.InvalidCipherTextException;

/**
 * A cipher text that does not decrypt, such as one under another key.
 */
public class CipherException extends InvalidCipherTextException {
	public CipherException(String message) {
		super(message);
	}
}
