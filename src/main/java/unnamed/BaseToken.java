/*
 * Keeps one PIN-protected secret in a device data store as a layered, encrypted record, and lets
 * callers create it, check or change its PIN, and read back its stored serial. Creation wraps the
 * secret under a key derived from the PIN, puts it in an inner token TLV, then encrypts that TLV
 * under a key derived from device attributes, and stores the outer record TLV at a store index.
 * Every later operation first calls readRecord, then deriveToken, then unwrapSeed when a PIN is
 * involved. PIN changes rebuild both layers and overwrite the same store entry. The dataStoreIndex
 * field is shared state: it stays -1 until initToken has stored a record.
 */
package unnamed;

import com.ds3.library.InvalidTokenPINException;
import com.ds3.library.TokenAlreadyInitedException;
import com.ds3.library.TokenInvalidException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataNotFoundException;
import com.ds3.library.device.DataStoreException;

import java.io.IOException;

import org.spongycastle.crypto.CryptoException;

public abstract class BaseToken {
	/**
	 * Set once by the static initialiser; initToken and rewrapPin compare against it to decide the
	 * value written to record tag 6.
	 */
	public static final String defaultPin;
	/**
	 * Passed unchanged to RecordTlv when initToken builds a new record.
	 */
	protected char pinType;
	/**
	 * -1 means no record has been stored yet; isInitialised tests exactly this value.
	 */
	protected int dataStoreIndex = -1;
	protected ConfiguredDataStore dataStore;
	protected boolean debug = false;
	/**
	 * Prefixed to both the device-attribute input in formDek and the PIN input in wrapKey, so each
	 * derived key is tied to this value.
	 */
	private byte[] uniqueSid;
	/**
	 * Source of the secret, unique id and DEK salt that initToken stores; initToken wipes it, so
	 * it serves a single initialisation.
	 */
	protected KeyMaterial keys = new KeyMaterial();
	/**
	 * Log tags are resolved lazily through loadClass on first debug use and cached in these two
	 * fields.
	 */
	private static Class initLogClass;
	private static Class baseClass;

	public BaseToken(boolean debug, char pinType, ConfiguredDataStore dataStore, byte[] uniqueSid, int dataStoreId) {
		this.debug = debug;
		this.dataStore = dataStore;
		this.uniqueSid = uniqueSid;
		this.pinType = pinType;
		this.dataStoreIndex = dataStoreId;
	}

	public BaseToken(boolean debug, char pinType, ConfiguredDataStore dataStore, byte[] uniqueSid) {
		// Passes -1 as the index, so a token built this way reports not initialised until
		// initToken succeeds.
		this(debug, pinType, dataStore, uniqueSid, -1);
	}

	public final boolean isInitialised() {
		return dataStoreIndex != -1;
	}

	/**
	 * Returns true only when record tag '6' parses to the integer 1, and false for any other
	 * integer. A missing tag or a store error becomes TokenInvalidException; non-numeric content
	 * surfaces as NumberFormatException from Integer.parseInt.
	 */
	public final boolean isPinEnabled() throws TokenNotFinalisedException, TokenInvalidException {
		boolean isPinSetAsDefault = true;
		try {
			RecordTlv record = readRecord();
			ByteHolder val = new ByteHolder();
			if (record.findTag((byte) '6', val) == Tlv.notFound) {
				throw new TlvFormatException("6");
			}
			int iPinDefault = Integer.parseInt(new String(val.value));

			if (iPinDefault != 1)
				isPinSetAsDefault = false;

		} catch (TlvFormatException ex) {
			throw new TokenInvalidException(ex);
		} catch (DataStoreException ex) {
			throw new TokenInvalidException(ex);
		}

		return isPinSetAsDefault;
	}

	/**
	 * Returns false only for InvalidTokenPINException, which unwrapSeed raises on a failed decrypt
	 * or a seed MAC mismatch. A corrupt record or a store failure still propagates as an exception
	 * and is not treated as a non-matching PIN.
	 */
	public final boolean verifyPin(String pin) throws TokenNotFinalisedException, TokenInvalidException,
			DataStoreException {
		boolean bMatch = false;
		try {
			// Read record
			RecordTlv record = readRecord();
			TokenTlv tlv = deriveToken(record);

			unwrapSeed(record, tlv, pin);

			bMatch = true;
		} catch (InvalidTokenPINException ex) {
			// wrong PIN: report no match
		}
		return bMatch;
	}

