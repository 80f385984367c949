package unnamed;

import java.math.BigInteger;

import org.spongycastle.crypto.params.RSAKeyParameters;

/**
 * An RSA key: its modulus and its exponent.
 */
public class TwoKeyParameters extends RSAKeyParameters {
	public TwoKeyParameters(boolean isPrivate, BigInteger modulus, BigInteger exponent) {
		super(isPrivate, modulus, exponent);
	}
}
