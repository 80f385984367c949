package unnamed;

import java.math.BigInteger;

/**
 * The library's big integer: token counters, time steps and RSA key numbers.
 */
public class RecordIndex extends BigInteger {
	public RecordIndex(String val, int radix) {
		super(val, radix);
	}

	public RecordIndex(byte[] val) {
		super(val);
	}

	public static RecordIndex of(long val) {
		return new RecordIndex(BigInteger.valueOf(val).toByteArray());
	}

	public static RecordIndex fromLong(long val) {
		return of(val);
	}

	public byte[] toBytes() {
		return toByteArray();
	}

	public long toLong() {
		return longValue();
	}

	@Override
	public RecordIndex multiply(BigInteger val) {
		return new RecordIndex(super.multiply(val).toByteArray());
	}
}
