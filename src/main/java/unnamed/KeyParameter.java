package unnamed;

/**
 * A symmetric key; key is the key bytes.
 */
public class KeyParameter extends org.spongycastle.crypto.params.KeyParameter {
	public final byte[] key;

	public KeyParameter(byte[] key) {
		super(key);
		this.key = key;
	}
}
