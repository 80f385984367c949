/*
 * Checked exception for a wrong or invalid token PIN, optionally wrapping a cause.
 */
package com.ds3.library;

public class InvalidTokenPINException extends CustomException {

   public InvalidTokenPINException () 
   {
 	 super("Invalid or wrong token PIN");
   }
	
   public InvalidTokenPINException (Throwable e) 
   {
 	 super("Invalid or wrong token PIN", e);
   }
}
