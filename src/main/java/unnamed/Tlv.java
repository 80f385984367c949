/*
 * Keeps a flat byte buffer of records, each made of a one-byte tag, a big-endian length lengthSize
 * bytes wide, and that many value bytes. findTag and putTag both walk the buffer from the start
 * through recordLength, which rejects any length that would run past the end. putTag removes the
 * first record with the same tag and then appends the new one, so each write moves its tag last.
 * Results come back as the int codes iOK, notFound and tooLong, and debug logging uses a class
 * looked up by name on first use and then cached.
 */
package unnamed;

import java.io.IOException;

public class Tlv {
	public static int tooLong = 2;
	public static int notFound = 1;
	private static int iOK = 0;

	public byte[] data = new byte[0];

	private boolean debug = false;

	/**
	 * Width of every length field, at most 4 so the decoded length fits in an int; a 4-byte length
	 * with its top bit set decodes as negative, and recordLength rejects it.
	 */
	public int lengthSize;

	public Tlv(boolean debug, int lengthSize) {
		if (lengthSize > 4) {
			throw new IllegalArgumentException("Maximum only 4 bytes allowed.");
		}

		this.debug = debug;
		this.lengthSize = lengthSize;
	}

	private static Class logClass;

	public Tlv(boolean debug, int lengthSize, byte[] tlvData) throws IOException {
		this(debug, lengthSize);

		if (debug == true) {
			if (Tlv.logClass == null) {
				Tlv.logClass = Tlv.loadClass("p");
			}

			Log.log(Tlv.logClass.getName(), ("tlvData: " + new String(Hex.encode(tlvData))));

		}

		// Copies the array, so later changes to the caller's array don't alter the records.
		data = new byte[tlvData.length];
		System.arraycopy(tlvData, 0, data, 0, data.length);
	}

	private static Class loadClass(String tlv) {
		try {
			return Class.forName(tlv);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public final int findTag(byte tag, ByteHolder wrapper) {
		int iReturn = iOK; // default return ok
		if (debug == true) {
			if (Tlv.logClass == null) {
				Tlv.logClass = Tlv.loadClass("p");
			}

			Log.log(Tlv.logClass.getName(), "searching for tag[" + tag + "]");
		}
		int i = 0;
		while (i < data.length) {
			byte readTag = data[i++];

			if (debug == true) {
				if (Tlv.logClass == null) {
					Tlv.logClass = Tlv.loadClass("p");
				}

				Log.log(Tlv.logClass.getName(), "listing possible tags[" + tag + "]");
			}
			// A negative length means the length field or the value would overrun the buffer, so
			// the search stops and reports notFound instead of reading out of range.
			int len = recordLength(i);
			if (len < 0) {
				break;
			}
			i += lengthSize;

			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, value.length);
			i += len; // skip length + value

			if (readTag == tag) {
				wrapper.value = value; // return reference
				return iReturn; // operation successful
			}
		}
		iReturn = notFound;
		return iReturn;
	}

	public final int putTag(byte tag, byte[] b) {
		int iReturn = iOK;
		// The limit is the largest length the length field holds, e.g. 255 for lengthSize 1.
		if (b.length >= 1L << (8 * lengthSize)) {
			iReturn = tooLong;
		} else {
			int i = 0;
			while (i < data.length) {
				// start index of the current record
				int start = i;
				// read the tag and len
				byte readTag = data[i++];
				int len = recordLength(i);
				if (len < 0) {
					// Unlike findTag, a malformed length here throws, so nothing is appended to a
					// buffer that can't be walked.
					throw new IllegalStateException("Malformed TLV data");
				}
				i += lengthSize;

				if (debug == true) {
					if (Tlv.logClass == null) {
						Tlv.logClass = Tlv.loadClass("p");
					}

					Log.log(Tlv.logClass.getName(),
							("found [" + readTag + "]of length " + len + " from index:" + (i - lengthSize - 1)));
				}

				byte[] value = new byte[len];
				System.arraycopy(data, i, value, 0, len);

				// advance the index to the next record
				i += len;

				// Only the first matching record is cut out by joining the bytes before start and
				// after i; e.g. removing a 3-byte record at start 2 from 9 bytes keeps bytes 0-1
				// and 5-8.
				if (readTag == tag) {
					// remove the existing record
					byte tmp[] = new byte[data.length - (i - start)];
					if (start == 0) {
						System.arraycopy(data, i, tmp, 0, tmp.length);
					} else {
						System.arraycopy(data, 0, tmp, 0, start);
						System.arraycopy(data, i, tmp, start, tmp.length - start);
					}
					data = new byte[tmp.length];
					System.arraycopy(tmp, 0, data, 0, tmp.length);
					break;
				}
			}

			byte[] buffer = new byte[data.length + 1 + lengthSize + b.length];

			// copy current
			System.arraycopy(data, 0, buffer, 0, data.length);
			System.arraycopy(new byte[] { tag }, 0, buffer, data.length, 0x01);

			byte[] szLen = encodeLength(b.length, lengthSize);

			System.arraycopy(szLen, 0, buffer, data.length + 1, szLen.length);

			// copy new tag,len,value
			System.arraycopy(b, 0, buffer, data.length + 1 + szLen.length, b.length);
			data = new byte[buffer.length];

			System.arraycopy(buffer, 0, data, 0, buffer.length);
		}
		return iReturn;
	}

	/**
	 * Returns -1 when fewer than lengthSize bytes remain or the value would overrun; e.g. with
	 * lengthSize 1 and 5 data bytes, a 0x05 at offset 1 fails because only 3 bytes follow.
	 */
	private int recordLength(int offset) {
		if (offset > data.length - lengthSize) {
			return -1;
		}
		byte[] szLen = new byte[lengthSize];
		System.arraycopy(data, offset, szLen, 0, lengthSize);
		int len = decodeLength(szLen);
		if (len < 0 || len > data.length - offset - lengthSize) {
			return -1;
		}
		return len;
	}

	/**
	 * Reads the bytes as an unsigned big-endian number, e.g. {0x01, 0x02} gives 258.
	 */
	public static int decodeLength(byte[] b) {
		int len = 0;
		for (int i = 0, shift = b.length - 1; i < b.length; i++, shift--) {
			len |= (((int) b[i] & 0xFF) << (shift * 8));
		}

		return len;
	}

	/**
	 * putTag has already rejected lengths too wide for lengthSize bytes, so no high bits are lost
	 * here.
	 */
	private static byte[] encodeLength(int length, int lengthSize) {
		byte[] encoded = new byte[lengthSize];
		for (int i = 0, shift = lengthSize - 1; i < lengthSize; i++, shift--) {
			encoded[i] = (byte) (length >>> (shift * 8));
		}
		return encoded;
	}

	@Override
	public String toString() {
		String str = "";
		int i = 0;
		// Stops at the first malformed record. Values are shown hex-encoded.
		while (i < data.length) {
			byte tag = data[i++];
			int len = recordLength(i);
			if (len < 0) {
				break;
			}
			i += lengthSize;
			byte[] value = new byte[len];
			System.arraycopy(data, i, value, 0, len);
			i += len;
			str += "Tag: " + tag + " Len: " + len + " Val:" + new String(Hex.encode(value)) + "\n";
		}
		return str;
	}

}