	/**
	 * Unlocking rewraps the secret from the given PIN to defaultPin, so record tag 6 is set to
	 * true afterwards.
	 */
	public final void unlockToken(String pin) throws TokenNotFinalisedException, TokenInvalidException,
			InvalidTokenPINException, DataStoreException, CryptoException, IOException {
		rewrapPin(pin, defaultPin);
	}

	public final void changePin(String pin, String new_pin) throws TokenNotFinalisedException, TokenInvalidException,
			InvalidTokenPINException, DataStoreException, CryptoException, IOException {
		rewrapPin(pin, new_pin);
	}

	/**
	 * The current PIN must be defaultPin; if it is not, unwrapSeed raises
	 * InvalidTokenPINException.
	 */
	public final void initPin(String new_pin) throws TokenNotFinalisedException, TokenInvalidException,
			InvalidTokenPINException, DataStoreException, CryptoException, IOException {
		rewrapPin(defaultPin, new_pin);
	}

	/**
	 * Returns tag S of the decrypted token, which initToken fills with the serial number bytes, so
	 * this needs no PIN.
	 */
	public final String readData() throws TokenNotFinalisedException, TokenInvalidException, DataStoreException {
		try {
			RecordTlv record = readRecord();
			TokenTlv tlv = deriveToken(record);
			return new String(tlv.getTagS());
		} catch (TlvFormatException ex) {
			throw new TokenInvalidException(ex);
		}
	}

