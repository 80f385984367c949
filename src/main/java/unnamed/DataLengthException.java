package unnamed;

/**
 * Input too short or too long for a cipher (unchecked).
 */
public class DataLengthException extends org.spongycastle.crypto.DataLengthException {
}
