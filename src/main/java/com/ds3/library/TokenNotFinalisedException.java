/*
 * Checked exception for a token that is not finalised, built from the fixed message, a cause, or a
 * custom message with a cause.
 */
package com.ds3.library;

public class TokenNotFinalisedException extends CustomException {

   public TokenNotFinalisedException () 
   {
 	 super("Token not finalised.");
   }
	
   public TokenNotFinalisedException (Throwable e) 
   {
 	 super("Token not finalised.", e);
   }

   public TokenNotFinalisedException (String s, Throwable e) 
   {
 	 super(s, e);
   }
}
