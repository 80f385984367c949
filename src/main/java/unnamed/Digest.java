package unnamed;

/**
 * A message digest (spongycastle's).
 */
public interface Digest extends org.spongycastle.crypto.Digest {
}
