package unnamed;

import org.spongycastle.crypto.engines.RSAEngine;

/**
 * The raw RSA engine under OcraToken's seed wrap (the name is the one its caller uses), done by
 * spongycastle.
 */
public final class AesFastEngine extends RSAEngine {
}
