package unnamed;

import com.ds3.library.InvalidTokenPINException;
import com.ds3.library.TokenAlreadyInitedException;
import com.ds3.library.TokenInvalidException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataStoreException;

import java.io.IOException;
import java.math.BigInteger;

import org.spongycastle.crypto.AsymmetricBlockCipher;
import org.spongycastle.crypto.CryptoException;
import org.spongycastle.crypto.encodings.PKCS1Encoding;
import org.spongycastle.crypto.engines.RSAEngine;
import org.spongycastle.crypto.params.RSAKeyParameters;

/***
 * An Ocra token.  This class is a wrapper over the Ocra Calculator
 * and in this wrapper manages all the key derivations and processing of
 * the data that will be stored in the Data Store.
 *
 */
public class OcraToken extends BaseToken {

	/**
	 * Set by computeOtp and written as tag 'o' by initToken, which then wipes it. initToken
	 * therefore needs a prior computeOtp on the same instance.
	 */
	private byte[] tokenId;
	/**
	 * Looked up by name on the first traced call and shared by all instances.
	 */
	private static Class logClass;

	/****
	 * @param enableTracing - set to false if you don't wish to have logging
	 * @param dataStore - handle to an implementation of ConfiguredDataStore
	 * @param uniqueSid - the token's unique SID
	 */
	public OcraToken(boolean enableTracing, ConfiguredDataStore dataStore, byte[] uniqueSid) {

		super(enableTracing, 'O', dataStore, uniqueSid);
	}
	
	/**
	 * @param enableTracing - set to false if you don't wish to have logging
	 * @param dataStore - handle to an implementation of ConfiguredDataStore
	 * @param uniqueSid - the token's unique SID
	 * @param dataStoreIndex index of the token record in the data store.
	 */
	public OcraToken(boolean enableTracing, ConfiguredDataStore dataStore, byte[] uniqueSid, int dataStoreIndex) {

		super(enableTracing, 'O', dataStore, uniqueSid, dataStoreIndex);
	}


	/**
	 * computeOtp
	 *
	 * Derives an OTP from a freshly generated secret key and returns it,
	 * encrypted together with that key, as a hex string.  The secret and
	 * the ocra suite are kept for a following initToken call.
	 *
	 * 1)  form a random secret key
	 * 1a) if a PUK was provided then generate its hash and xor this hash into the key
	 * 2)  form the OTP
	 * 3)  form the cleartext data to be encrypted as follows
	 * 3a) TLV : tag 8
	 * 3b) the secret key
	 * 3c) TLV : tag 3
	 * 3d) the OTP
	 * 3e) TLV : tag 9	   #this is optional
	 * 3f) timestamp string #this is optional and used if available
	 * 3g) TLV : tag a
	 * 3h) service id and ocra suite string
	 * 4)  encrypt it with the two keys given as hex strings
	 *
	 */
	public final String computeOtp(String modulusHex, String exponentHex, String ocraSuite, String question, String counter,
			String sessionInformation, String password, long currentTimeVector, byte[] puk, String serviceId) throws CryptoException {

		//form the Secret Key
		byte []secretKey = new byte[32];
		// 32 bytes, matching the fixed 32-byte copies into buildInput and keys.secret.
		ByteOps.fillRandom(secretKey);
		
		if (debug) {
			
			if (logClass == null) {
				logClass = loadClass("h");
			}
			Log.log(logClass.getName(),"EXT_DATA.length: " +  secretKey.length); }

		//apply hash to the PUK (empty array means no PUK supplied)
		if ((puk !=	null) && (puk.length != 0)) {
			// SHA-256 gives 32 bytes, the key length, so the xor covers every key byte. A null or
			// empty PUK leaves the key as drawn.
			final byte[] hashedPuk = ByteOps.sha256(puk);

			//xor the hash of the PUK with the secret key
			for (int i = 0; i < secretKey.length; i++) {
				secretKey[i] ^= hashedPuk[i];
			}
		}

		// calculate the OCRA value
		final OcraCalculator calculator =
			new OcraCalculator(
				ocraSuite,
				0,
				question,
				null,
				sessionInformation.getBytes(),
				password,
				currentTimeVector);

		// The counter argument is not used; the calculator gets 0. calculator.timeStep / 1000
		// never yields null, so tag 9 is always written. An empty serviceId gives an empty tag
		// 'a'.
		final String otpString = Ocra.computeOcraValue(calculator, secretKey);


		//3a - 3h
		byte []secrets = buildInput(
				secretKey,
				otpString,
				((serviceId == null) || (serviceId.length() == 0) ? "" : serviceId + "," + ocraSuite),
				String.valueOf(calculator.timeStep / 1000));


		//fold the PUK into the DEK salt
        xorFold(puk, keys.dekSalt);

		//Copy the secret
		System.arraycopy(secretKey, 0, keys.secret, 0, 32);

		//reset the Token counter to 1
		keys.uniqueId = BigInteger.valueOf(1).toByteArray();

        // Kept for initToken, encoded with the default charset.
        this.tokenId = ocraSuite.getBytes();

		//build the RSA public key from the hex modulus and exponent strings
        final BigInteger modulus = new BigInteger(modulusHex, 16);
        final BigInteger exponent = new BigInteger(exponentHex, 16);

        final RSAKeyParameters params = new RSAKeyParameters(false, modulus, exponent);

        final AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(true, params);
        final byte[] cipherText = cipher.processBlock(secrets, 0, secrets.length);


		String output = new String(Hex.encode(cipherText));

		// Runs only after the cipher text exists. keys.secret still holds the key until initToken
		// clears it.
		ByteOps.fillRandom(secretKey);  //erase contents
		ByteOps.fillRandom(secrets);

		return output;
	}
	
