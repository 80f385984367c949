package unnamed;

/**
 * Holds the value a TLV lookup hands back.
 */
public final class ByteHolder {
	public byte[] value;
}
