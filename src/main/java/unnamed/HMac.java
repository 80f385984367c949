package unnamed;

/**
 * HMAC over a Digest, done by spongycastle; macSize is the MAC length in bytes.
 */
public final class HMac extends org.spongycastle.crypto.macs.HMac {
	public final int macSize;

	public HMac(Digest digest) {
		super(digest);
		macSize = getMacSize();
	}
}