    /**
     * Turns ClassNotFoundException into an Error, so the tracing blocks need no checked handling.
     */
    private static Class loadClass(final String className)
    {
        try
        {
            return (Class.forName(className));
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }	

	
	/**
	 * Generates an OTP from the token record held in the Data Store at the
	 * configured index (set when the token is created).
	 *
	 * The record is read and the token TLV derived from it; the OCRA suite
	 * and the counter are extracted and the OCRA value is computed with the
	 * seed unwrapped using the memorised secret.
	 *
	 */
	public final String generateOtp(String memorisedSecret, String question, String counter, String sessionInformation, String password, long currentTimeVector)
	throws TokenNotFinalisedException, DataStoreException, TokenInvalidException, InvalidTokenPINException {
		
		RecordTlv	recordTlv = readRecord();
		
		if (debug) {
			if (logClass == null) {
				logClass = loadClass("h");
			}
			Log.log(logClass.getName(),"RecordTLV: " +  recordTlv); }

		// attempt to decrypt the TLV
        final TokenTlv tokenTLV = deriveToken(recordTlv);

		if (debug) {
			if (logClass == null) {
				logClass = loadClass("h");
			}
			Log.log(logClass.getName(),"TokenTLV: " +  tokenTLV); }

		/*****
		 * extract the tokenTlv and extract the data from within the
		 * Ocra TokenTLV record
		 *****/
		final String ocraSuite;
		final BigInteger storedCounter;

		try {
			ByteHolder tagOut = new ByteHolder();
			
			//extract the Ocra suite from the TLV
			if (tokenTLV.findTag((byte)'o', tagOut) == Tlv.notFound) throw new TlvFormatException("o");
			byte [] data = tagOut.value;
			ocraSuite = new String(data);
			
			//extract the counter from the TLV
			tagOut = new ByteHolder();
			if (tokenTLV.findTag((byte)'c', tagOut) == Tlv.notFound) throw new TlvFormatException("c");			
			data = tagOut.value;
			// A malformed counter raises NumberFormatException. Like a missing tag, it surfaces as
			// TokenInvalidException.
			storedCounter = new BigInteger(data);
		}
		catch (NumberFormatException e) {
			throw new TokenInvalidException(e);
		}
		catch (TlvFormatException ex) {
			throw new TokenInvalidException(ex);
		}

		if (debug) {
			if (logClass == null) {
				logClass = loadClass("h");
			}
			Log.log(logClass.getName(),"ocraSuite: " + ocraSuite); }
		
		//calculate the Ocra value
		final long	counterValue = storedCounter.longValue();
		final byte[]	sessionInformationStringBytes = sessionInformation.getBytes();
		
				
		// The counter argument is not used; the counter comes from tag 'c' of the stored record.
		final OcraCalculator calculator =
			new OcraCalculator(
				ocraSuite,
				counterValue,
				question,
				null,
				sessionInformationStringBytes,
				password,
				currentTimeVector);
		
		return   Ocra.computeOcraValue(calculator, 	unwrapSeed(recordTlv, tokenTLV, memorisedSecret));
	}

	@Override
	public final void initToken(int dataStore_index, String pin, String serialNo) throws TokenAlreadyInitedException, CryptoException, DataStoreException, IOException, TokenInvalidException, DataAlreadyExistException {

        final boolean defaultPin;

        // pin must be non-null. The result is stored as tag 6 of the record.
        if (pin.equals(BaseToken.defaultPin))
        {
            defaultPin = true;
        }
        else
        {
            defaultPin = false;
        }

		// 1) refuse to re-initialise a token
		if (isInitialised()) {
			// Checked before any key is derived, so a repeat call changes nothing.
			throw new TokenAlreadyInitedException();
		}

		// 2) Derive the SEK and the MAC seed
        final byte[] sek = wrapKey(pin.getBytes(), serialNo.getBytes());
        // 32 bytes. It is stored as tag 3 and also feeds the IV below.
        final byte[] macSeed = ByteOps.hmacSha256(sek, keys.secret);

		if (debug) {
			if (logClass == null) {
				logClass = loadClass("h");
			}

			Log.log(logClass.getName(),"cache.SECRET.length: " +  keys.secret.length);
			Log.log(logClass.getName(),"SEK.length: " +  sek.length);
			Log.log(logClass.getName(),"MACSEED: " +  new String(Hex.encode(macSeed)));
			Log.log(logClass.getName(),"MACSEED.length: " +  macSeed.length); //32
		}


        // Folded from macSeed here, then passed to xorFold again with macTLV before the record is
        // encrypted. The second encryption depends on this order.
        final byte[] aesIv = new byte[16];

		//generate IV -- 128 bits
		xorFold(macSeed, aesIv);
		if (debug) {
            if (logClass == null) {
                logClass = loadClass("h");
            }

            Log.log(logClass.getName(),"AES IV: " +  new String(Hex.encode(aesIv)));
        }


        final byte[] encryptedSecret = ByteOps.encrypt(aesIv, sek, keys.secret);
		if (debug) {
            if (logClass == null) {
                logClass = loadClass("h");
            }

            Log.log(logClass.getName(),"ENCSEED: " +  new String(Hex.encode(encryptedSecret)));
        }


		/**
		 *	create TLV
		 *	C || S || E || o
		 */
		final TokenTlv tokenTlv = new TokenTlv(debug);
		// The finally block also runs on success. encryptedSecret and sek are overwritten once the
		// tags are set.
		try {
			tokenTlv.setTagC(keys.uniqueId);
			tokenTlv.setTagS(serialNo.getBytes());
			tokenTlv.setTagE(encryptedSecret);
			// tokenId is null unless computeOtp ran on this instance since the last initToken.
			if (tokenTlv.putTag((byte)'o', tokenId) == Tlv.tooLong) throw new TlvException("o");
		}
		catch (TlvException tx) {
			throw new TokenInvalidException(tx);
		}
		finally {
			ByteOps.fillRandom(encryptedSecret);
			ByteOps.fillRandom(sek);
		}



        // Opening the record must derive the DEK from the same salt and the same fixed string.
        final byte[] deKey = formDek(keys.dekSalt,"NoCpuInfo");

		// The MAC is over the cleartext token TLV and is stored as tag 4.
		final byte[] macTLV = ByteOps.hmacSha256(deKey, tokenTlv.data);

		if (debug) {

			if (logClass == null) {
				logClass = loadClass("h");
			}

			// Logging
			Log.log(logClass.getName(),"DEK.length:" +  deKey.length);
			Log.log(logClass.getName(),"cache.DEKSALT.length:" +  keys.dekSalt.length + " val: " + new String(Hex.encode(keys.dekSalt)));
			Log.log(logClass.getName(),"tokenTLV.getTLV().length: " +  tokenTlv.data.length + " val: " + new String(Hex.encode(tokenTlv.data)));
			Log.log(logClass.getName(),"MACTLV.length:" +  macTLV.length + " val: " + new String(Hex.encode(macTLV)));
		}

		xorFold(macTLV, aesIv);
        byte[] tlv = ByteOps.encrypt(aesIv, deKey, tokenTlv.data);
		if (debug) {

			if (logClass == null) {
				logClass = loadClass("h");
			}

			Log.log(logClass.getName(),"IV.length:" + aesIv.length + " val: " + new String(Hex.encode(aesIv)));
			Log.log(logClass.getName(),"ENCTLV.length: " +  tlv.length + " val: " + new String(Hex.encode(tlv)));
		}


        final RecordTlv record = new RecordTlv(debug, pinType);
		try {
			record.setTag2(tlv);
			record.setTag3(macSeed);
			record.setTag4(macTLV);
			record.setTag5(keys.dekSalt);
			record.setTag6(defaultPin);
		}
		catch (TlvException tx) {
			throw new TokenInvalidException(tx);
		}
		finally  {
			// Runs whether or not the tags were set. Nothing below reads these arrays; only
			// record.data is used.
			keys.wipe();
			ByteOps.fillRandom(macSeed);
			ByteOps.fillRandom(deKey);
			ByteOps.fillRandom(macTLV);
			ByteOps.fillRandom(tlv);
			ByteOps.fillRandom(aesIv);
			ByteOps.fillRandom(tokenId);
			tokenId = null;
		}

		if (debug) {

			if (logClass == null) {
				logClass = loadClass("h");
			}

			Log.log(logClass.getName(),"record.getTLV().length: " +  record.data.length + " val: " + new String(Hex.encode(record.data)));
		}


		// 3) Add the token to the DataStore
			dataStore.add(dataStore_index, record.data);
			// Updated only after add returns, so a failed add leaves the previous index.
			this.dataStoreIndex = dataStore_index;

			if (debug) {
				if (logClass == null) {
					logClass = loadClass("h");
				}
				Log.log(logClass.getName(),"dataStore_index:" +  this.dataStoreIndex);
			}
	}

	/**
	 * Each field is a tag byte, a one-byte length, then the value. For example, OTP "123456"
	 * becomes 03 06 followed by six bytes. Lengths over 255 wrap: 300 is stored as 44.
	 */
	private static byte[] buildInput(byte[] secretKey, String ocraOutput, String ocraSuite, String timeStepInSeconds){

		// 34 = 2 header bytes + 32 key bytes. A shorter secretKey throws
		// ArrayIndexOutOfBoundsException.
		final byte[] secretHeader = new byte[34];
        secretHeader[0] = 0x08;
        secretHeader[1] = 32;

		for (int i = 0; i < 32; i++) {
			secretHeader[i + 2] = secretKey[i];
		}


        final byte[] ocraOutputBytes = ocraOutput.getBytes();
        final byte[] ocraHeader = new byte[ocraOutputBytes.length + 2];
        ocraHeader[0] = 0x03;
        ocraHeader[1] = (byte)ocraOutputBytes.length;

		for (int i = 0; i < ocraOutputBytes.length; i++) {
			ocraHeader[i + 2] = ocraOutputBytes[i];
		}

        // Stays empty, adding no tag 9, only when timeStepInSeconds is null.
        byte[] timestamp_secondsHeader = new byte[0];
		//only add if a value exists
		if (timeStepInSeconds != null) {

            final byte[] timeStepInSecondsBytes = timeStepInSeconds.getBytes();
			timestamp_secondsHeader = new byte[timeStepInSecondsBytes.length + 2];
			timestamp_secondsHeader[0] = 0x09;
			timestamp_secondsHeader[1] = (byte)timeStepInSecondsBytes.length;

			for (int i = 0; i < timeStepInSecondsBytes.length; i++) {
				timestamp_secondsHeader[i + 2] = timeStepInSecondsBytes[i];
			}
		}

        final byte[] ocraSuiteBytes = ocraSuite.getBytes();
        final byte[] ocraSuiteHeader = new byte[ocraSuiteBytes.length + 2];
        ocraSuiteHeader[0] = 0x0a;
        ocraSuiteHeader[1] = (byte)ocraSuiteBytes.length;

		for (int i = 0; i < ocraSuiteBytes.length; i++) {
			ocraSuiteHeader[i + 2] = ocraSuiteBytes[i];
		}

        // Total is the sum of the four parts. For example, 34 + 8 + 12 + 14 = 68.
        final byte[] toEncrypt =
			new byte[secretHeader.length +
			         ocraHeader.length +
			         timestamp_secondsHeader.length +
			         ocraSuiteHeader.length];

		for (int i = 0; i < secretHeader.length; i++) {
			toEncrypt[i] = secretHeader[i];
		}

		for (int i = 0; i < ocraHeader.length; i++) {
			toEncrypt[i + secretHeader.length] = ocraHeader[i];
		}

		for (int i = 0; i < timestamp_secondsHeader.length; i++) {
			toEncrypt[i + secretHeader.length + ocraHeader.length ] = timestamp_secondsHeader[i];
		}

		for (int i = 0; i < ocraSuiteHeader.length; i++) {
			toEncrypt[i + secretHeader.length + ocraHeader.length + timestamp_secondsHeader.length] = ocraSuiteHeader[i];
		}

		return toEncrypt;
	}
}
