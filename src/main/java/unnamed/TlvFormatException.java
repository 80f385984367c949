package unnamed;

/**
 * A TLV record lacks a tag it must hold; the message names the tag.
 */
public class TlvFormatException extends Exception {
	public TlvFormatException(String tag) {
		super(tag);
	}
}
