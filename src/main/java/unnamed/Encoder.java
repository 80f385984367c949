package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A byte-to-text encoding, written to and read from streams.
 */
public interface Encoder {
	int encode(byte[] in, int inOff, int inLen, OutputStream out) throws IOException;

	int decode(byte[] in, int inOff, int length, OutputStream out) throws IOException;

	int decode(String in, OutputStream out) throws IOException;
}
