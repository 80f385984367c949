/*
 * Checked exception reporting that no data exists for a token ID, with the ID in the message and
 * optionally a cause.
 */
package com.ds3.library.device;

import com.ds3.library.CustomException;

public class DataNotFoundException extends CustomException
{
    public DataNotFoundException (int stID) 
    {
	super("Token[" + stID + "] not exist.");
    }

    public DataNotFoundException (int stID, Throwable t) 
    {
	super("Token[" + stID + "] not exist.", t);
    }
}
