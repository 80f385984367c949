/*
 * AndroidDeviceStore keys every record by String.valueOf(index). Both add and update go through
 * put, which hex-encodes the bytes and commits them synchronously. add refuses an index that is
 * already present, and update refuses one that is missing, so callers choose between them by
 * whether the record should already exist. getDeviceInfo builds a text from the install's
 * ANDROID_ID, the manufacturer and the model, and adds build or screen details depending on the
 * DEK type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataNotFoundException;
import com.ds3.library.device.DataStoreException;

import java.util.Arrays;

/**
 * The token records of the app, kept in its private SharedPreferences (hex text under the record's
 * index), so they survive a restart. The device data comes from the install's ANDROID_ID and the
 * build, so each DEK type gives the same bytes for as long as the app is installed.
 */
public class AndroidDeviceStore implements ConfiguredDataStore {
	/**
	 * When true, put logs each stored index through Log, whose default logger drops messages.
	 */
	private final boolean debug;
	private final Context context;
	private final SharedPreferences records;

	public AndroidDeviceStore(boolean debug, Activity activity) {
		this.debug = debug;
		// The application context is kept instead of the Activity, so the store outlives that
		// Activity.
		this.context = activity.getApplicationContext();
		this.records = context.getSharedPreferences("tokenstore", Context.MODE_PRIVATE);
	}

	public byte[] get(int index) throws DataNotFoundException {
		// A null default marks a missing key, which becomes DataNotFoundException. The stored text
		// "0aff" decodes to {0x0a, 0xff}.
		String record = records.getString(String.valueOf(index), null);
		if (record == null)
			throw new DataNotFoundException(index);
		return Hex.decode(record);
	}

	public void add(int index, byte[] record) throws DataAlreadyExistException, DataStoreException {
		if (records.contains(String.valueOf(index)))
			throw new DataAlreadyExistException(index);
		put(index, record);
	}

	public void update(int index, byte[] record) throws DataNotFoundException, DataStoreException {
		if (!records.contains(String.valueOf(index)))
			throw new DataNotFoundException(index);
		put(index, record);
	}

	public void deleteAll() throws DataStoreException {
		// Removes every record in the "tokenstore" preferences in one commit.
		commit(records.edit().clear());
	}

	private void put(int index, byte[] record) throws DataStoreException {
		if (debug)
			Log.log(getClass().getName(), "store record " + index);
		// Hex text of the record, so {0x0a, (byte) 0xff} is stored as "0aff".
		commit(records.edit().putString(String.valueOf(index), new String(Hex.encode(record))));
	}

	private static void commit(SharedPreferences.Editor editor) throws DataStoreException {
		// commit writes synchronously and returns false when the write fails, which is turned into
		// a checked error here.
		if (!editor.commit())
			throw new DataStoreException("Data store read or write fails.");
	}

	public byte[] getDeviceInfo(String dekType) throws DataStoreException {
		String info = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
				+ Build.MANUFACTURER + Build.MODEL;
		if (dekType.equals("LessCpuInfo")) {
			info += Build.HARDWARE;
		} else if (dekType.equals("FixedCpuInfo")) {
			info += Build.HARDWARE + Build.BOARD;
		} else if (dekType.equals("FullCpuInfo")) {
			info += Build.HARDWARE + Build.BOARD + Arrays.toString(Build.SUPPORTED_ABIS);
		} else if (dekType.equals("HTCOneScreenSize")) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// Appends the pixel count in decimal. A 1080 by 1920 screen adds "2073600".
			info += metrics.widthPixels * metrics.heightPixels;
		} else if (!dekType.equals("NoCpuInfo")) {
			throw new DataStoreException("Unknown device info type " + dekType);
		}
		// String.getBytes uses the platform default charset, which is UTF-8 on Android.
		return info.getBytes();
	}

	public String getVersion() {
		return "AndroidDeviceStore v1.0";
	}
}
