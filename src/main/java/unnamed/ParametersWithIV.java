package unnamed;

import org.spongycastle.crypto.CipherParameters;

/**
 * A key with the initialisation vector of a chained block cipher.
 */
public class ParametersWithIV extends org.spongycastle.crypto.params.ParametersWithIV {
	public ParametersWithIV(CipherParameters parameters, byte[] iv) {
		super(parameters, iv);
	}
}
