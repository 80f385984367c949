package com.ds3.library.impl;

import android.app.Activity;

import com.ds3.library.InvalidTokenPINException;
import com.ds3.library.TokenAlreadyInitedException;
import com.ds3.library.TokenInvalidException;
import com.ds3.library.TokenNotFinalisedException;
import com.ds3.library.device.DataAlreadyExistException;
import com.ds3.library.device.DataStoreException;

import java.io.IOException;

import org.spongycastle.crypto.CryptoException;

import unnamed.Hex;
import unnamed.Log;
import unnamed.TokenManager;
import unnamed.OcraToken;
import unnamed.BaseToken;
import unnamed.AndroidDeviceStore;

/**
 * Static facade over two tokens held in static fields: id 1 serves plain OTPs, id 2 challenge
 * OTPs. Every entry point runs initLibrary first.
 */
public class OCRATokenAndroid {

  private static Class versionClass;

  private static Class ownClass;

  private final static String className;

  static {
	// The literal must match this class's own name, or class initialisation fails with
	// NoClassDefFoundError.
	if (ownClass == null)
	    ownClass = loadClass("com.ds3.library.impl.OCRATokenAndroid");
	
	// This name is passed whenever tokens are created or opened.
	className = ownClass.getName();
   }

   private static Class loadClass(String name) {
  	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException ex) {
	    // Turned into an Error so the static initialiser can call this without a checked
	    // exception.
	    throw new NoClassDefFoundError(ex.getMessage());
	}
   }
  private static TokenManager tokenManager = null;

  private static OcraToken firstToken = null;

  private static OcraToken secondToken = null;

  public final static String DEFAULT_PIN = BaseToken.defaultPin;

  /**
   * All members are static, so there are no instances.
   */
  private OCRATokenAndroid() {		

  }

  private static void initLibrary(Activity act) {
     // The name of this class serves only as the log tag below.
     if (versionClass == null)
         versionClass = loadClass("j");
     
     Log.log(versionClass.getName(), "Library Version:OCRATokenAndroid v2.0.7");
     // Built once per process; later calls reuse it, so only the first Activity reaches the store.
     if (tokenManager == null) {	
        AndroidDeviceStore recordStore = new AndroidDeviceStore(false, act);
        tokenManager = new TokenManager(false, recordStore);	
     }
  } 

  /**
   * Initialize the token with an exponent and a modulus of asymmetric key.
   * @param act  the Activity reference
   * @param otpLength the length of the otp
   * @param E2E_KEY_EXPONENT_STR the exponent of the encryption key
   * @param E2E_KEY_MODULUS_STR the modulus of the encryption key
   * @param curTime the current time
   * @param svr_random the server random
   * @return the results of both tokens, concatenated
   */
  public static String initToken(Activity act, int otpLength, String E2E_KEY_EXPONENT_STR, String E2E_KEY_MODULUS_STR, 
		 long curTime, String svr_random) 
		throws TokenInvalidException,CryptoException {
	   
	initLibrary(act);
			 
	// Both suites are identical. For example, otpLength 6 gives "OCRA-1:HOTP-SHA256-6:QH32-T30S".
	String previousOtpSuite = "OCRA-1:HOTP-SHA256-" + otpLength + ":QH32-T30S";
	String currentOtpSuite = "OCRA-1:HOTP-SHA256-" + otpLength + ":QH32-T30S";
	
	String pinSource = "0000000000000000000000000000000000000000000000000000000000000000";
		 
	// Replaces any token objects already held. The result is token 1's output followed directly by
	// token 2's.
	firstToken = (OcraToken) tokenManager.createOtpToken(className, 'O');		
	// svr_random is encoded with the platform default charset; a null value throws before any
	// token is computed.
	String result = firstToken.computeOtp(E2E_KEY_MODULUS_STR, E2E_KEY_EXPONENT_STR, previousOtpSuite, pinSource, null, "", "", curTime, Hex.encode(svr_random.getBytes()), "1");
	
	secondToken = (OcraToken) tokenManager.createOtpToken(className, 'O');
	result += secondToken.computeOtp(E2E_KEY_MODULUS_STR, E2E_KEY_EXPONENT_STR, currentOtpSuite, pinSource, null, "", "", curTime, Hex.encode(svr_random.getBytes()), "2");
			
	 return result;
  }
	    
   /**
   * Set the serial number of the token.
   * @param act  the Activity reference
   * @param serialNo_Str the serial number
   * @param PIN	the PIN
   * @throws TokenAlreadyInitedException	the token is already init'ed
   * @throws CryptoException the crypto exception
   * @throws DataStoreException	the datastore exception by access datastore
   * @throws IOException the IOException
   * @throws TokenInvalidException	the tokeninvalid exception when trying to finalise the token before init token.
   * @throws DataAlreadyExistException the dataalreadyexist exception by access datastore
   */
  public static void setSerialNo(Activity act, String serialNo_Str, String PIN) 
		 throws 
		 TokenAlreadyInitedException,
		 CryptoException,
		 DataStoreException, 
		 IOException ,
		 TokenInvalidException,
		 DataAlreadyExistException {
		 
	  initLibrary(act);
			 
      // Tokens are only checked in memory, never reopened, so initToken must have run earlier in
      // this process.
      if (firstToken == null)
	throw new TokenInvalidException ("The token needs to be inited before finalized."); 
      if (secondToken == null)
	throw new TokenInvalidException ("The token needs to be inited before finalized."); 
      firstToken.initToken(1, PIN, serialNo_Str);
      secondToken.initToken(2, PIN, serialNo_Str);
   }

   /**
   * Generate an OTP.
   * @param act   the Activity reference
   * @param curTime  the current time
   * @param PIN the pin of the token
   * @return String	the OTP
   * @throws TokenNotFinalisedException  the token is not finalised
   * @throws DataStoreException		the datastore exception by access datastore
   * @throws TokenInvalidException	the token is invalid
   * @throws InvalidTokenPINException the invalid token pin key exception
   */
   public static String getOTP(Activity act, String PIN, long curTime) 
	 throws TokenNotFinalisedException,
	 DataStoreException, 
	 TokenInvalidException,
	 InvalidTokenPINException {
	 
	 initLibrary(act);
					  
	 // Opened lazily and then cached. Plain OTPs always use token 1, with the fixed source as
	 // challenge.
	 if (firstToken == null)
	     firstToken = (OcraToken) tokenManager.openToken(className, 1);
		 
	 String pinSource = "0000000000000000000000000000000000000000000000000000000000000000";
	 return firstToken.generateOtp(PIN, pinSource, null, "", "", curTime);
   }

   /**
   * Generate an OTP.
   * @param act   the Activity reference
   * @param curTime  the current time
   * @param PIN the pin of the token
   * @param challenge the transaction data
   * @return String	the OTP
   * @throws TokenNotFinalisedException  the token is not finalised
   * @throws DataStoreException		the datastore exception by access datastore
   * @throws TokenInvalidException	the token is invalid
   * @throws InvalidTokenPINException the invalid token pin key exception
   */
   public static String getOTP(Activity act, String PIN, long curTime, String challenge) 
	 throws TokenNotFinalisedException,
	 DataStoreException, 
	 TokenInvalidException,
	 InvalidTokenPINException {
	 
	 initLibrary(act);
					  
	 // Challenge OTPs always come from token 2.
	 if (secondToken == null)
	     secondToken = (OcraToken) tokenManager.openToken(className, 2);
		
	 return secondToken.generateOtp(PIN, challenge, null, "", "", curTime);
   }

   public static boolean isInited(Activity act) 
	 throws TokenInvalidException,
	 DataStoreException {
	 
	 initLibrary(act);
					  
	 // A token that is not finalised counts as not inited; any other failure propagates.
	 if (firstToken == null) {
	    try {
		firstToken = (OcraToken) tokenManager.openToken(className, 1);
	    } catch(TokenNotFinalisedException ex) {
		return false;
	    }
	 }
	 return firstToken.isInitialised();   
   }

   public static void changePIN(Activity act,
		 String oldPIN,
		 String newPIN) 
		 throws TokenNotFinalisedException,
		 TokenInvalidException,
		 DataStoreException,
		 InvalidTokenPINException,
		 CryptoException, 
		 IOException {
	 
	 initLibrary(act);
				
	 if (firstToken == null)
	    firstToken = (OcraToken) tokenManager.openToken(className, 1);
	 // Token 1 changes before token 2 is opened, so a failure on token 2 leaves token 1 already
	 // changed.
	 firstToken.changePin(oldPIN, newPIN);
						
	 if (secondToken == null)
	     secondToken = (OcraToken) tokenManager.openToken(className, 2);
	 secondToken.changePin(oldPIN, newPIN);
   }

   public static boolean verifyPIN(Activity act,
		 String PIN)
		 throws TokenNotFinalisedException,
		 TokenInvalidException,
		 DataStoreException {
			 
	initLibrary(act);
	if (firstToken == null) 
	    firstToken = (OcraToken) tokenManager.openToken(className, 1);
	
	// Only token 1's PIN is checked.
	return firstToken.verifyPin(PIN);
   
   }

   public static void removeToken(Activity act) throws DataStoreException {
       initLibrary(act);
       // The cached references are cleared so later calls reopen from the now empty store.
       firstToken = null;
       secondToken = null;
       tokenManager.recordStore.deleteAll();
   }

   public static String getSerialNo(Activity act)
		 throws TokenNotFinalisedException,
		 TokenInvalidException, 
		 DataStoreException 
   {
			 
	 initLibrary(act);
	
	 if (firstToken == null)
	     firstToken = (OcraToken) tokenManager.openToken(className, 1);
	 		   		
	 return  firstToken.readData();
   }

   public static boolean isDefaultPIN(Activity act) 
	 throws TokenNotFinalisedException,
	 TokenInvalidException, 
	 DataStoreException 
   {
	initLibrary(act);
						
	if (firstToken == null)
	    firstToken = (OcraToken) tokenManager.openToken(className, 1);
			
	// Returns token 1's isPinEnabled result unchanged.
	return firstToken.isPinEnabled();
   }

   public static void removePIN(Activity act,
		 String oldPIN) 
		 throws TokenNotFinalisedException,
		 TokenInvalidException,
		 DataStoreException,
		 InvalidTokenPINException,
		 CryptoException, 
		 IOException {
	 
	 initLibrary(act);
				
	 if (firstToken == null)
	     firstToken = (OcraToken) tokenManager.openToken(className, 1);
	 // Token 1 is unlocked first; a failure on token 2 leaves token 1 unlocked.
	 firstToken.unlockToken(oldPIN);
						
	 if (secondToken == null)
	     secondToken = (OcraToken)tokenManager.openToken(className, 2);
	 secondToken.unlockToken(oldPIN);	   
   }

   public static void setPIN(Activity act,
		 String PIN)                
		 throws TokenNotFinalisedException,
		 TokenInvalidException,
		 InvalidTokenPINException,
		 DataStoreException,
		 CryptoException,
		 IOException 
   {
	 initLibrary(act);
			
	 if (firstToken == null)
	     firstToken = (OcraToken) tokenManager.openToken(className, 1);
						 
	 // Token 1 gets the PIN first; a failure on token 2 leaves the tokens with different PINs.
	 firstToken.initPin(PIN);
		
	 if (secondToken == null)
	     secondToken = (OcraToken) tokenManager.openToken(className, 2);
	 secondToken.initPin(PIN);  	
   }

   public static String getVersion(Activity act) {
       initLibrary(act);   
       // There is no separator after the first part: "OCRATokenAndroid v2.0.7LibraryAPI v2.0.7 "
       // followed by the store version.
       return "OCRATokenAndroid v2.0.7" + "LibraryAPI v2.0.7 " + tokenManager.recordStore.getVersion();
   }
}
