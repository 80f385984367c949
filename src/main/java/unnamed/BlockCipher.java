package unnamed;

/**
 * A block cipher engine (spongycastle's).
 */
public interface BlockCipher extends org.spongycastle.crypto.BlockCipher {
}
