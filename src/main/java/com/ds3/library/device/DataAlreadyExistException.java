/*
 * Checked exception naming the token ID whose data already exists.
 */
package com.ds3.library.device;

public class DataAlreadyExistException extends Exception
{
    public DataAlreadyExistException (int stID) 
    {
	super("Token[" + stID + "] already exist.");
    }
}
