package unnamed;

/**
 * A TLV value could not be written; the message names the tag.
 */
public class TlvException extends Exception {
	public TlvException(String tag) {
		super(tag);
	}
}
