package com.ds3.library;

/**
 * Thrown when a token that is already finalised is initialised again.
 */
public class TokenAlreadyInitedException extends CustomException {

   public TokenAlreadyInitedException () 
   {
 	 super("Token already inited.");
   }
}
