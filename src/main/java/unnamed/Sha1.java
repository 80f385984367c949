package unnamed;

import org.spongycastle.crypto.digests.SHA1Digest;

/**
 * SHA-1, done by spongycastle.
 */
public final class Sha1 extends SHA1Digest implements Digest {
}
