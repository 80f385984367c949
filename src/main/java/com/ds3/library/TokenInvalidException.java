/*
 * Checked exception for an invalid or corrupted token, built from the fixed message, a wrapped
 * cause, or a caller-supplied message.
 */
package com.ds3.library;

public class TokenInvalidException extends CustomException {

   public TokenInvalidException () 
   {
 	 super("Token invalid or corrupted exception.");
   }
	
   public TokenInvalidException (Throwable e) 
   {
 	 super("Token invalid or corrupted exception.", e);
   }

   public TokenInvalidException (String s) 
   {
 	 super(s);
   }
}
