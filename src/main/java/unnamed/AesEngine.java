package unnamed;

import org.spongycastle.crypto.engines.AESEngine;

/**
 * AES, done by spongycastle.
 */
public final class AesEngine extends AESEngine implements BlockCipher {
}
