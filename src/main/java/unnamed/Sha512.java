package unnamed;

import org.spongycastle.crypto.digests.SHA512Digest;

/**
 * SHA-512, done by spongycastle.
 */
public final class Sha512 extends SHA512Digest implements Digest {
}
