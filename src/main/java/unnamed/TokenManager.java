package unnamed;

import com.ds3.library.TokenInvalidException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataNotFoundException;
import com.ds3.library.device.DataStoreException;

import java.io.IOException;

/**
 * Creates token instances from a data store and a unique SID.
 * Existing token records are opened by their type (H, T or O).
 */
public final class TokenManager {

	public ConfiguredDataStore recordStore = null;
	/**
	 * Stays false whatever debug is passed. Every token built here gets tracing off.
	 */
	private boolean enabled = false;

	/**
	 * Create an instance of the TokenManager with a debugging method
	 * and a dataStore that you have created.
	 *
	 * @param debug -- ignored; tracing stays disabled
	 * @param dataStore -- off of which you can keep your Data Store records
	 */
	public TokenManager(boolean debug, ConfiguredDataStore dataStore) {
		this.recordStore = dataStore;
		enabled = false;
	}

	public final BaseToken openToken(String uniqueSid, int index) throws TokenNotFinalisedException, TokenInvalidException, DataStoreException {
		/*
		 * Create a token instance given the existence of a token record
		 * already existing in the data store.
		 */
		byte[] recordBlock;
		try {
			// A missing record is reported as not finalised, so callers can tell an uninitialised
			// slot from a corrupt record.
			recordBlock = recordStore.get(index);
		}
		catch (DataNotFoundException e) {
			throw new TokenNotFinalisedException("Token record not found.", e.getCause());
		}

		Tlv tlv;
		try {
			tlv = new RecordTlv(enabled, recordBlock);
		} catch (IOException ie) {
			throw new DataStoreException(ie.toString());
		}

		try {
			ByteHolder tagOut = new ByteHolder();
			// Tag 0x31 holds the token type, and its first byte selects the class. A missing tag
			// or an unknown type ends as TokenInvalidException.
			if (tlv.findTag((byte)0x31, tagOut) == Tlv.notFound) throw new TlvFormatException("1");
			
			switch ((char)tagOut.value[0]) {
				// uniqueSid.getBytes() uses the platform default charset, so it must encode the same
				// way when created and when opened.
				case 'O': 	return new OcraToken(enabled, recordStore,  uniqueSid.getBytes(), index);
				case 'T': 	return new TotpToken(enabled, recordStore,  uniqueSid.getBytes(), index);
				case 'H':		return new HotpToken(enabled, recordStore,  uniqueSid.getBytes(), index);
				default : throw new TokenInvalidException("Token record type cannot be identified.");
			}
				
		}
		catch (TlvFormatException e) {
			throw new TokenInvalidException("Token invalid or corrupted.");
		}
	}

	public final BaseToken createOtpToken(String uniqueSid, char tokenType) throws TokenInvalidException {
		// the token type is not used; an OCRA token is always created
		return new OcraToken(enabled, recordStore,  uniqueSid.getBytes());

	}
	

}
