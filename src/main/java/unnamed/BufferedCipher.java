package unnamed;

import org.spongycastle.crypto.CipherParameters;

/**
 * A block cipher that takes data of any length.
 */
public interface BufferedCipher {
	void init(boolean forEncryption, CipherParameters params);

	int getOutputSize(int len);

	int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff);

	int doFinal(byte[] out, int outOff) throws CipherException;
}