	/**
	 * The order is: derive SEK from PIN and serial, encrypt the secret under it, build the token
	 * TLV, derive the DEK, encrypt the token TLV under it, then build and store the record. Each
	 * IV is the 16-byte XOR fold of the MAC computed just before it, so a reader can rebuild the
	 * IV from the stored MAC. Record tags are 2 (encrypted token), 3 (seed MAC), 4 (token MAC), 5
	 * (DEK salt) and 6 (default-PIN flag).
	 */
	public void initToken(int dataStoreIndex, String pin, String serialNo) throws TokenAlreadyInitedException,
			CryptoException, DataStoreException, IOException, TokenInvalidException, DataAlreadyExistException {
		boolean isDefaultPin = false;
		if (pin.equals(BaseToken.defaultPin)) {
			isDefaultPin = true;
		}
		// Checked after the PIN comparison but before any key derivation, so a second call fails
		// without touching the store.
		if (isInitialised()) {
			throw new TokenAlreadyInitedException();
		}

		// The serial number acts as the salt, so unwrapSeed and rewrapPin re-derive the same key
		// from the stored tag S.
		byte[] encSEK = wrapKey(pin.getBytes(), serialNo.getBytes());

		// Tag 3 keeps this MAC; unwrapSeed recomputes it over the decrypted secret to detect a
		// wrong PIN.
		byte[] macSeed = ByteOps.hmacSha256(encSEK, keys.secret);

		if (debug) {
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"cache.SECRET: <redacted>");
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"cache.SECRET.length: " + keys.secret.length);

			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"SEK: <redacted>");
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"SEK.length: " + encSEK.length);

			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"MACSEED: " + new String(Hex.encode(macSeed)));
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"MACSEED.length: " + macSeed.length);
		}

		byte[] my_iv_ = new byte[16];
		// HMAC-SHA256 gives 32 bytes, so the IV is bytes 0 to 15 XORed with bytes 16 to 31.
		xorFold(macSeed, my_iv_);

		if (debug) {
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"AES IV: " + new String(Hex.encode(my_iv_)));
		}

		byte[] encSeed = ByteOps.encrypt(my_iv_, encSEK, keys.secret);

		if (debug)
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"ENCSEED: " + new String(Hex.encode(encSeed)));

		TokenTlv tokenTlv = new TokenTlv(debug);

		try {
			tokenTlv.setTagC(keys.uniqueId);
			tokenTlv.setTagS(serialNo.getBytes());
			tokenTlv.setTagE(encSeed);

		} catch (TlvException ex) {
			throw new TokenInvalidException(ex);
		} finally {
			// Runs on both success and TlvException, so the plaintext key and ciphertext copies
			// are overwritten in either case.
			ByteOps.fillRandom(encSeed);
			ByteOps.fillRandom(encSEK);
		}

		// New records are always encrypted under the "NoCpuInfo" variant, the first one
		// deriveToken tries.
		byte[] dek = formDek(keys.dekSalt, "NoCpuInfo");

		byte[] macTlvBlockDek = ByteOps.hmacSha256(dek, tokenTlv.data);
		if (debug) {
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"DEK: <redacted>");
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"DEK.length:" + dek.length);

			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"cache.DEKSALT.length:" + keys.dekSalt.length + " val: "
							+ new String(Hex.encode(keys.dekSalt)));

			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"tokenTLV.getTLV().length: " + tokenTlv.data.length + " val: "
							+ new String(Hex.encode(tokenTlv.data)));
			Log.log(initLogClass == null ? (initLogClass = loadClass("h")).getName() : initLogClass.getName(),
					"MACTLV.length:" + macTlvBlockDek.length + " val: "
							+ new String(Hex.encode(macTlvBlockDek)));

		}

		// Reuses my_iv_ as the buffer; xorFold overwrites all 16 bytes with the fold of the token
		// MAC.
		xorFold(macTlvBlockDek, my_iv_);

		byte[] encTlv = ByteOps.encrypt(my_iv_, dek, tokenTlv.data);
		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"IV.length:" + my_iv_.length + " val: " + new String(Hex.encode(my_iv_)));

			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"ENCTLV.length: " + encTlv.length + " val: " + new String(Hex.encode(encTlv)));
		}

		RecordTlv record = new RecordTlv(debug, pinType);
		try {
			record.setTag2(encTlv);
			record.setTag3(macSeed);
			record.setTag4(macTlvBlockDek);
			record.setTag5(keys.dekSalt);
			record.setTag6(isDefaultPin);

		} catch (TlvException ex) {
			throw new TokenInvalidException(ex);
		} finally {
			// wipe and nullify the object before abandoning
			keys.wipe();
			ByteOps.fillRandom(macSeed);
			ByteOps.fillRandom(dek);
			ByteOps.fillRandom(macTlvBlockDek);
			ByteOps.fillRandom(encTlv);
			ByteOps.fillRandom(my_iv_);
		}
		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"record.getTLV().length: " + record.data.length + " val: "
							+ new String(Hex.encode(record.data)));
		}

		// The index is recorded only after add returns, so if add throws, isInitialised stays
		// false.
		dataStore.add(dataStoreIndex, record.data);
		this.dataStoreIndex = dataStoreIndex;
		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"dataStore_index:" + this.dataStoreIndex);
		}
	}

	/**
	 * Decrypts the secret with the old PIN, re-encrypts it under a key from the new PIN, then
	 * rebuilds the outer layer. Both MACs and both IVs are recomputed, and the result overwrites
	 * the existing store entry. A wrong old PIN throws InvalidTokenPINException before anything is
	 * written.
	 */
	private void rewrapPin(String pin, String new_pin) throws TokenInvalidException, InvalidTokenPINException,
			TokenNotFinalisedException, DataStoreException, CryptoException, IOException {
		byte[] encSeed = new byte[0];
		byte[] encSEK = new byte[0];
		byte[] macSeed = new byte[0];

		// Read token
		RecordTlv record = readRecord();
		TokenTlv tlv = deriveToken(record);

		// Unwrap seed
		byte seed[] = unwrapSeed(record, tlv, pin);

		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"SEED length: " + seed.length);
		}

		byte[] dekSalt;
		// Generate new SEK
		try {
			// Tag S, the stored serial, is the salt again, matching the derivation in initToken.
			encSEK = wrapKey(new_pin.getBytes(), tlv.getTagS());
			macSeed = ByteOps.hmacSha256(encSEK, seed);

			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"SEK length: " + encSEK.length + " val: <redacted>");
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"MACSEED length: " + macSeed.length + " val: " + new String(Hex.encode(macSeed)));
			}
			// Derive the IV from MACSEED
			byte[] my_iv_ = new byte[16];
			xorFold(macSeed, my_iv_);

			encSeed = ByteOps.encrypt(my_iv_, encSEK, seed);

			try {
				if (debug) {
					Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
							"Update ENCSEED into TLV");
				}
				tlv.setTagE(encSeed);

				if (debug) {
					Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
							"Update MACSEED into TLV");
				}
				// Tag 3 must change together with tag E, because unwrapSeed derives the IV from
				// tag 3 and checks the decrypted secret against it.
				record.setTag3(macSeed);
			} catch (TlvException ex) {
				throw new TokenInvalidException(ex);
			}
			// Read before the finally wipe; it is needed afterwards to rebuild the DEK.
			dekSalt = record.getTag5();

			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"ENCSEED IV length: " + my_iv_.length + " val: " + new String(Hex.encode(my_iv_)));
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"ENCSEED length: " + encSeed.length + " val: " + new String(Hex.encode(encSeed)));
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEKSALT length: " + dekSalt.length + " val: " + new String(Hex.encode(dekSalt)));

				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"Token: " + tlv);
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"Record: " + record);
			}
		} catch (TlvFormatException ex) {
			throw new TokenInvalidException(ex);
		} finally {
			// Wipe key material and seed
			ByteOps.fillRandom(encSEK);
			ByteOps.fillRandom(seed);
			ByteOps.fillRandom(encSeed);
			ByteOps.fillRandom(macSeed);
		}

		// Update token
		byte[] dek = formDek(dekSalt, "NoCpuInfo");

		// tlv.data is hashed here after setTagE, so the MAC and the ciphertext cover the updated
		// secret.
		byte[] macTlvDek = ByteOps.hmacSha256(dek, tlv.data);

		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"DEK length: " + dek.length + " val: <redacted>");
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"MACTLV length: " + macTlvDek.length + " val: " + new String(Hex.encode(macTlvDek)));
		}

		byte[] my_iv = new byte[16];
		xorFold(macTlvDek, my_iv);
		byte[] encTlv = ByteOps.encrypt(my_iv, dek, tlv.data);

		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"ENCTLV IV length: " + my_iv.length + " val: " + new String(Hex.encode(my_iv)));
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"ENCTLV length: " + encTlv.length + " val: " + new String(Hex.encode(encTlv)));
		}

		ByteOps.fillRandom(dek);
		ByteOps.fillRandom(my_iv);

		// Update ENCTLV and MACTLV into TLV
		try {
			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"Update ENCTLV into TLV");
			}
			record.setTag2(encTlv);

			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"Update MACTLV into TLV");
			}
			record.setTag4(macTlvDek);

			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"Update PIN selection into TLV");
			}

			// Writing to defaultPin sets tag 6 to true; isPinEnabled later reports this flag.
			if (new_pin.equals(BaseToken.defaultPin)) {
				record.setTag6(true);

			} else {
				record.setTag6(false);

			}

		} catch (TlvException ex) {
			throw new TokenInvalidException(ex);
		}
		ByteOps.fillRandom(encTlv);
		ByteOps.fillRandom(macTlvDek);
		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"dataStore_index: " + dataStoreIndex);

			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"Token: " + tlv);
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"Record: " + record);
		}

		try {
			// Overwrite the existing entry in the device store
			dataStore.update(dataStoreIndex, record.data);

		} catch (DataNotFoundException ex) {
			throw new DataStoreException(ex);
		}

	}

	/**
	 * Rebuilds the SEK from pin and tag S and the IV from tag 3, decrypts tag 'e', and recomputes
	 * the seed MAC. A CryptoException from decrypt or a MAC unequal to tag 3 both become
	 * InvalidTokenPINException, so callers see either failure as a wrong PIN.
	 */
	protected final byte[] unwrapSeed(RecordTlv record, TokenTlv tlv, String pin) throws DataStoreException,
			TokenInvalidException, TokenNotFinalisedException, InvalidTokenPINException {

		byte[] seed;

		try {
			byte[] encSEK = wrapKey(pin.getBytes(), tlv.getTagS());

			byte[] my_iv = new byte[16];
			try {
				xorFold(record.getTag3(), my_iv);

				ByteHolder encSeed = new ByteHolder();
				// findTag fills encSeed.value and returns Tlv.notFound when tag 'e' is absent.
				if (tlv.findTag((byte) 'e', encSeed) == Tlv.notFound)
					throw new TlvFormatException("e");

				seed = ByteOps.decrypt(my_iv, encSEK, encSeed.value);

			} catch (CryptoException cryptEx) {
				throw new InvalidTokenPINException(cryptEx);
			}

			byte[] macSeed = ByteOps.hmacSha256(encSEK, seed);

			ByteOps.fillRandom(encSEK);

			ByteOps.fillRandom(my_iv);

			// Verify the seed MAC
			if (!ByteOps.areEqual(record.getTag3(), macSeed)) {
				throw new InvalidTokenPINException();
			}

		} catch (TlvFormatException ex) {
			throw new TokenInvalidException(ex);
		}

		return seed;
	}

	/**
	 * Derives five DEK candidates from tag 5, one per device-attribute label, and tries them in a
	 * fixed order. It takes the first candidate whose decryption of tag 2 gives a block whose HMAC
	 * equals tag 4. Records written under any of these labels can therefore still be opened.
	 */
	protected final TokenTlv deriveToken(RecordTlv record) throws TokenInvalidException, TokenNotFinalisedException,
			DataStoreException {
		byte my_iv[] = new byte[16];

		try {
			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"record.getDEKSALT().length: " + record.getTag5().length
								+ " val: " + new String(Hex.encode(record.getTag5())));
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"record.getENCTLV().length: " + record.getTag2().length
								+ " val: " + new String(Hex.encode(record.getTag2())));

			}

			byte[] dek = formDek(record.getTag5(), "NoCpuInfo");
			byte[] dek2 = formDek(record.getTag5(), "LessCpuInfo");
			byte[] dek3 = formDek(record.getTag5(), "FixedCpuInfo");
			byte[] dek4 = formDek(record.getTag5(), "FullCpuInfo");
			byte[] dek5 = formDek(record.getTag5(), "HTCOneScreenSize");

			// The IV comes from the stored token MAC, mirroring how initToken and rewrapPin
			// produced it.
			xorFold(record.getTag4(), my_iv);

			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"IV.length:" + my_iv.length + " val: " + new String(Hex.encode(my_iv)));

				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEK.length:" + dek.length + " val: <redacted>");
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEK2.length:" + dek2.length + " val: <redacted>");
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEK3.length:" + dek3.length + " val: <redacted>");
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEK4.length:" + dek4.length + " val: <redacted>");
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"DEK5.length:" + dek5.length + " val: <redacted>");
			}
			byte tokenBlock[];
			byte[] macTLVBlockDek;
			// Try each device-attribute variant of the DEK in turn
			try {
				// Any exception from this attempt, including the explicit MAC mismatch, moves on
				// to the next candidate.
				tokenBlock = ByteOps.decrypt(my_iv, dek, record.getTag2());
				if (debug) {
					Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
							"DekType.NoCpuInfo used");
				}
				macTLVBlockDek = ByteOps.hmacSha256(dek, tokenBlock);
				if (!ByteOps.areEqual(record.getTag4(), macTLVBlockDek))
					throw new CryptoException("MAC mismatch");
			} catch (Exception e1) {
				try {
					tokenBlock = ByteOps.decrypt(my_iv, dek2, record.getTag2());
					if (debug) {
						Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
								"DekType.LessCpuInfo used");
					}
					macTLVBlockDek = ByteOps.hmacSha256(dek2, tokenBlock);
					if (!ByteOps.areEqual(record.getTag4(), macTLVBlockDek))
						throw new CryptoException("MAC mismatch");
				} catch (Exception e2) {
					try {
						tokenBlock = ByteOps.decrypt(my_iv, dek3, record.getTag2());
						if (debug) {
							Log.log(baseClass == null ? (baseClass = loadClass("j")).getName()
									: baseClass.getName(), "DekType.FixedCpuInfo used");
						}
						macTLVBlockDek = ByteOps.hmacSha256(dek3, tokenBlock);
						if (!ByteOps.areEqual(record.getTag4(), macTLVBlockDek))
							throw new CryptoException("MAC mismatch");
					} catch (Exception e3) {
						try {
							tokenBlock = ByteOps.decrypt(my_iv, dek4, record.getTag2());
							if (debug) {
								Log.log(baseClass == null ? (baseClass = loadClass("j")).getName()
										: baseClass.getName(), "DekType.FullCpuInfo used");
							}
							macTLVBlockDek = ByteOps.hmacSha256(dek4, tokenBlock);
							if (!ByteOps.areEqual(record.getTag4(), macTLVBlockDek))
								throw new CryptoException("MAC mismatch");
						} catch (Exception e4) {
							// The last candidate has no inline MAC check. Its decrypt exceptions
							// propagate, and its MAC is compared below.
							tokenBlock = ByteOps.decrypt(my_iv, dek5, record.getTag2());
							if (debug) {
								Log.log(baseClass == null ? (baseClass = loadClass("j")).getName()
										: baseClass.getName(), "DekType.HTCOneScreenSize used");
							}
							macTLVBlockDek = ByteOps.hmacSha256(dek5, tokenBlock);
						}
					}
				}
			}
			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"tokenBlock.length:" + tokenBlock.length + " val: "
								+ new String(Hex.encode(tokenBlock)));
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"MACTLV.length:" + macTLVBlockDek.length + " val: "
								+ new String(Hex.encode(macTLVBlockDek)));
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"record.getMACTLV().length:" + record.getTag4().length
								+ " val: " + new String(Hex.encode(record.getTag4())));
			}
			ByteOps.fillRandom(dek);
			ByteOps.fillRandom(dek2);
			ByteOps.fillRandom(dek3);
			ByteOps.fillRandom(dek4);
			ByteOps.fillRandom(dek5);
			ByteOps.fillRandom(my_iv);

			// Check TLV is OK
			if (!ByteOps.areEqual(record.getTag4(), macTLVBlockDek)) {
				throw new TokenInvalidException();
			}

			try {
				return new TokenTlv(debug, tokenBlock);
			} catch (IOException ex) {
				throw new DataStoreException(ex.toString());
			}

		} catch (TlvFormatException ex) {
			ex.printStackTrace();
			throw new TokenInvalidException(ex);
		} catch (CryptoException e) {
			e.printStackTrace();
			throw new TokenInvalidException(e);
		}

	}

	/**
	 * A missing store entry means the token was never stored, so it is reported as
	 * TokenNotFinalisedException rather than a store error. Bytes that cannot be parsed as a
	 * record become DataStoreException.
	 */
	protected final RecordTlv readRecord() throws TokenNotFinalisedException, DataStoreException {
		byte[] recordBlock;
		RecordTlv record;
		try {
			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"dataStore_index: " + dataStoreIndex);
			}
			recordBlock = dataStore.get(dataStoreIndex);
			if (debug) {
				Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
						"recordBlock: " + new String(Hex.encode(recordBlock)));
			}
		} catch (DataNotFoundException ex) {
			throw new TokenNotFinalisedException(ex);
		}

		try {
			record = new RecordTlv(debug, recordBlock);
			return record;
		} catch (IOException ex) {
			throw new DataStoreException(ex.toString());
		}
	}

	/**
	 * The key input is uniqueSid followed by the device attribute that the store returns for
	 * dekType. It is passed to ByteOps.deriveKey with dekSalt and the count 100. The same salt and
	 * label give the same DEK only while the store reports the same attribute bytes.
	 */
	protected final byte[] formDek(byte[] dekSalt, String dekType) throws DataStoreException {
		byte[] deviceAttr = dataStore.getDeviceInfo(dekType);

		byte[] password = new byte[uniqueSid.length + deviceAttr.length];
		System.arraycopy(uniqueSid, 0, password, 0, uniqueSid.length);
		System.arraycopy(deviceAttr, 0, password, uniqueSid.length, deviceAttr.length);

		byte[] dek = ByteOps.deriveKey(password, dekSalt, 100);

		if (debug) {
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"Inside formDEK():" + new String(Hex.encode(dekSalt)));
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"DEKSALT:" + new String(Hex.encode(dekSalt)));
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"DekType:" + dekType);
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"uniqueSID:<redacted>");
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"password:<redacted>");
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"deviceAttr:" + new String(Hex.encode(deviceAttr)));
			Log.log(baseClass == null ? (baseClass = loadClass("j")).getName() : baseClass.getName(),
					"Exit formDEK():" + new String(Hex.encode(dekSalt)));
		}
		// Only the concatenated input is overwritten; deviceAttr and the returned dek are left to
		// the caller.
		ByteOps.fillRandom(password);

		return dek;
	}

	/**
	 * Concatenates uniqueSid and pin, then derives with the given salt and the same count as
	 * formDek. The temporary buffer is randomised before returning.
	 */
	protected final byte[] wrapKey(byte[] pin, byte[] salt) {
		byte[] data = new byte[(uniqueSid.length + pin.length)];
		System.arraycopy(uniqueSid, 0, data, 0, uniqueSid.length);
		System.arraycopy(pin, 0, data, uniqueSid.length, pin.length);

		byte[] wrappedKey = ByteOps.deriveKey(data, salt, 100);

		ByteOps.fillRandom(data);

		return wrappedKey;
	}

	/**
	 * Folds x into y: it copies the first y.length bytes of x, then XORs each later byte into
	 * position i mod y.length. x.length must be a multiple of 8, and at least y.length or
	 * arraycopy throws. For example, a 32-byte x into a 16-byte y gives y[k] = x[k] ^ x[k+16].
	 */
	protected final static void xorFold(byte x[], byte y[]) {
		if ((x.length % 8) != 0) {
			throw new IllegalArgumentException("Data length is invalid");
		}

		System.arraycopy(x, 0, y, 0, y.length);
		for (int i = y.length; i < x.length; ++i) {
			y[i % y.length] ^= x[i];
		}
	}

	/**
	 * Fixed sizes: an 8-byte DEK salt, a 32-byte secret and an 8-byte unique id, allocated
	 * together with the enclosing token.
	 */
	public final class KeyMaterial {
		byte dekSalt[] = new byte[8];
		byte secret[] = new byte[32];
		byte uniqueId[] = new byte[8];

		protected KeyMaterial() {
		}

		/**
		 * Each array is overwritten with random bytes and then nulled, so any later read of these
		 * fields throws NullPointerException.
		 */
		public final void wipe() {
			ByteOps.fillRandom(dekSalt);
			dekSalt = null;

			ByteOps.fillRandom(secret);
			secret = null;

			ByteOps.fillRandom(uniqueId);
			uniqueId = null;
		}
	}

	static {
		String ds_key = "^Sv^u/2i;\\8)-1";
		// An odd length gets a leading "0" so the two halves are equal; for example, 5 characters
		// become 6, split 3 and 3.
		if (ds_key.length() % 2 != 0)
			ds_key = "0" + ds_key;

		int midpoint = ds_key.length() / 2;
		String ds_key_part1 = ds_key.substring(0, midpoint);
		String ds_key_part2 = ds_key.substring(midpoint, ds_key.length());
		// Both halves are hashed with SHA-1, giving two 20-byte digests.
		byte[] ds_key1 = ByteOps.sha1(ds_key_part1.getBytes());
		byte[] ds_key2 = ByteOps.sha1(ds_key_part2.getBytes());
		byte[] ds_key_final = new byte[20];

		for (int i = 0; i < 20; i++)
			ds_key_final[i] = (byte) (ds_key1[i] ^ ds_key2[i]);

		// The XOR of the two digests is hex-encoded, so defaultPin is always 40 hexadecimal
		// characters.
		defaultPin = new String(Hex.encode(ds_key_final));
	}

	/**
	 * Turns a checked ClassNotFoundException into NoClassDefFoundError, so the lazy log-tag
	 * expressions can call it without a try block.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
