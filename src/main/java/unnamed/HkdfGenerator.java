package unnamed;

import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;

/**
 * PBKDF2 (PKCS#5 v2) with HMAC over the given digest, done by spongycastle.
 */
public final class HkdfGenerator extends PKCS5S2ParametersGenerator implements Kdf {
	public HkdfGenerator(Digest digest) {
		super(digest);
	}

	public CipherParameters generate(int keySize) {
		return new KeyParameter(
				((org.spongycastle.crypto.params.KeyParameter) generateDerivedParameters(keySize)).getKey());
	}
}
