package unnamed;

import java.io.IOException;

/**
 * Uses a one-byte length with lowercase ASCII tags 'c', 's' and 'e'. Setters throw TlvException
 * above 255 bytes. Only 's' can be read back, and reading it throws TlvFormatException when it is
 * absent.
 */
public final class TokenTlv extends Tlv {
	public TokenTlv(boolean debug) {
		super(debug, 1);
	}

	public TokenTlv(boolean debug, byte[] data) throws IOException {
		super(debug, 1, data);
	}

	public final void setTagC(byte[] b) throws TlvException {
		if (super.putTag((byte) 'c', b) == Tlv.tooLong) {
			throw new TlvException("c");
		}
	}

	public final byte[] getTagS() throws TlvFormatException {
		ByteHolder wrapper = new ByteHolder();

		if (super.findTag((byte) 's', wrapper) == Tlv.notFound) {
			throw new TlvFormatException("s");
		}
		return wrapper.value;
	}

	public final void setTagS(byte[] b) throws TlvException {
		if (super.putTag((byte) 's', b) == Tlv.tooLong) {
			throw new TlvException("s");
		}
	}

	public final void setTagE(byte[] b) throws TlvException {
		if (super.putTag((byte) 'e', b) == Tlv.tooLong) {
			throw new TlvException("e");
		}
	}

	@Override
	public final String toString() {
		return "TokenTLV\n" + super.toString();
	}
}
