package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The library's text encoding of bytes, lowercase hex through HexEncoder: encode turns bytes into
 * hex text, decode turns hex text (as bytes or as a String) back into bytes.
 */
public final class Hex {
	private static final Encoder encoder = new HexEncoder();

	public static byte[] encode(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			encoder.encode(data, 0, data.length, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public static byte[] decode(byte[] hex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			encoder.decode(hex, 0, hex.length, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	public static byte[] decode(String hex) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			encoder.decode(hex, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
