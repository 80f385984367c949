package com.ds3.library.device;

import com.ds3.library.CustomException;

/**
 * The message names the token id; id 2 gives "Token[2] not exist."
 */
public class DataNotFoundException extends CustomException
{
    public DataNotFoundException (int stID) 
    {
	super(new StringBuffer("Token[").append(stID).append("] not exist.").toString());
    }

    public DataNotFoundException (int stID, Throwable t) 
    {
	super(new StringBuffer("Token[").append(stID).append("] not exist.").toString(), t);
    }
}
