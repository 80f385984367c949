package unnamed;

import org.spongycastle.crypto.digests.SHA256Digest;

/**
 * SHA-256, done by spongycastle.
 */
public final class Sha256 extends SHA256Digest implements Digest {
}
