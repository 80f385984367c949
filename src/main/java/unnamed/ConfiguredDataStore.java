package unnamed;

import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataNotFoundException;
import com.ds3.library.device.DataStoreException;

/**
 * Where the token records are kept, each under its index, and the device data the record keys
 * are derived from.
 */
public interface ConfiguredDataStore {
	byte[] get(int index) throws DataNotFoundException, DataStoreException;

	void add(int index, byte[] record) throws DataAlreadyExistException, DataStoreException;

	void update(int index, byte[] record) throws DataNotFoundException, DataStoreException;

	void deleteAll() throws DataStoreException;

	/** The device data for a DEK type: NoCpuInfo, LessCpuInfo, FixedCpuInfo, FullCpuInfo or HTCOneScreenSize. */
	byte[] getDeviceInfo(String dekType) throws DataStoreException;

	String getVersion();
}
