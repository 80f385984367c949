package com.ds3.library.device;

/**
 * Extends Exception directly, so a catch of CustomException does not catch it.
 */
public class DataAlreadyExistException extends Exception
{
    public DataAlreadyExistException (int stID) 
    {
	super(new StringBuffer("Token[").append(stID).append("] already exist.").toString());
    }
}
