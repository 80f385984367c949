/*
 * Wraps a TLV buffer with one-byte length fields whose records are keyed by ASCII digit tags. Each
 * typed get or set call delegates to Tlv.findTag or Tlv.putTag and turns the returned status code
 * into an exception.
 */
package unnamed;

import java.io.IOException;

/* |********************|
 * | TAG | LEN | VALUE |
 * |********************|
 */
public final class RecordTlv extends Tlv {
	/**
	 * Starts from an empty buffer and writes the character's default-charset bytes under tag '1',
	 * so a record built this way always holds that entry; e.g. 'A' gives the bytes 0x31 0x01 0x41.
	 */
	public RecordTlv(boolean debug, char c) {
		super(debug, 0x01);
		putTag((byte) '1', String.valueOf(c).getBytes());
	}

	/**
	 * Only copies the bytes; records are walked later, when a tag is read or written.
	 */
	public RecordTlv(boolean debug, byte[] data) throws IOException {
		super(debug, 0x01, data);
	}

	/**
	 * Tags are the ASCII characters '1' to '6'. Getters throw TlvFormatException when the tag is
	 * absent and return a copy of its value. Setters throw TlvException for values longer than 255
	 * bytes.
	 */
	public final byte[] getTag2() throws TlvFormatException {
		ByteHolder wrapper = new ByteHolder();
		if (findTag((byte) '2', wrapper) == Tlv.notFound) {
			throw new TlvFormatException("2");
		}
		return wrapper.value;
	}

	public final void setTag2(byte[] b) throws TlvException {
		// Rewriting an existing tag removes the old record and appends the new one, so the tag
		// moves to the end of the buffer.
		if (putTag((byte) '2', b) == tooLong) {
			throw new TlvException("2");
		}
	}

	public final byte[] getTag3() throws TlvFormatException {
		ByteHolder wrapper = new ByteHolder();

		if (super.findTag((byte) '3', wrapper) == Tlv.notFound) {
			throw new TlvFormatException("3");
		}

		return wrapper.value;
	}

	public final void setTag3(byte[] b) throws TlvException {
		if (super.putTag((byte) '3', b) == tooLong) {
			throw new TlvException("3");
		}
	}

	public final byte[] getTag4() throws TlvFormatException {
		ByteHolder wrapper = new ByteHolder();

		if (super.findTag((byte) '4', wrapper) == Tlv.notFound) {
			throw new TlvFormatException("4");
		}

		return wrapper.value;
	}

	public final void setTag4(byte[] b) throws TlvException {
		if (super.putTag((byte) '4', b) == tooLong) {
			throw new TlvException("4");
		}
	}

	public final byte[] getTag5() throws TlvFormatException {
		ByteHolder wrapper = new ByteHolder();

		if (super.findTag((byte) '5', wrapper) == Tlv.notFound) {
			throw new TlvFormatException("5");
		}

		return wrapper.value;
	}

	public final void setTag5(byte[] b) throws TlvException {
		if (super.putTag((byte) '5', b) == tooLong) {
			throw new TlvException("5");
		}
	}

	/**
	 * Stores the flag as the single ASCII character '1' or '0', so the value is always one byte
	 * and stays far below the tooLong limit.
	 */
	public final void setTag6(boolean b) throws TlvException {
		int flag = (b) ? 1 : 0;

		if (super.putTag((byte) '6', String.valueOf(flag).getBytes()) == tooLong) {
			throw new TlvException("6");
		}
	}

	@Override
	public final String toString() {
		return "RecordTLV \n" + super.toString();
	}
}
