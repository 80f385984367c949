package unnamed;

/**
 * An event-based token record (type 'H') opened from the data store.
 */
public class HotpToken extends BaseToken {
	public HotpToken(boolean debug, ConfiguredDataStore dataStore, byte[] uniqueSid, int dataStoreIndex) {
		super(debug, 'H', dataStore, uniqueSid, dataStoreIndex);
	}
}
