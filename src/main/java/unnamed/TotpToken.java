package unnamed;

/**
 * A time-based token record (type 'T') opened from the data store.
 */
public class TotpToken extends BaseToken {
	public TotpToken(boolean debug, ConfiguredDataStore dataStore, byte[] uniqueSid, int dataStoreIndex) {
		super(debug, 'T', dataStore, uniqueSid, dataStoreIndex);
	}
}
